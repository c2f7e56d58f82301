/*
 * Routes a Firestore snapshot: an existing document opens the friend chat under chatId1, and a
 * missing one makes infoBs create a chat under chatId.
 */
package com.valvovex.outyplay.utils

import com.google.firebase.firestore.DocumentSnapshot

internal class CheckChatSnapshotHandler2(
    private val infoBs: InfoBS,
    private val chatId1: String,
    private val friendId: String,
    private val chatId: String,
) : (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        if (snapshot.exists()) {
            infoBs.openFriendChat(chatId1, friendId)
        } else {
            infoBs.createChat(chatId, friendId)
        }
    }
}
