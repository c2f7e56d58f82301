/*
 * After a profile image upload succeeds, fetches the stored file's download URL and writes it,
 * with photoVerified reset to 0, both to the in-memory currentUser and to the user's Firestore
 * document. It then updates a per-day upload counter. If getting the URL or saving it fails, the
 * fragment's pictureUploaded flag is reset and its next-picture control is disabled.
 */
package com.valvovex.outyplay.controller.authentication

import com.google.firebase.storage.UploadTask
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.currentUserID
import com.valvovex.outyplay.utils.dateFormatted

internal class ProfileImageUploadHandler(
    private val imageName: String,
    private val fragment: InfoFragment
) : (UploadTask.TaskSnapshot) -> Unit {
    override fun invoke(taskSnapshot: UploadTask.TaskSnapshot) {
        // The URL is looked up as imageName plus .jpg in the current user's pictures folder;
        // currentUserID() must be non-null or this throws.
        DBRefs.picturesRef(currentUserID()!!).child("$imageName.jpg").downloadUrl.addOnCompleteListener { uri ->
            if (!uri.isSuccessful) return@addOnCompleteListener
            currentUser.picture = uri.result.toString()
            currentUser.photoVerified = 0
            DBRefs.usersRef.document(currentUserID()!!)
                .update(
                    mapOf(
                        "picture" to uri.result.toString(),
                        "photoVerified" to 0
                    )
                ).addOnFailureListener {
                    fragment.pictureUploaded = false
                    fragment.enableNextPicture(false)
                }

            // If the stored date equals today the count goes up (for example, 2 becomes 3);
            // otherwise the date becomes today and the count restarts at 1.
            if(currentUser.photoUploadedOn == dateFormatted()) currentUser.photoUploadedDay += 1
            else {
                currentUser.photoUploadedOn = dateFormatted()
                currentUser.photoUploadedDay = 1
            }

            // This write is sent whether or not the picture update above succeeded.
            DBRefs.usersRef.document(currentUserID()!!)
                .update(
                    mapOf(
                        "photoUploadedOn" to currentUser.photoUploadedOn,
                        "photoUploadedDay" to currentUser.photoUploadedDay
                        )
                )
        }.addOnFailureListener {
            fragment.pictureUploaded = false
            fragment.enableNextPicture(false)
            analytics("error_download_url_signup_android")
        }
    }
}
