package com.valvovex.outyplay

import com.valvovex.outyplay.model.Person

// Predicate to check if a person's uid is in the removedFollowers list
internal class RemovedFollowerPredicate(
    private val removedFollowers: List<String>
) : (Person) -> Boolean {
    /**
     * Scans removedFollowers linearly for each person checked.
     */
    override fun invoke(person: Person) = removedFollowers.contains(person.uid)
}
