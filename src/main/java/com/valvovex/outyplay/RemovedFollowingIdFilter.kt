/*
 * True for an id contained in removedFollowing; an empty list matches none.
 */
package com.valvovex.outyplay

class RemovedFollowingIdFilter(private val removedFollowing: List<String>) : (String) -> Boolean {

    override fun invoke(person: String): Boolean = removedFollowing.contains(person)

}
