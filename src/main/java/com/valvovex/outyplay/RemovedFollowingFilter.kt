/*
 * True for a Person whose uid appears in removedFollowing; an empty list matches nobody.
 */
package com.valvovex.outyplay

import com.valvovex.outyplay.model.Person

class RemovedFollowingFilter(private val removedFollowing: List<String>) : (Person) -> Boolean {
    override fun invoke(follower: Person): Boolean {
       return removedFollowing.contains(follower.uid)
    }
}
