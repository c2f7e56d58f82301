/*
 * Adds one game to a profile's stats. If the game's participants subcollection has at least two
 * entries with attending true, it raises gamesPlayed. It also raises gamesOrganized when the
 * game's createdBy equals the profile's uid. Both increments run under the mutex, so concurrent
 * calls for several games can share the same counters.
 */
package com.valvovex.outyplay.utils

import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import kotlin.jvm.internal.Ref

suspend fun countGameStats(
    game: DocumentSnapshot,
    mutex: Mutex,
    personProfile: PersonProfile,
    gamesPlayed: Ref.IntRef,
    gamesOrganized: Ref.IntRef
) {
    val participants = DBRefs.gamesRef.document(game.id).collection("participants")
        .whereEqualTo("attending", true)
        .get().await()
    //a game only counts when at least two participants attended
    if (participants.size() >= 2) {
        mutex.withLock {
            gamesPlayed.element += 1
        }
        // createdBy is read from a fresh fetch of the game document, not from the snapshot passed
        // in.
        val updatedGame = DBRefs.gamesRef.document(game.id).get().await()
        if (updatedGame.getString("createdBy") == personProfile.person.uid) {
            mutex.withLock {
                gamesOrganized.element += 1
            }
        }
    }
}
