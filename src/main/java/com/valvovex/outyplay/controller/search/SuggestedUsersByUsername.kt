package com.valvovex.outyplay.controller.search

import com.valvovex.outyplay.model.Person

/**
 * Sort key for suggested users: username
 */
 internal object SuggestedUsersByUsername : Function1<Person, Comparable<*>?> {
    override fun invoke(person: Person): Comparable<*>? {
        // A null username is returned as is; the sort that uses this key decides where it goes.
        return person.username
    }
}
