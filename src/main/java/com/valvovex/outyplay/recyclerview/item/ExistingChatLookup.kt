package com.valvovex.outyplay.recyclerview.item

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.utils.DBRefs

/** Looks up the other friends-chat document when the first one does not exist; otherwise bumps the other user's unread count. */
internal class ExistingChatLookup(
    private val friendsChatId: String,
    private val otherUser: String,
    private val chatId: String,
) : (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        // With no document under chatId, the lookup is repeated under friendsChatId, and
        // ChatSnapshotHandler creates the chat if that is missing too.
        if (!snapshot.exists()) {
            DBRefs.friendsChatsRef.document(friendsChatId).get()
                .addOnSuccessListener { ChatSnapshotHandler(chatId, otherUser, friendsChatId).invoke(it) }
        } else {
            // The chat exists under chatId, so the other user's count under that id goes up by
            // one.
            DBRefs.usersRef
                .document(otherUser)
                .collection("friendsChats")
                .document(chatId)
                .set(mapOf("unread" to FieldValue.increment(1)))
        }
    }
}
