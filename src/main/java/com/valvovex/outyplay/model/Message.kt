/*
 * Holds one chat message's sender, text, timestamp, picture and username as mutable fields.
 */
package com.valvovex.outyplay.model

data class Message(
    var sender: String,
    var content: String,
    var timestamp: Long,
    var picture: String,
    var username: String
)
