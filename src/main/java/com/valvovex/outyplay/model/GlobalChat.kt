package com.valvovex.outyplay.model

import com.google.firebase.Timestamp

/**
 * lastMessageAt is a Long epoch but dayTime is a Firebase Timestamp, so comparing them needs a
 * conversion first.
 */
data class GlobalChat(
    var uid: String,
    var isPrivate: Boolean,
    var unread: Int, // le counter messaggi non letti
    var lastMessage: String, // ultimo messaggio
    var lastMessageAt: Long, // epoch, quando l'invio dell'ultimo messaggio
    var lastMessageBy: String,
    var future: Boolean, // future game
    var dayTime: Timestamp, // time of the game
    var sport: String,
    var type: String,
    var placeName: String,
    var session: Int,
    var format: Int,
    var publicPicture: String,
    var userId: String,
    var username: String,
    var userPicture: String,
    var modified: Boolean
) {
    companion object {
        /**
         * A chat entry from the game document of a game chat, or from the other user's document of
         * a friends chat (a users document holds a username). The message fields start empty;
         * unread is 0.
         */
        fun fromDocumentData(uid: String, data: Map<String, Any>): GlobalChat {
            val isPrivate = data.containsKey("username")
            return GlobalChat(
                uid = uid,
                isPrivate = isPrivate,
                unread = 0,
                lastMessage = "",
                lastMessageAt = 0L,
                lastMessageBy = "",
                future = data["future"] as? Boolean ?: true,
                dayTime = data["dayTime"] as? Timestamp ?: Timestamp.now(),
                sport = data["sport"] as? String ?: "",
                type = data["type"] as? String ?: "",
                placeName = data["placeName"] as? String ?: "",
                session = (data["session"] as? Long)?.toInt() ?: 0,
                format = (data["format"] as? Long)?.toInt() ?: 0,
                publicPicture = data["publicPicture"] as? String ?: "",
                userId = if (isPrivate) data["uid"] as? String ?: "" else "",
                username = if (isPrivate) data["username"] as? String ?: "" else "",
                userPicture = if (isPrivate) data["picture"] as? String ?: "" else "",
                modified = false
            )
        }
    }
}
