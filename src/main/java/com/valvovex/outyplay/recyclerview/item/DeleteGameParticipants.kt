/*
 * Tears down a game's participants and then the game document. One snapshot of the participants
 * subcollection drives two passes. First, coroutines on the caller's scope decide concurrently who
 * gets a cancellation notification. After they all finish, each participant entry and that user's
 * copy of the game are deleted in order.
 */
package com.valvovex.outyplay.recyclerview.item

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

internal suspend fun UserGameRecycler.deleteParticipants(scope: CoroutineScope): Task<Void> {
    val participantsSnap = DBRefs.gamesRef.document(game.id)
        .collection("participants")
        .get()
        .await()

    val jobs = mutableListOf<Job>()

    // Count the cancellation and notify attending participants concurrently
    for (participant in participantsSnap.documents) {
        val userId = participant.id

        // Increment cancellations only if the game has more than one participant
        if (participantsSnap.documents.size > 1 && userId == participantsSnap.documents.first().id) {
            currentUser.gamesCancelled++
            DBRefs.usersRef.document(currentUser.uid)
                .update("gamesCancelled", FieldValue.increment(1L))
                .await()
        }

        jobs.add(scope.launch {
            val participantDoc = DBRefs.gamesRef.document(game.id)
                .collection("participants")
                .document(userId)
                .get()
                .await()

            // A missing attending flag counts as not attending; missing or non-Long request fields
            // default to 1, which allows notification.
            val attended = participantDoc.getBoolean("attending") ?: false

            val requestedTournament =
                (participantDoc["tournamentRequest"] as? Long)?.toInt()
                    ?: 1

            val requestedGame =
                (participantDoc["gameRequest"] as? Long)?.toInt()
                    ?: 1

            // && binds tighter than ||, so session 2 checks tournamentRequest and any other
            // session checks gameRequest; for example session 2, attending, tournamentRequest 0
            // sends nothing.
            val shouldNotify =
                attended && requestedTournament == 1 &&
                        game.session == 2 ||
                        attended && requestedGame == 1 &&
                        game.session != 2

            if (shouldNotify) {
                sendNotificationForCancelledGame(userId)
            }
        })
    }

    // Waiting here keeps the notification coroutines from reading participant documents that the
    // loop below deletes.
    jobs.joinAll()

    // Now delete participants
    for (participant in participantsSnap.documents) {
        val userId = participant.id

        DBRefs.gamesRef.document(game.id)
            .collection("participants")
            .document(userId)
            .delete()
            .await()

        DBRefs.usersRef.document(userId)
            .collection("games")
            .document(game.id)
            .delete()
            .await()

        // Deleting the game copy above leaves this subcollection in Firestore, so it is cleared
        // here; these deletes are not awaited and may finish after the function returns.
        DBRefs.usersRef.document(userId)
            .collection("games")
            .document(game.id)
            .collection("privateChats")
            .get()
            .addOnSuccessListener {
                if (it.documents.size > 0) {
                    for (d in it.documents) {
                        DBRefs.usersRef.document(userId)
                            .collection("games")
                            .document(game.id)
                            .collection("privateChats")
                            .document(d.id)
                            .delete()
                    }
                }
            }
    }

    // Not awaited here; the caller must await or observe this Task.
    return DBRefs.gamesRef.document(game.id).delete()
}
