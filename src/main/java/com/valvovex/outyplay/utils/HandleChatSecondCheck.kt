/*
 * Handles the result of a chat document lookup. If the snapshot exists, the chat with friendId is
 * opened by chatId; otherwise personProfile creates a new friend chat with friendId.
 */
package com.valvovex.outyplay.utils

import com.google.firebase.firestore.DocumentSnapshot

class HandleChatSecondCheck(
    private val personProfile: PersonProfile,
    private val chatId: String,
    private val friendId: String

) : (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        if (snapshot.exists()) {
            personProfile.openFriendChat(chatId, friendId)
        } else {
            //if no chat found, create the chat
            personProfile.createFriendChat(friendId)
        }
    }
}
