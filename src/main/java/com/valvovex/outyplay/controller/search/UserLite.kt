package com.valvovex.outyplay.controller.search

import com.google.firebase.firestore.GeoPoint

/**
 * The few fields of a users document that the suggested-players list shows; toObject fills the
 * fields of the document's names, and the other members read them.
 */
data class UserLite(
    var username: String = "",
    var fullName: String = "",
    var picture: String = "",
    var bio: String = "",
    var location: GeoPoint = GeoPoint(0.0, 0.0)
) {
    val name: String get() = fullName
    val biography: String get() = bio
    val latitude: Double get() = location.latitude
    val longitude: Double get() = location.longitude
}
