/*
 * Turns a fetched Game into a participant lookup by that game's id and hands both to
 * GameAcceptParticipantsHandler; non-Game results are ignored.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.fetchGameParticipants

internal class GameAcceptGameFetchHandler(
    private val chatFragment: ChatFragment
) : (Any) -> Unit {

    override fun invoke(result: Any) {
        if (result !is Game) {
            return
        }
        fetchGameParticipants(result.id, GameAcceptParticipantsHandler(result, chatFragment))
    }
}
