/*
 * Deletes each document listed in one snapshot of the game's invitations subcollection, awaiting
 * every delete in turn; documents added after the fetch remain.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.tasks.await

internal suspend fun UserGameRecycler.deleteInvitations() {
    val snap = DBRefs.gamesRef.document(game.id)
        .collection("invitations")
        .get()
        .await()

    for (doc in snap.documents) {
        DBRefs.gamesRef.document(game.id)
            .collection("invitations")
            .document(doc.id)
            .delete()
            .await()
    }
}
