/*
 * Applies the same descending followingSince comparison as FollowingSinceOrder, as a separate
 * object.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.model.Person

// Most recent followers first
object FollowingSinceOrderAlt: (Person, Person) -> Int {
    override fun invoke(user1: Person, user2: Person): Int {
        // user2 before user1 puts later dates first; equal dates give 0.
        return user2.followingSince.toDate().compareTo(user1.followingSince.toDate())
    }
}
