/*
 * Opens a one-to-one chat between the current user and otherUser when it receives a Firestore
 * snapshot of the chat document stored under chatId. If that document exists the chat opens at
 * once; otherwise the alternate id chatId1 is fetched and opened if it exists. Only when neither
 * exists does it create the chat under chatId, seed it with a system message and add a
 * friendsChats entry for each of the two users.
 */
package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import java.util.Date

class ContactOrganizerSnapshotHandler(
    private val chatId1: String,
    private val fragment: TournamentFragment,
    private val chatId: String,
    private val otherUser: String,
) : (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        if (snapshot.exists().not()) {
            DBRefs.friendsChatsRef.document(chatId1).get().addOnSuccessListener {
                if (it.exists().not()) {
                    // One timestamp serves as the chat's created_at, the seed message's sent_at
                    // and that message's document id.
                    val timestamp = Date().time
                    DBRefs.friendsChatsRef.document(chatId).set(
                        mapOf(
                            "chatId" to chatId,
                            "created_at" to timestamp,
                            "participants" to FieldValue.arrayUnion(
                                currentUser.uid,
                                otherUser
                            )
                        )
                    ).addOnSuccessListener {
                        DBRefs.friendsChatsRef.document(chatId).collection("messages")
                            .document(timestamp.toString()).set(
                                mapOf(
                                    "content" to fragment.getString(R.string.first_friend_message),
                                    "sent_at" to timestamp,
                                    "sender" to "system"
                                )
                            ).addOnSuccessListener {
                                // The chat opens only after both the chat document and its seed
                                // message are saved; if either write fails, nothing opens.
                                fragment.openFriendChat(chatId, otherUser)
                            }
                    }
                    // These two index writes start right after the chat write begins, without
                    // waiting for it or for each other.
                    DBRefs.usersRef.document(currentUser.uid).collection("friendsChats")
                        .document(chatId)
                        .set(
                            mapOf("unread" to 0, "otherUser" to otherUser)
                        )

                    // The other user starts with 1 unread and the current user with 0, matching
                    // the single seeded message.
                    DBRefs.usersRef.document(otherUser).collection("friendsChats").document(chatId)
                        .set(
                            mapOf("unread" to 1, "otherUser" to currentUser.uid)
                        )
                } else {
                    fragment.openFriendChat(chatId1, otherUser)
                }
            }
        } else {
            fragment.openFriendChat(chatId, otherUser)
        }
    }
}
