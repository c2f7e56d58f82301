/*
 * Selects GlobalChat entries whose uid exactly equals the given chat id.
 */
package com.valvovex.outyplay

import com.valvovex.outyplay.model.GlobalChat

internal class ChatUidPredicate(
    private val chatId: String
) : (GlobalChat) -> Boolean {
    override fun invoke(globalChat: GlobalChat) = globalChat.uid == chatId
}
