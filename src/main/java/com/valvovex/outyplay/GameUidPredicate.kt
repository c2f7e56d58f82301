/*
 * Selects GlobalChat entries whose uid equals the stored game id.
 */
package com.valvovex.outyplay

import com.valvovex.outyplay.model.GlobalChat

internal class GameUidPredicate(
    private val gameId: String
) : (GlobalChat) -> Boolean {
    override fun invoke(globalChat: GlobalChat) = globalChat.uid == gameId
}
