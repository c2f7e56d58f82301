package com.valvovex.outyplay.utils

import com.valvovex.outyplay.R

/**
 * Adds the first system message to a new friend chat, then hands off to CreateChatSuccessHandler.
 */
internal class CreateChatMessageCallback(
    private val chatId: String,
    private val now: Long,
    private val infoBS: InfoBS,
    private val friendId: String
    ) : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        val message = hashMapOf(
            "content" to infoBS.getString(R.string.first_friend_message),
            "sent_at" to now,
            "sender" to "system"
        )
        // The message id is the send time, so another message with the same timestamp would
        // overwrite this one.
        DBRefs.friendsChatsRef.document(chatId).collection("messages").document(
            now.toString()
        ).set(message).addOnSuccessListener {
            CreateChatSuccessHandler(infoBS, chatId, friendId)(it)
        }
    }

}
