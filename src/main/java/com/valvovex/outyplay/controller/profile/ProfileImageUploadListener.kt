/*
 * Finishes a profile picture upload on the profile screen by fetching the stored file's download
 * URL and writing it, with verification reset to 0, to both the cached currentUser and the user's
 * Firestore document, then updating a per-day upload tally. The fragment must be an InfoFragment
 * or a ProfileFragment; any other type throws at the cast.
 */
package com.valvovex.outyplay.controller.profile

import androidx.fragment.app.Fragment
import com.google.firebase.storage.UploadTask
import com.valvovex.outyplay.controller.authentication.InfoFragment
import com.valvovex.outyplay.controller.authentication.ProfileImageUploadHandler
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.dateFormatted

/**
 * Runs after the upload succeeds and points the user's picture at the new file's URL. Sign-up's
 * InfoFragment gets ProfileImageUploadHandler, which also re-disables its Next button on failure.
 */
class ProfileImageUploadListener(private val imageName: String, private val fragment: Fragment) :
    Function1<UploadTask.TaskSnapshot, Unit> {
    override fun invoke(snapshot: UploadTask.TaskSnapshot) {
        if (fragment is InfoFragment) return ProfileImageUploadHandler(imageName, fragment).invoke(snapshot)
        val fragment = fragment as ProfileFragment
        DBRefs.picturesRef(currentUser.uid)
            .child("$imageName.jpg")
            .downloadUrl.addOnCompleteListener {
                if (!it.isSuccessful) return@addOnCompleteListener
                // Runs before the overwrite below, so it receives the previous picture URL.
                fragment.deleteImage(currentUser.picture)
                currentUser.picture = it.result.toString()
                currentUser.photoVerified = 0
                fragment.updateProgress()
                DBRefs.usersRef.document(currentUser.uid).update(
                    mapOf(
                        "picture" to it.result.toString(),
                        "photoVerified" to 0
                    )
                )
                // Count uploads per day, restarting the count on a new day
                if (currentUser.photoUploadedOn == dateFormatted()) {
                    // Example: a third upload on the same day moves photoUploadedDay from 2 to 3,
                    // while the first upload on a new day stores today's date and 1.
                    currentUser.photoUploadedDay++
                } else {
                    currentUser.photoUploadedOn = dateFormatted()
                    currentUser.photoUploadedDay = 1
                }
                // This is a separate update from the picture fields, so the two writes can succeed
                // or fail independently.
                DBRefs.usersRef.document(currentUser.uid).update(
                    mapOf(
                        "photoUploadedOn" to currentUser.photoUploadedOn,
                        "photoUploadedDay" to currentUser.photoUploadedDay
                    )
                )
            }.addOnFailureListener {
                analytics("error_download_url_profile_android")
            }
    }
}
