package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs

// 未读计数重置处理程序
internal class UnreadResetHandler(private val chatId: String) : (DocumentSnapshot) -> Unit {
    override fun invoke(chatDoc: DocumentSnapshot) {
        if (chatDoc.exists()) {
            DBRefs.usersRef.document(currentUser.uid)
                .collection("friendsChats").document(chatId).update(mapOf("unread" to 0))
        }
    }
}
