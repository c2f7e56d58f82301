/*
 * Pairs a place ID with a sport key, compared by both fields.
 */
package com.valvovex.outyplay.controller.search

data class PlaceIdentifier(val placeId: String, val sport: String)
