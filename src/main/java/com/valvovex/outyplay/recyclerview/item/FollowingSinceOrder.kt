/*
 * Compares people by followingSince so that later dates sort first.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.model.Person

// Most recent followers first
object FollowingSinceOrder: (Person, Person) -> Int {
    override fun invoke(user1: Person, user2: Person): Int {
        // Comparing user2 against user1 reverses the natural date order; equal dates give 0.
        return user2.followingSince.toDate().compareTo(user1.followingSince.toDate())
    }
}
