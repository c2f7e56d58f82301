/*
 * Deletes every private chat under the recycler's game in Firestore, awaiting each read and delete
 * in turn so execute returns only when all are gone.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.tasks.await

class DeleteGamePrivateChatsJob(private val recycler: UserGameRecycler) {
    suspend fun execute() {
        val privateChatsDocuments = DBRefs.gamesRef.document(recycler.game.id).collection("privateChats").get().await()

        privateChatsDocuments.documents.forEach { privateChatDoc ->
            val privateChatRef = privateChatDoc.id
            // Each chat's messages are fetched in one unpaged read.
            val messagesSnapshot = DBRefs.gamesRef.document(recycler.game.id).collection("privateChats").document(privateChatRef).collection("messages").get().await()

            messagesSnapshot.documents.forEach { messageDoc ->
                val messageRef = messageDoc.id
                DBRefs.gamesRef.document(recycler.game.id)
                    .collection("privateChats").document(privateChatRef).collection("messages").document(messageRef).delete().await()
            }

            // The chat goes after its messages because deleting a Firestore document does not
            // delete its subcollections.
            DBRefs.gamesRef.document(recycler.game.id).collection("privateChats").document(privateChatRef).delete().await()
        }
    }
}
