/*
 * Mutable record of a notification with its read flag, send time, user and game.
 */
package com.valvovex.outyplay.model

data class AppNotification(
    var uid: String,
    var sentAt: Long,
    var title: String,
    var body: String,
    var type: String,
    var read: Boolean,
    var userId: String,
    var gameId: String
)
