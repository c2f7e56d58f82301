/*
 * Success callback for a join that records the game in the current user's games subcollection,
 * then recounts attendees through ParticipantCountUpdaterSecond.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGameParticipants
import com.valvovex.outyplay.utils.DBRefs
import kotlin.jvm.internal.Ref

/** Writes the user's game entry after joining and refreshes the participant number. */
internal class GameJoinWriter(
    private val game: Game,
    private val gameRequest: Ref.IntRef,
) : (Void?) -> Unit {
    override fun invoke(v: Void?) {
        val gameRef = DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id)
        // The entry starts attending and future, with one unread item and no unread photos.
        // Request is read from the shared IntRef at call time, so its latest value is stored.
        gameRef.set(
            mapOf(
                "attending" to true,
                "unread" to 1,
                "unreadPhotos" to 0,
                "future" to true,
                "request" to gameRequest.element,
            ),
        )
        fetchGameParticipants(game.id, ParticipantCountUpdaterSecond(game))
    }
}
