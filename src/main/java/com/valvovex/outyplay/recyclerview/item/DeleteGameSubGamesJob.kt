/*
 * Detaches the recycler's game from its parent: each parent match whose subGame equals this game's
 * id loses that field and gets subGameUpdate set to true, every update awaited in turn.
 */
package com.valvovex.outyplay.recyclerview.item

import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.tasks.await

class DeleteGameSubGamesJob(private val recycler: UserGameRecycler) {
    suspend fun execute() {
        // Find the parent game's matches that point at this sub game
        val subGamesSnapshot = DBRefs.gamesRef.document(recycler.game.subGameOf).collection("matches")
            .whereEqualTo("subGame", recycler.game.id).get().await()

        // If no match refers to this game, the parent stays untouched.
        subGamesSnapshot.documents.forEach { doc ->
            DBRefs.gamesRef.document(recycler.game.subGameOf).collection("matches")
                .document(doc.id).update(
                    mapOf(
                        "subGame" to FieldValue.delete(),
                        "subGameUpdate" to true
                    )
                ).await()
        }
    }
}
