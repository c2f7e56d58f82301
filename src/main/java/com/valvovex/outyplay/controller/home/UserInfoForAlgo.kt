package com.valvovex.outyplay.controller.home

import android.location.Location

/**
 * A user who may hear of a new game: what sendNotificationToInterestedUsers takes, and where the
 * user is.
 */
internal data class UserInfoForAlgo(
    val userId: String,
    val token: String,
    val language: String,
    val notifications: Boolean,
    val location: Location
)
