/*
 * Acts as a callback for a user query. For each returned user who is neither the current user nor
 * already a participant of the game, it measures the distance from the game centre to that user's
 * stored location. When the user is within their own games radius, it asks the recycler to send a
 * new-game notification or a reminder.
 */
package com.valvovex.outyplay.recyclerview.item

import android.location.Location
import android.location.LocationManager
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.QuerySnapshot
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser

class SearchInterestedUsersCallback(private val game: Game, private val center: GeoLocation, private val recycler: UserGameRecycler, private val reminder: Boolean) : (QuerySnapshot) -> Unit {
    override fun invoke(querySnapshot: QuerySnapshot) {
        querySnapshot.documents.forEach { doc ->
            val userId = doc.id
            val fcmToken = doc.data?.get("fcmToken") as? String ?: ""
            val notificationNewGame = doc.data?.get("notificationNewGame") as? Boolean ?: true
            val inRange = game.participants?.firstOrNull { it.participantId == userId } != null

            if(userId != currentUser.uid && !inRange) {
                val gameRadius = doc.data?.get("gamesRadius") as? Long ?: 100
                val location = doc.data?.get("location") as? GeoPoint ?: GeoPoint(0.0, 0.0)
                val loc = Location(LocationManager.GPS_PROVIDER)
                loc.latitude = location.latitude
                loc.longitude = location.longitude
                // GeoFire gives metres, so dividing by 1000 and truncating gives whole kilometres:
                // 2,900 m becomes 2 km, which is then checked against a radius that defaults to
                // 100.
                val distance = (GeoFireUtils.getDistanceBetween(
                    center,
                    GeoLocation(loc.latitude, loc.longitude)) / 1000).toInt()

                if (distance <= gameRadius) {
                    val language = doc.data?.get("language") as? String
                    recycler.sendNotificationToInterestedUsers(fcmToken, language ?: "en", game, reminder, userId, notificationNewGame)
                }
            }
        }
    }
}
