/*
 * Reads the new user's username from a user document snapshot, then fetches the inviter's document
 * and hands it to SignupNotifier, which tells the inviter about the signup.
 */
package com.valvovex.outyplay.controller.authentication

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.utils.DBRefs

internal class InvitedByUserHandler(
    private val invitedBy: String,
    private val fragment: InfoFragment
) : (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        // A missing username becomes an empty string rather than null.
        val currentUsername = snapshot.getString("username").orEmpty()
        
        // Notify the inviter
        DBRefs.usersRef.document(invitedBy).get().addOnSuccessListener(SignupNotifier(fragment, currentUsername, invitedBy))
    }
}
