/*
 * Handles a Firestore query result of user documents, deciding which users are told about a new
 * game. For each document other than the current user's, it reads the stored location and
 * gamesRadius, measures the distance from center, and forwards the user's token, language, id and
 * notificationNewGame flag to bs.sendNotificationToInterestedUsers when the user is within range.
 * Missing fields fall back to defaults rather than skipping the user.
 */
package com.valvovex.outyplay.controller.home

import android.location.Location
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.QuerySnapshot
import com.valvovex.outyplay.model.currentUser

internal class InterestedUsersSearchHandler(
    private val center: GeoLocation,
    private val bs: NewGameBs
) : ((QuerySnapshot) -> Unit) {
    override fun invoke(snapshot: QuerySnapshot) {
        for (otherUserInfo in snapshot.documents) {
            val userId = otherUserInfo.id
            // A missing token becomes an empty string and is still passed on.
            val token = (otherUserInfo.data?.get("fcmToken") as? String) ?: ""
            // An absent notificationNewGame counts as true; the flag is only forwarded here, never
            // used to filter.
            val notificationNewGame =
                (otherUserInfo.data?.get(
                    "notificationNewGame"
                ) as? Boolean) ?: true
            if (userId != currentUser.uid) {
                // Firestore integers arrive as Long; a missing radius means 100 km.
                val gamesRadius =
                    (otherUserInfo.data?.get("gamesRadius") as? Long)
                        ?: 100L
                // A user with no stored location is measured as if at latitude 0, longitude 0.
                val location =
                    (otherUserInfo.data?.get(
                        "location"
                    ) as? GeoPoint)
                        ?: GeoPoint(
                            0.0,
                            0.0
                        )
                val otherUserLocation = Location("gps").apply {
                    latitude = location.latitude
                    longitude = location.longitude
                }

                val distanceInM = GeoFireUtils.getDistanceBetween(
                    center, GeoLocation(
                        otherUserLocation.latitude,
                        otherUserLocation.longitude
                    )
                )
                // Integer division truncates to whole kilometres, e.g. 100,999 m gives 100 km,
                // which still passes a radius of 100.
                val distanceInKm = distanceInM.toInt() / 1000
                if (distanceInKm <= gamesRadius) {
                    val language =
                        (otherUserInfo.data?.get("language") as? String)
                            ?: "en"
                    bs.sendNotificationToInterestedUsers(
                        token,
                        language,
                        userId,
                        notificationNewGame
                    )
                }
            }
        }
    }
}
