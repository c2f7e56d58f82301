/*
 * Tests an id for exact equality with the stored game id.
 */
package com.valvovex.outyplay

internal class GameIdPredicateCheck(
    private val gameId: String
) : (String) -> Boolean {
    override fun invoke(id: String) = id == gameId
}
