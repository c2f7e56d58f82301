/*
 * Second-chance handler for a game snapshot. Once the game document exists, it appends a public
 * chat entry built from that document and gameData to globalChats, then broadcasts
 * GlobalChatsAdded. GameSnapshotHandler posts it after a one-second delay when its first read
 * finds no document. This handler schedules no further attempt, so a document that is still
 * missing means no chat is added.
 */
package com.valvovex.outyplay

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.GlobalChat

// Game request chat snapshot handler, used by the delayed retry
internal class GameRequestChatHandler(
    private val gameData: Map<String, Any>,
    private val gameId: String,
    private val activity: TabActivity
) : (DocumentSnapshot) -> Unit {
    override fun invoke(gameDoc: DocumentSnapshot) {
        if (!gameDoc.exists() || gameDoc.data == null) return
        // A missing request value counts as 1; any other number, for example 0 or 2, skips the
        // chat without a broadcast.
        if ((gameData["request"] as? Long ?: 1L) != 1L) return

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
