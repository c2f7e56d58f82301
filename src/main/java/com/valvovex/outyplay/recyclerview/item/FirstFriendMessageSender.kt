/*
 * Success callback that seeds a friends chat with one system-authored message in the chat's
 * messages subcollection.
 */
package com.valvovex.outyplay.recyclerview.item

import com.blankj.utilcode.util.StringUtils
import com.valvovex.outyplay.R
import com.valvovex.outyplay.utils.DBRefs

/** Writes the initial system message after the chat document has been created. */
internal class FirstFriendMessageSender(
    private val chatId: String,
    private val now: Long,
) : (Void?) -> Unit {
    override fun invoke(v: Void?) {
        // The document id is now as text, so a second call with the same timestamp overwrites that
        // message instead of adding another.
        DBRefs.friendsChatsRef.document(chatId)
            .collection("messages")
            .document(now.toString())
            .set(
                mapOf(
                    "content" to StringUtils.getString(R.string.first_friend_message),
                    "sent_at" to now,
                    "sender" to "system",
                ),
            )
    }
}
