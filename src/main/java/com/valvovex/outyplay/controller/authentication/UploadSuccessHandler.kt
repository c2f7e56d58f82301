/*
 * After a picture upload succeeds, fetches the file's download URL from the same storage
 * reference. It hands that URL to PictureUriHandler, which updates the user and the screen.
 */
package com.valvovex.outyplay.controller.authentication

import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

class UploadSuccessHandler(
    private val storageReference: StorageReference,
    private val fragment: AuthFragment
) : (UploadTask.TaskSnapshot) -> Unit {
    override fun invoke(taskSnapshot: UploadTask.TaskSnapshot) {
        val uriTask = storageReference.downloadUrl
        val pictureUriHandler = PictureUriHandler(fragment)

        uriTask.addOnSuccessListener { uri ->
            pictureUriHandler.invoke(uri)
        }
    }
}
