/*
 * Orders `Person` values by `followingSince`, comparing the second argument against the first to
 * reverse order.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.model.Person

// Most recently followed first
object UsersByFollowingSince : Comparator<Person> {
    override fun compare(user1: Person, user2: Person): Int {
        return user2.followingSince.toDate().compareTo(user1.followingSince.toDate())
    }
}
