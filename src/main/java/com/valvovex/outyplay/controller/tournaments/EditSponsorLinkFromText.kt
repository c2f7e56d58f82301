package com.valvovex.outyplay.controller.tournaments

private class EditSponsorLinkFromText(
    private val sponsor: Int,
    private val fragment: TournamentFragment,
    private val text: String
) : Function1<Void?, Unit> {
    override fun invoke(p1: Void?) {
        // Only sponsor numbers 1 to 3 set a link; other values change nothing.
        when (sponsor) {
            1 -> fragment.game.sponsor1Link = text
            2 -> fragment.game.sponsor2Link = text
            3 -> fragment.game.sponsor3Link = text
        }
    }
}
