/*
 * Routes a Firestore snapshot: if the document exists, the friend chat opens under chatId1;
 * otherwise a new chat with friendId is created under chatId.
 */
package com.valvovex.outyplay.utils

import com.google.firebase.firestore.DocumentSnapshot

internal class CheckChatSnapshotHandler1(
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
