/*
 * Adds one game to caller-owned IntRef counters, so a loop over many games accumulates played and
 * organized totals across up to two awaited Firestore reads per call.
 */
package com.valvovex.outyplay.controller.profile

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.tasks.await

suspend fun countGame(game: DocumentSnapshot, gamesPlayed: Ref.IntRef, gamesOrganized: Ref.IntRef) {
    val participants = DBRefs.gamesRef.document(game.id)
        .collection("participants")
        .whereEqualTo("attending", true).get()
        .await()
    // A game only counts once at least two participants attend it
    if (participants.size() < 2) return
    gamesPlayed.element++
    val queryGame = DBRefs.gamesRef.document(game.id).get().await()
    // Only games that already counted as played can count as organized, judged by a fresh read of
    // the game document.
    if (queryGame.getString("createdBy") == currentUser.uid) {
        gamesOrganized.element++
    }
}
