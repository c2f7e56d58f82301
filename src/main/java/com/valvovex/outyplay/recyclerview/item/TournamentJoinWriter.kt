package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGameParticipants
import com.valvovex.outyplay.utils.DBRefs
import kotlin.jvm.internal.Ref

/** Writes the user's game entry after joining, starts a chat request when the request value is 0 and refreshes the participant number. */
internal class TournamentJoinWriter(
    private val game: Game,
    private val tournamentRequest: Ref.IntRef,
    private val recycler: GameRecycler,
) : (Void?) -> Unit {
    override fun invoke(v: Void?) {
        // set replaces any earlier entry, so unread goes back to 1.
        val gameRef = DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id)
        gameRef.set(
            mapOf(
                "attending" to true,
                "unread" to 1,
                "unreadPhotos" to 0,
                "future" to true,
                "request" to tournamentRequest.element,
            ),
        )
        // A chat request is made only when the request value is 0, the same value stored above.
        if (tournamentRequest.element == 0) recycler.createChatRequest()
        // The count is fetched without waiting for the write above to finish.
        fetchGameParticipants(game.id, ParticipantCountUpdater(game))
    }
}
