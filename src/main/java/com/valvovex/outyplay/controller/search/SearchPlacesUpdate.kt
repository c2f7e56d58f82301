/*
 * Exposes updatePlacesOnMainThread as a suspending SearchFragment extension named updatePlaces.
 */
package com.valvovex.outyplay.controller.search

suspend fun SearchFragment.updatePlaces() {
    updatePlacesOnMainThread()
}
