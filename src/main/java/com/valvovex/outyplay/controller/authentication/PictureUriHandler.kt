/*
 * Applies a new profile picture URL to the current user. It resets photo verification, moves to
 * the info screen, and then writes both fields to the user's Firestore document.
 */
package com.valvovex.outyplay.controller.authentication

import android.net.Uri
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs

class PictureUriHandler(private val fragment: AuthFragment) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        val stringUri = uri.toString()
        currentUser.picture = stringUri
        currentUser.photoVerified = 0

        fragment.goToInfo()
        DBRefs.usersRef.document(currentUser.uid).update(
            mapOf(
                "picture" to stringUri,
                "photoVerified" to 0
            )
        )
    }
}
