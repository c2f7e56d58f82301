package com.valvovex.outyplay.utils

internal class CreateChatOpenHandler(
    private val infoBs: InfoBS,
    private val chatId: String,
    private val friendId: String,
) : (Void?) -> Unit {
    /**
     * The Void result is ignored; only the stored ids are used.
     */
    override fun invoke(v: Void?) {
        infoBs.openFriendChat(chatId, friendId)
    }
}

// The handler that opens the new chat once its first message is written.
internal typealias CreateChatSuccessHandler = CreateChatOpenHandler
