package com.valvovex.outyplay.controller.tournaments

private class EditSponsorLinkClearSecond(
    private val sponsor: Int,
    private val fragment: TournamentFragment
) : Function1<Void?, Unit> {
    override fun invoke(p1: Void?) {
        // Sponsors 1 to 3 get an empty link; other numbers leave game unchanged.
        when (sponsor) {
            1 -> fragment.game.sponsor1Link = ""
            2 -> fragment.game.sponsor2Link = ""
            3 -> fragment.game.sponsor3Link = ""
        }
    }
}
