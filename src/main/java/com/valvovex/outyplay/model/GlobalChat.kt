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
)
