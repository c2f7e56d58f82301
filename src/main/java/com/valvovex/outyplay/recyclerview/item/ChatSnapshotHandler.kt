package com.valvovex.outyplay.recyclerview.item

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import java.util.Date

/** Creates a new friend-chat document if the snapshot does not exist yet. */
internal class ChatSnapshotHandler(
    private val chatId: String,
    private val otherUser: String,
    private val friendsChatId: String,
) : (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        if (!snapshot.exists()) {
            val now = Date().time
            val chatRef = DBRefs.friendsChatsRef.document(chatId)
            // The first message is written only after the chat document is saved; created_at and
            // the message id share one timestamp.
            chatRef.set(
                mapOf(
                    "chatId" to chatId,
                    "created_at" to now,
                    "participants" to FieldValue.arrayUnion(currentUser.uid, otherUser),
                ),
            ).addOnSuccessListener { FirstFriendMessageSender(chatId, now).invoke(it) }

            // Each user gets an entry with unread 1 that points at the other user.
            DBRefs.usersRef
                .document(currentUser.uid)
                .collection("friendsChats")
                .document(chatId)
                .set(mapOf("unread" to 1, "otherUser" to otherUser))
            DBRefs.usersRef
                .document(otherUser)
                .collection("friendsChats")
                .document(chatId)
                .set(mapOf("unread" to 1, "otherUser" to currentUser.uid))
        } else {
            // When the chat exists, only the other user's unread count goes up, keyed by
            // friendsChatId rather than chatId.
            DBRefs.usersRef
                .document(otherUser)
                .collection("friendsChats")
                .document(friendsChatId)
                .set(mapOf("unread" to FieldValue.increment(1)))
        }
    }
}
