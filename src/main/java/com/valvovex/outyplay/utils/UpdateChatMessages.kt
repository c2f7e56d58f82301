/*
 * Picks the chat's messages collection, under friends chats when private or games otherwise, and
 * returns what updateChat gives.
 */
package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.GlobalChat

internal suspend fun GlobalChats.updateChatMessages(chat : GlobalChat) =
    if (chat.isPrivate) {
        val docRef = DBRefs.friendsChatsRef.document(chat.uid).collection("messages")

        updateChat(chat, docRef)
    } else {
        val docRef = DBRefs.gamesRef.document(chat.uid).collection("messages")

        updateChat(chat, docRef)
    }
