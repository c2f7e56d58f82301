/*
 * Handles the first read of a game document for a game chat. If the document is there and the
 * request value is 1, it adds a public GlobalChat to globalChats and broadcasts GlobalChatsAdded.
 * If the document is not there yet, it schedules one more read one second later on the main
 * thread. That read's result goes to GameRequestChatHandler, which applies the same checks and
 * mapping.
 */
package com.valvovex.outyplay

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.GlobalChat
import com.valvovex.outyplay.utils.DBRefs

//region Game chat snapshot handler (with retry logic)
internal class GameSnapshotHandler(
    private val gameData: Map<String, Any>,
    private val gameId: String,
    private val activity: TabActivity
) : (DocumentSnapshot) -> Unit {
    override fun invoke(gameDoc: DocumentSnapshot) {
        if (!gameDoc.exists() || gameDoc.data == null) {
            // Retry after delay using a delayed snapshot check
            Handler(Looper.getMainLooper()).postDelayed({
                // The retry reads once with get() and registers only a success listener, so a
                // failed read adds nothing and leaves no trace.
                DBRefs.gamesRef.document(gameId).get()
                    .addOnSuccessListener(GameRequestChatHandler(gameData, gameId, activity))
            }, 1000)
            return
        }

        // An absent request field counts as 1, so only values other than 1 skip the chat.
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
//endregion
