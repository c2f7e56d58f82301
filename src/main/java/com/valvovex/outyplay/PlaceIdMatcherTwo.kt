/*
 * True for any string equal to placeId; the same test as PlaceIdMatcherOne.
 */
package com.valvovex.outyplay

class PlaceIdMatcherTwo(val placeId: String) : Function1<String, Boolean> {
    override fun invoke(uid: String): Boolean = uid == placeId
}
