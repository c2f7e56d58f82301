package com.valvovex.outyplay.controller.search

import com.valvovex.outyplay.model.Person

/**
 * Sort key for suggested users: distance, a missing one counting as 0
 */
 internal object SuggestedUsersByDistance : Function1<Person, Comparable<*>> {
    override fun invoke(person: Person): Comparable<*> {
        // A null distance returns 0, so that user ranks with the nearest.
        return person.distance ?: 0
    }
}
