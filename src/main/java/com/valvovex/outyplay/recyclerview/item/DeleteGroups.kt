/*
 * Deletes every document in the game's groups subcollection, one at a time, awaiting each deletion
 * before the next. A failing delete throws and leaves the later groups in place.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.utils.DBRefs

import kotlinx.coroutines.tasks.await

suspend fun deleteGroups(recycler: UserGameRecycler) {
    // Recuperiamo tutti i gruppi della partita
    val groupsSnapshot = DBRefs.gamesRef.document(recycler.game.id)
        .collection("groups")
        .get()
        .await()

    // Cancelliamo ogni gruppo
    for (groups in groupsSnapshot.documents) {
        DBRefs.gamesRef.document(recycler.game.id)
            .collection("groups")
            .document(groups.id)
            .delete()
            .await()
    }
}
