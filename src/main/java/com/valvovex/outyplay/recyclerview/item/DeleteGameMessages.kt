/*
 * Clears the game's messages subcollection: one fetch lists its documents, then each is deleted in
 * sequence, so a failed delete throws and stops the rest.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.tasks.await

internal suspend fun UserGameRecycler.deleteMessages() {
    val snap = DBRefs.gamesRef.document(game.id)
        .collection("messages")
        .get()
        .await()

    for (doc in snap.documents) {
        DBRefs.gamesRef.document(game.id)
            .collection("messages")
            .document(doc.id)
            .delete()
            .await()
    }
}
