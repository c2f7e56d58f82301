package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.fetchGameParticipants

internal class GameFetchedHandler(
    private val chats: GlobalChats,
    index: Int
) : (Any) -> Unit {

    // The chat is taken when the handler is made, so a later change to chats cannot shift it.
    private val chat = chats.chats[index]

    override fun invoke(fetchedGame: Any) {
        // A result that is not a Game stops here, so participants are never fetched.
        val gameToAdd: Game = fetchedGame as? Game ?: return

        fetchGameParticipants(chat.uid, ParticipantsFetchedHandler(gameToAdd, chats, chat))
    }
}
