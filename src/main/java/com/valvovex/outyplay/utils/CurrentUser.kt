package com.valvovex.outyplay.utils

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.messaging.FirebaseMessaging
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs

//*** FUNCTIONS ***//
// returns the current user uid or null
fun currentUserID(): String? {
    // check the existence of the user in the model and gets it from firebase auth if it does not exist
    if (currentUser.uid.isEmpty()) {
        // With no signed-in user this returns null without storing anything, so later calls try
        // auth again.
        currentUser.uid = FirebaseAuth.getInstance().currentUser?.uid ?: return null
    }
    // return the user id stored in 'currentUser' object
    return currentUser.uid
}

// check if the current user has already signed up or not
fun userSignedUp(): Boolean? {
    // Null when prefs is not available, not false.
    return prefs?.signedUp
}

// check if the user is logged out or not
fun userLoggedOut(): Boolean? {
    return prefs?.userLoggedOut
}

// log out of the app
fun logout() {
    // Stop here when there is no user, so the currentUserID()!! below cannot throw, because the
    // uid is now cached.
    currentUserID()?:return

    // removes all EventListeners
    removeListeners()

    // remove fcmToken from Firestore
    DBRefs.usersRef.document(currentUserID()!!).update(mapOf("fcmToken" to FieldValue.delete()))

    // remove fcmToken
    FirebaseMessaging.getInstance().deleteToken()

    // remove user session
    FirebaseAuth.getInstance().signOut()

    // saved user logged out
    prefs?.userLoggedOut = true
}

// gets the game created by the current user that has not finished yet and returns the count through a closure
fun futureGamesByCurrentUser(completion: (Int)->Unit) {
    DBRefs.gamesRef.whereEqualTo("future", true).whereEqualTo("createdBy", currentUser.uid).get()
        .addOnCompleteListener { taskFutureGames ->
            if (taskFutureGames.isSuccessful) {
                // A missing result counts as zero games, and a failed query also reports 0, so
                // callers cannot tell an error from no games.
                val gamesCount = taskFutureGames.result?.documents?.size ?: 0
                completion(gamesCount)
            } else {
                // log event
                analytics("cannot_fetch_future_games_current_user_android")
                completion(0)
            }
        }
}

// update follows in the db
fun updateFollows() {
    // Days are compared as formatted strings. On a new day the count starts again at 1, and both
    // fields are written together.
    if (currentUser.dayFollowed == dateFormatted()) {
        // increment the daily follows count
        currentUser.dailyFollows += 1
    } else {
        // reset the counter and set the day followed
        currentUser.dayFollowed = dateFormatted()
        currentUser.dailyFollows = 1
    }
    // update the db
    DBRefs.usersRef.document(currentUser.uid).update(mapOf(
        "dailyFollows" to currentUser.dailyFollows,
        "dayFollowed" to currentUser.dayFollowed
    ))
}

// update the invitations in the db
fun updateInvitations() {
    // if the current day is the day they last invited update the count with the same day, else update the day
    if (currentUser.dayInvited == dateFormatted()) {
        // increment the daily invitations count
        currentUser.dailyInvitations += 1
    } else {
        // reset the counter and set the day invited
        currentUser.dayInvited = dateFormatted()
        currentUser.dailyInvitations = 1
    }
    // update database
    DBRefs.usersRef.document(currentUser.uid).update(mapOf(
        "dailyInvitations" to currentUser.dailyInvitations,
        "dayInvited" to currentUser.dayInvited
    ))
}
