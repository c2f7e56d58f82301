/*
 * True when the id appears in the removedFollowers list given at construction.
 */
package com.valvovex.outyplay

internal class RemovedFollowerIdPredicate(
    private val removedFollowers: List<String>
) : (String) -> Boolean {
    override fun invoke(id: String) = removedFollowers.contains(id)
}
