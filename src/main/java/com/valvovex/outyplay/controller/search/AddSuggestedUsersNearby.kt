/*
 * Fills fragment.suggestedUsers with nearby users in up to three passes, each widening the search.
 * The first pass matches the current user's favourite sports within queryBoundsPicture. If fewer
 * than 15 users are found, a second pass runs the same sport filters over queryBoundsNoPicture. If
 * fewer than 10 are found after that, a third pass drops the sport filter and uses
 * queryBoundsNoSportsWithPicture. Each pass starts one async Firestore geohash query per bound
 * (and per sport), then awaits all of them before the count is checked. Every coroutine adds to
 * the same fragment.suggestedUsers list and reads currentUserFollowing and followingsMap.
 */
package com.valvovex.outyplay.controller.search

import android.location.Location
import com.firebase.geofire.GeoQueryBounds
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.ktx.toObject
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.tasks.await

/** The current user's id. */
private val uid get() = currentUser.uid

/**
 * The async blocks are started in the receiver scope, and the function returns only after every
 * pass it started has finished.
 */
internal suspend fun CoroutineScope.addSuggestedUsersNearby(queryBoundsPicture: MutableList<GeoQueryBounds>, fragment: SearchFragment, queryBoundsNoPicture: MutableList<GeoQueryBounds>, queryBoundsNoSportsWithPicture: MutableList<GeoQueryBounds>, currentUserCenter: Location) {
    // The Deferred results are never read; the list exists only so that awaitAll can wait for
    // every query in this pass.
    val tasksCurrUserSpots = mutableListOf<Deferred<Any>>()
    for (sportName in currentUserFavoriteSports) {
        // Each bound gives one range query on geoHash from startHash to endHash, limited to users
        // whose disabled field is 0, whose signup_status is 1, whose sport field is true and whose
        // country matches the current user's. For example, 2 sports and 4 bounds give 8 queries.
        val matchingDocsCurrUserSpot = queryBoundsPicture.map { bound ->
            DBRefs.usersRef
                    .whereEqualTo("disabled", 0)
                    .whereEqualTo("signup_status", 1)
                    .whereEqualTo(sportName, true)
                    .whereEqualTo("country", currentUser.country)
                    .orderBy("geoHash")
                    .startAt(bound.startHash)
                    .endAt(bound.endHash)
        }
        for (query in matchingDocsCurrUserSpot) {
            tasksCurrUserSpots.add(async {
                val querySnapshot = query.get().await()
                for (document in querySnapshot) {
                    val userDetails = document.toObject<UserLite>()
                    val userId = document.id
                    // Skips the current user and anyone the current user already follows.
                    if (userId != uid && !currentUserFollowing.contains(userId)) {
                        // The same user can come back from several sports or overlapping bounds,
                        // so a uid already in the list is not added again.
                        if (userId !in fragment.suggestedUsers.map { it.uid }) {
                            val userLocation = Location("")
                            userLocation.latitude = userDetails.latitude
                            // The document's latitude and longitude are copied into a Location so
                            // that server2ClientDistance can measure from currentUserCenter.
                            userLocation.longitude = userDetails.longitude
                            // not showing person's location, only showing location between the users within which to meet up
                            val center = LatLng((currentUserCenter.latitude + userLocation.latitude) / 2.0, (currentUserCenter.longitude + userLocation.longitude) / 2.0)
                            val distance = fragment.server2ClientDistance(currentUserCenter, userLocation)
                            // The stored location is the midpoint between the two users, not the
                            // other user's own position. For example, (10.0, 20.0) and (10.2,
                            // 20.4) give (10.1, 20.2). isFollowed is true only when uid appears in
                            // followingsMap's entry for this user; a null map value or a missing
                            // entry gives false.
                            fragment.suggestedUsers.add(Person.fromDocumentData(document.data).copy(uid = userId, fullName = userDetails.name, username = userDetails.username, picture = userDetails.picture, distance = distance, location = GeoPoint(center.latitude, center.longitude), bio = userDetails.biography, isFollowed = uid in followingsMap.value?.get(userId).orEmpty()))
                        }
                    }
                }
            })
        }
    }

    // All first-pass queries must finish before the size check, or the threshold would count only
    // part of the results.
    tasksCurrUserSpots.awaitAll()

    // For example, 12 users found here is below 15, so the second pass runs; 15 or more ends the
    // function.
    if (fragment.suggestedUsers.size < 15) {
        val tasksOtherUsers = mutableListOf<Deferred<Any>>()
        for (sportName in currentUserFavoriteSports) {
            // These are the same filters as in the first pass, but over the no-picture bounds.
            val matchingDocsOtherUser = queryBoundsNoPicture.map { bound ->
                DBRefs.usersRef
                        .whereEqualTo("disabled", 0)
                        .whereEqualTo("signup_status", 1)
                        .whereEqualTo(sportName, true)
                        .whereEqualTo("country", currentUser.country)
                        .orderBy("geoHash")
                        .startAt(bound.startHash)
                        .endAt(bound.endHash)
            }
            for (query in matchingDocsOtherUser) {
                tasksOtherUsers.add(async {
                    val querySnapshot = query.get().await()
                    for (document in querySnapshot) {
                        val userDetails = document.toObject<UserLite>()
                        val userId = document.id
                        // The same self, follow and duplicate checks as in the first pass apply,
                        // so a user found earlier is not added twice.
                        if (userId != uid && !currentUserFollowing.contains(userId)) {
                            if (userId !in fragment.suggestedUsers.map { it.uid }) {
                                val userLocation = Location("")
                                userLocation.latitude = userDetails.latitude
                                userLocation.longitude = userDetails.longitude
                                // not showing person's location, only showing location between the users within which to meet up
                                val center = LatLng((currentUserCenter.latitude + userLocation.latitude) / 2.0, (currentUserCenter.longitude + userLocation.longitude) / 2.0)
                                val distance = fragment.server2ClientDistance(currentUserCenter, userLocation)
                                fragment.suggestedUsers.add(Person.fromDocumentData(document.data).copy(uid = userId, fullName = userDetails.name, username = userDetails.username, picture = userDetails.picture, distance = distance, location = GeoPoint(center.latitude, center.longitude), bio = userDetails.biography, isFollowed = uid in followingsMap.value?.get(userId).orEmpty()))
                            }
                        }
                    }
                })
            }
        }
        // This pass also has to finish before the size check below.
        tasksOtherUsers.awaitAll()

        // The count includes users from both earlier passes; for example, 6 from the first and 3
        // from the second gives 9, which triggers the third pass.
        if (fragment.suggestedUsers.size < 10) {
            val tasksNoSportUser = mutableListOf<Deferred<Any>>()
            // With no sport filter, any active, signed-up user in the same country inside these
            // bounds can match.
            val matchingDocsOtherUser = queryBoundsNoSportsWithPicture.map { bound ->
                DBRefs.usersRef
                        .whereEqualTo("disabled", 0)
                        .whereEqualTo("signup_status", 1)
                        .whereEqualTo("country", currentUser.country)
                        .orderBy("geoHash")
                        .startAt(bound.startHash)
                        .endAt(bound.endHash)
            }

            for (query in matchingDocsOtherUser) {
                tasksNoSportUser.add(async {
                    val querySnapshot = query.get().await()
                    for (document in querySnapshot) {
                        val userDetails = document.toObject<UserLite>()
                        val userId = document.id
                        if (userId != uid && !currentUserFollowing.contains(userId)) {
                            if (userId !in fragment.suggestedUsers.map { it.uid }) {
                                val userLocation = Location("")
                                userLocation.latitude = userDetails.latitude
                                userLocation.longitude = userDetails.longitude
                                // not showing person's location, only showing location between the users within which to meet up
                                val center = LatLng((currentUserCenter.latitude + userLocation.latitude) / 2.0, (currentUserCenter.longitude + userLocation.longitude) / 2.0)
                                val distance = fragment.server2ClientDistance(currentUserCenter, userLocation)
                                fragment.suggestedUsers.add(Person.fromDocumentData(document.data).copy(uid = userId, fullName = userDetails.name, username = userDetails.username, picture = userDetails.picture, distance = distance, location = GeoPoint(center.latitude, center.longitude), bio = userDetails.biography, isFollowed = uid in followingsMap.value?.get(userId).orEmpty()))
                            }
                        }
                    }
                })
            }

            // Once this completes, the function returns with every added user already in
            // fragment.suggestedUsers.
            tasksNoSportUser.awaitAll()
        }
    }
}
