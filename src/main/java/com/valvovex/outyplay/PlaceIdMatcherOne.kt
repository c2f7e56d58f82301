/*
 * Predicate that is true for a string equal to the stored placeId.
 */
package com.valvovex.outyplay

class PlaceIdMatcherOne(val placeId: String) : Function1<String, Boolean> {
    override fun invoke(uid: String): Boolean = uid == placeId
}
