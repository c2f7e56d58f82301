/*
 * Matches a string id exactly against the chat id given at construction.
 */
package com.valvovex.outyplay

internal class ChatIdPredicate(
    private val chatId: String
) : (String) -> Boolean {
    override fun invoke(id: String) = id == chatId
}
