/*
 * Deletes each document in the teams collection of the recycler's game, one awaited delete at a
 * time; an empty collection does nothing.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.tasks.await

class DeleteGameTeamsJob(private val recycler: UserGameRecycler) {
    suspend fun execute() {
        val teamsSnapshot = DBRefs.gamesRef.document(recycler.game.id).collection("teams").get().await()

        teamsSnapshot.documents.forEach { doc ->
            DBRefs.gamesRef.document(recycler.game.id).collection("teams").document(doc.id).delete().await()
        }
    }
}
