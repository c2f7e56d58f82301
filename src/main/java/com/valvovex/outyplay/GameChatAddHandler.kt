/*
 * Builds a public chat entry from a game snapshot plus its membership data, appends it to
 * globalChats and broadcasts GlobalChatsAdded. Unread count and the future flag come from
 * gameData, while time, sport, type, place, session, format and picture come from the game
 * document. The user fields stay empty.
 */
package com.valvovex.outyplay

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.GlobalChat

internal class GameChatAddHandler(
    private val gameId: String,
    private val gameData: Map<String, Any>,
    private val activity: TabActivity
) : (DocumentSnapshot) -> Unit {
    /**
     * There is no existence check here, so with a missing document every field falls back: sport
     * becomes beachvolley, type becomes 4v4 and dayTime becomes the current time.
     */
    override fun invoke(gameDoc: DocumentSnapshot) {
        globalChats.add(
            GlobalChat(
                uid = gameId,
                isPrivate = false,
                unread = (gameData["unread"] as? Long)?.toInt() ?: 0,
                lastMessage = "",
                lastMessageAt = 0L,
                lastMessageBy = "",
                future = gameData["future"] as? Boolean ?: false,
                dayTime = gameDoc.get("dayTime") as? Timestamp ?: Timestamp(java.util.Date()),
                sport = gameDoc.get("sport") as? String ?: "beachvolley",
                type = gameDoc.get("type") as? String ?: "4v4",
                placeName = gameDoc.get("placeName") as? String ?: "",
                session = (gameDoc.get("session") as? Long)?.toInt() ?: 0,
                format = (gameDoc.get("format") as? Long)?.toInt() ?: 0,
                publicPicture = gameDoc.get("publicPicture") as? String ?: "",
                userId = "",
                username = "",
                userPicture = "",
                modified = false
            )
        )
        val broadcastIntent = Intent("GlobalChatsAdded")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent)
    }
}
