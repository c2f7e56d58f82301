/*
 * Records one accepted nearby place by bumping the shared counter and appending the place to
 * tempNearbyPlaces.
 */
package com.valvovex.outyplay.controller.search

import com.valvovex.outyplay.model.Place
import kotlin.jvm.internal.Ref

fun SearchFragment.addNearbyPlace(added: Ref.IntRef, potentialToAdd: Place) {
    // addNearbyPlaces stops looping once this per-sport count reaches toAddPerSportSaved.
    added.element++
    tempNearbyPlaces.add(potentialToAdd)
}
