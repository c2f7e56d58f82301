package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.fetchGameParticipants

internal class GameFetchedHandler(
    private val chats: GlobalChats,
    private val index: Int
) : (Any) -> Unit {

    override fun invoke(fetchedGame: Any) {
        // A result that is not a Game stops here, so participants are never fetched.
        val gameToAdd: Game = fetchedGame as? Game ?: return

        // index must still point at this chat when the participants arrive.
        fetchGameParticipants(chats.chats[index].uid, ParticipantsFetchedHandler(gameToAdd, chats, index))
    }
}
