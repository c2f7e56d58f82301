/*
 * Lets a match row ask its host to recheck final matches or completion, or to refresh match,
 * result or set data.
 */
package com.valvovex.outyplay.recyclerview.item

interface MatchCallback {
    fun checkFinalMatches()
    fun checkFinalMatchesKnockout()
    fun refreshMatch()
    fun refreshResult()
    fun refreshGameWithSets(gameNumber: Int)
    fun checkCompletionRoundRobin()
}
