package com.valvovex.outyplay.utils

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.currentUser

class ResetUnreadCallback(private val chatId: String) : (DocumentSnapshot) -> Unit {
    override fun invoke(chatSnapshot: DocumentSnapshot) {
        // update() fails on a document that does not exist, so only existing chats get reset.
        if (chatSnapshot.exists()) {
            DBRefs.usersRef
                .document(currentUser.uid).collection("friendsChats")
                .document(chatId).update(
                mapOf("unread" to 0)
            )
        }
    }
}
