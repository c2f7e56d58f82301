/*
 * Success callback that ignores its Void result and opens the chat; the constructor takes friendId
 * before chatId.
 */
package com.valvovex.outyplay.utils

class OpenFriendChatAfterMessage(
    private val personProfile: PersonProfile,
    private val friendId: String,
    private val chatId: String
) : (Void?) -> Unit {
    override fun invoke(result: Void?) {
        personProfile.openFriendChat(chatId, friendId)
    }
}
