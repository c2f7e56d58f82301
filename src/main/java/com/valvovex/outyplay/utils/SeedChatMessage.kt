/*
 * Success callback that writes a first system message into the chat's messages subcollection, then
 * opens the chat once that write succeeds.
 */
package com.valvovex.outyplay.utils

import com.valvovex.outyplay.R

class SeedChatMessage(
    private val chatId: String,
    private val now: Long,
    private val personProfile: PersonProfile,
    private val friendId: String
) : (Void?) -> Unit {
    override fun invoke(result: Void?) {
        // the message id is now as a string, so it matches the sent_at value.
        DBRefs.friendsChatsRef.document(chatId).collection("messages").document(now.toString())
            .set(
                mapOf(
                    "content" to personProfile.getString(R.string.first_friend_message),
                    "sent_at" to now,
                    "sender" to "system"
                )
            )
            .addOnSuccessListener { OpenFriendChatAfterMessage(personProfile, friendId, chatId)(it) }
    }
}
