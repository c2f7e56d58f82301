/*
 * Orders people by followingSince, most recent first; a null argument throws NullPointerException.
 */
package com.valvovex.outyplay.controller.home

import com.valvovex.outyplay.model.Person

internal object FollowingSinceComparator : Comparator<Person> {
    override fun compare(a: Person?, b: Person?) =
        b!!.followingSince.toDate().compareTo(a!!.followingSince.toDate())
}
