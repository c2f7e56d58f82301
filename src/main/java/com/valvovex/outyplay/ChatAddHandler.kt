/*
 * Turns a fetched user snapshot into a private chat entry, appends it to the shared globalChats
 * list, then sends a GlobalChatsAdded local broadcast so listeners can refresh. The chat's id,
 * unread count and partner uid come from chatData, while only the username and picture come from
 * the other user's document. Message fields start empty or zero.
 */
package com.valvovex.outyplay

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.GlobalChat

internal class ChatAddHandler(
    private val chatId: String,
    private val chatData: Map<String, Any>,
    private val activity: TabActivity
) : (DocumentSnapshot) -> Unit {
    /**
     * Missing or mistyped fields fall back to 0 or an empty string, so an unread value of 3L in
     * chatData becomes 3 and an absent one becomes 0.
     */
    override fun invoke(otherUserDoc: DocumentSnapshot) {
        globalChats.add(
            GlobalChat(
                uid = chatId,
                isPrivate = true,
                unread = (chatData["unread"] as? Long)?.toInt() ?: 0,
                lastMessage = "",
                lastMessageAt = 0L,
                lastMessageBy = "",
                future = true,
                dayTime = Timestamp(java.util.Date()),
                sport = "",
                type = "",
                placeName = "",
                session = 0,
                format = 0,
                publicPicture = "",
                userId = chatData["otherUser"] as? String ?: "",
                username = otherUserDoc.get("username") as? String ?: "",
                userPicture = otherUserDoc.get("picture") as? String ?: "",
                modified = false
            )
        )
        val broadcastIntent = Intent("GlobalChatsAdded")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent)
    }
}
