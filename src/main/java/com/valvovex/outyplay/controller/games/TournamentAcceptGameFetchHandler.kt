/*
 * Tournament version of the fetch step: the fetched Game goes to
 * TournamentAcceptParticipantsHandler, but participants are fetched by the fragment's gameToAccept
 * id, not the fetched game's id.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.fetchGameParticipants

internal class TournamentAcceptGameFetchHandler(
    private val chatFragment: ChatFragment
) : (Any) -> Unit {

    override fun invoke(result: Any) {
        if (result !is Game) {
            return
        }
        fetchGameParticipants(
            chatFragment.gameToAccept.id, TournamentAcceptParticipantsHandler(
                result,
                chatFragment
            )
        )
    }
}
