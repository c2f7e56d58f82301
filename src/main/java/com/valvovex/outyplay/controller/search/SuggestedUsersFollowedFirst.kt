package com.valvovex.outyplay.controller.search

import com.valvovex.outyplay.model.Person

/**
 * Sort key for suggested users: followed users first
 */
 internal object SuggestedUsersFollowedFirst : Function1<Person, Boolean> {
    override fun invoke(person: Person): Boolean {
        // Negated because false sorts before true, which puts followed users first.
        return !person.isFollowed
    }
}
