/*
 * Acts as the success listener for a game picture upload, run once with the upload's snapshot. It
 * asks storage for the new image's download URL, and only if that request succeeds it deletes the
 * old picture through the fragment, rebuilds the matching row, saves the URL on the game document
 * and bumps the current user's daily upload counter. The fragment's arrGames and items lists are
 * indexed alike, so one index found by gameId drives both the row rebuild and the adapter
 * notification. A failed URL request skips all of this and only logs an analytics event.
 */
package com.valvovex.outyplay.controller.games

import com.google.firebase.storage.UploadTask
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.UserGameRecycler
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.currentUserID
import com.valvovex.outyplay.utils.dateFormatted

class UploadedImageHandler(
    private val gameId: String,
    private val imageName: String,
    private val fragment: GamesFragment,
    private val publicPicture: String
) : (UploadTask.TaskSnapshot) -> Unit {
    override fun invoke(taskSnapshot: UploadTask.TaskSnapshot) {
        DBRefs.gamePicturesRef(gameId).child("$imageName.jpg").downloadUrl
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) return@addOnCompleteListener
                // Elimina vecchia immagine
                fragment.deleteImage(publicPicture, gameId)

                // Aggiorna UI se necessario
                val index = fragment.arrGames.indexOfFirst { it.id == gameId }
                if (index != -1) {
                    val game = fragment.arrGames[index]
                    game.publicPicture = task.result.toString()
                    // The row is rebuilt so it carries the updated game; gamesContext must be
                    // non-null here or this throws.
                    fragment.items[index] = UserGameRecycler(
                        fragment.arrGames[index],
                        fragment.fragmentActivity,
                        fragment.gamesContext!!,
                        fragment.currentView,
                        fragment,
                        fragment,
                        fragment.launcherNotifications
                    )
                    fragment.games.recyclerViewUserGames.adapter?.notifyItemChanged(index)
                }

                // Aggiorna Firebase
                DBRefs.gamesRef
                    .document(gameId)
                    .update(mapOf("publicPicture" to task.result.toString()))

                // Aggiorna contatori utente
                if (currentUser.gamePictureUploadedOn == dateFormatted()) {
                    currentUser.gamePictureUploadedDay += 1
                } else {
                    // A stored date that differs from today's means a new day, so the date is
                    // replaced and the counter restarts at 1.
                    currentUser.gamePictureUploadedOn = dateFormatted()
                    currentUser.gamePictureUploadedDay = 1
                }

                // Both counter fields are written together; currentUserID must be non-null here or
                // this throws.
                DBRefs.usersRef.document(currentUserID()!!).update(
                    mapOf(
                        "gamePictureUploadedOn" to currentUser.gamePictureUploadedOn,
                        "gamePictureUploadedDay" to currentUser.gamePictureUploadedDay
                    )
                )

                analytics("uploaded_game_picture_android")
            }.addOnFailureListener {
                analytics("error_download_url_poster_android")
            }
    }
}
