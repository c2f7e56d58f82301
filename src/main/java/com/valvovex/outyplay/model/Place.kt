/*
 * Describes one place tied to a sport, with a Firestore GeoPoint location, a geohash string, a
 * normalized name, a rating and a distance, all mutable.
 */
package com.valvovex.outyplay.model

import com.google.firebase.firestore.GeoPoint

data class Place(
    var placeId: String,
    var placeName: String,
    var address: String,
    var location: GeoPoint,
    var sport: String,
    var link: String,
    var geoHash: String,
    var addedOn: Long,
    var isFavourite: Int,
    var placeNameNormalized: String,
    var playedAt: Int,
    var rating: Double,
    var distance: Int
)
