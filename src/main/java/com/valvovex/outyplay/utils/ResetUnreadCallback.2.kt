package com.valvovex.outyplay.utils

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.currentUser

class ResetUnreadCallback(private val chatId: String) : (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        // Zeroes this chat's unread count for currentUser only when the snapshot exists.
        if (snapshot.exists()) {
            DBRefs.usersRef.document(currentUser.uid)
                .collection("friendsChats")
                .document(chatId).update(mapOf("unread" to 0))
        }
    }

}
