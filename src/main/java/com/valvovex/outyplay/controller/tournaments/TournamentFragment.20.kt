package com.valvovex.outyplay.controller.tournaments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.storage.StorageMetadata
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.games.FullScreenPicture
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.checkImageDimensions
import com.valvovex.outyplay.utils.currentUserID
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.decodeUri
import com.valvovex.outyplay.utils.resizeProfilePictures
import java.io.ByteArrayOutputStream
import java.util.UUID

class TournamentFragment : Fragment(R.layout.tournament_fragment), TeamCallback, TournamentSelectionCallback,
    MatchCallback {

    lateinit var tournament: TournamentFragmentBinding

    lateinit var game: Game
    var tournamentContext: Context? = null

    lateinit var fragmentActivity: FragmentActivity

    /**
     * True crops to the poster ratio 777:437; false crops to the sponsor ratio 349:179.
     */
    private var imagePickerPoster = true

    private lateinit var cropImage: ActivityResultLauncher<CropImageContractOptions>

    private fun startCrop(imageUri: Uri) {
        if (imagePickerPoster) cropImage.launch(options(imageUri) {
            setCropShape(CropImageView.CropShape.RECTANGLE)
            setFixAspectRatio(true)
            setAspectRatio(777, 437)
            setAllowFlipping(false)
            setAutoZoomEnabled(false)
            setBackgroundColor(Color.BLACK)
        })
        else cropImage.launch(options(imageUri) {
            setCropShape(CropImageView.CropShape.RECTANGLE)
            setFixAspectRatio(true)
            setAspectRatio(349, 179)
            setAllowFlipping(false)
            setAutoZoomEnabled(false)
            setBackgroundColor(Color.BLACK)
        })
    }

    // index 0 uploads the game poster, 1 to 3 upload the matching sponsor slot
    private fun uploadProfileImagesToFireStorage(image: Uri, index: Int = 0) {
        // Both loading paths are given the same 1000 limit, so poster and sponsor uploads come out
        // at a similar maximum size.
        val bitmap: Bitmap? = if (checkImageDimensions(image, tournamentContext!!)) {
            resizeProfilePictures(image, tournamentContext!!, 1000f)
        } else {
            decodeUri(tournamentContext!!, image, 1000)
        }

        val baos = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, baos)

        // A random name per upload means the new file never overwrites the old one; the old file
        // is removed only after the new download URL is known.
        val fileName: String = UUID.randomUUID().toString()

        if (index == 0) {
            val ref = DBRefs.gamePicturesRef(game.id).child("$fileName.jpg")
            val data = baos.toByteArray()

            val metadata = StorageMetadata.Builder().
            setContentType("application/octet-stream").
            build()

            val uploadTask = ref.putBytes(data, metadata)
            uploadTask.addOnSuccessListener { _ ->
                DBRefs.gamePicturesRef(game.id).child("$fileName.jpg").downloadUrl.addOnCompleteListener {
                    // A failed URL lookup returns before anything changes, so the previous picture
                    // stays in storage, in the game document and on screen.
                    if (!it.isSuccessful) return@addOnCompleteListener
                    // This must run before the assignment below, because it reads the old URL to
                    // find the file to delete.
                    deleteImage(game.publicPicture)
                    game.publicPicture = it.result.toString()
                    DBRefs.gamesRef.document(game.id).update(mapOf("publicPicture" to it.result.toString()))
                    // Per-day counter: a second upload on the same date takes it from 1 to 2; the
                    // first upload on a new date stores that date and resets it to 1.
                    if(currentUser.gamePictureUploadedOn == dateFormatted()) currentUser.gamePictureUploadedDay++
                    else {
                        currentUser.gamePictureUploadedOn = dateFormatted()
                        currentUser.gamePictureUploadedDay = 1
                    }
                    DBRefs.usersRef.
                    document(currentUserID()!!).
                    update(
                        mapOf(
                            "gamePictureUploadedOn" to currentUser.gamePictureUploadedOn,
                            "gamePictureUploadedDay" to currentUser.gamePictureUploadedDay
                        )
                    )
                    analytics("uploaded_game_picture_android")
                }.addOnFailureListener {
                    analytics("error_download_url_poster_android")
                }
            }.addOnFailureListener {
                analytics("err_uploading_poster_android")
            }
        } else {
            val ref = DBRefs.sponsorPicturesRef(game.id).child("$fileName.jpg")
            val data = baos.toByteArray()

            val metadata = StorageMetadata.Builder().
            setContentType("application/octet-stream").
            build()

            val uploadTask = ref.putBytes(data, metadata)
            uploadTask.addOnSuccessListener { _ ->
                DBRefs.sponsorPicturesRef(game.id).child("$fileName.jpg").downloadUrl.addOnCompleteListener {
                    if (!it.isSuccessful) return@addOnCompleteListener
                    // Each slot updates its own field in the game document, deletes its previous
                    // file, then shows the new image at once.
                    when(index) {
                        1 -> {
                            DBRefs.gamesRef.
                            document(game.id).
                            update(mapOf("sponsor1" to it.result.toString()))
                            // Index is left at its default of 0, so only the old storage file is
                            // removed; the slot's fields and views are not cleared here.
                            deleteImage(game.sponsor1, true)
                            game.sponsor1 = it.result.toString()
                            Glide.
                            with(this).
                            load(game.sponsor1).
                            transform(RoundedCorners(8)).
                            into(tournament.sponsor1Image)
                            tournament.sponsor1Image.visibility = View.VISIBLE
                        }
                        2 -> {
                            DBRefs.gamesRef.
                            document(game.id).
                            update(mapOf("sponsor2" to it.result.toString()))
                            deleteImage(game.sponsor2, true)
                            game.sponsor2 = it.result.toString()
                            Glide.
                            with(this).
                            load(game.sponsor2).
                            transform(RoundedCorners(8)).
                            into(tournament.sponsor2Image)
                            tournament.sponsor2Image.visibility = View.VISIBLE
                        }
                        3 -> {
                            DBRefs.gamesRef.
                            document(game.id).
                            update(mapOf("sponsor3" to it.result.toString()))
                            deleteImage(game.sponsor3, true)
                            game.sponsor3 = it.result.toString()
                            Glide.
                            with(this).
                            load(game.sponsor3).
                            transform(RoundedCorners(8)).
                            into(tournament.sponsor3Image)
                            tournament.sponsor3Image.visibility = View.VISIBLE
                        }
                    }
                    // Sponsor uploads keep their own daily counter, separate from the poster
                    // counter, and it follows the same reset-by-date rule.
                    if(currentUser.gameSponsorUploadedOn == dateFormatted()) currentUser.gameSponsorUploadedDay++
                    else {
                        currentUser.gameSponsorUploadedOn = dateFormatted()
                        currentUser.gameSponsorUploadedDay = 1
                    }
                    DBRefs.usersRef.
                    document(currentUserID()!!).
                    update(
                        mapOf(
                            "gameSponsorUploadedOn" to currentUser.gameSponsorUploadedOn,
                            "gameSponsorUploadedDay" to currentUser.gameSponsorUploadedDay
                        )
                    )
                    analytics("uploaded_sponsor_android")
                }.addOnFailureListener {
                    analytics("error_download_url_sponsor_android")
                }
            }.addOnFailureListener {
                analytics("err_uploading_sponsor_android")
            }
        }
    }

    /**
     * An empty URL means there is no stored file, so nothing is deleted. Index 1 to 3 also clears
     * that sponsor slot and shows its placeholder again; index 0 deletes the file only.
     */
    private fun deleteImage(url: String, sponsor: Boolean = false, index: Int = 0) {
        if (url.isNotEmpty()) {
            if (sponsor) {
                // the storage file name sits between "/pictures/" and the query string of the download URL
                val fileName = url
                    .split("%2Fpictures%2F")[1]
                    .split("?")[0]
                // Sponsor files live under sponsors/<game id>/pictures, matching the folder named
                // in the download URL.
                DBRefs.
                storageRef.
                child("sponsors").
                child(game.id).
                child("pictures").
                child(fileName).
                delete()
                when(index) {
                    1 -> {
                        tournament.sponsor1.visibility = View.VISIBLE
                        game.sponsor1 = ""
                        game.sponsor1Link = ""
                        tournament.sponsor1Image.visibility = View.INVISIBLE
                    }
                    2 -> {
                        tournament.sponsor2.visibility = View.VISIBLE
                        game.sponsor2 = ""
                        game.sponsor2Link = ""
                        tournament.sponsor2Image.visibility = View.INVISIBLE
                    }
                    3 -> {
                        tournament.sponsor3.visibility = View.VISIBLE
                        game.sponsor3 = ""
                        game.sponsor3Link = ""
                        tournament.sponsor3Image.visibility = View.INVISIBLE
                    }
                }
            } else {
                // The URL must contain "%2Fpictures%2F"; without it, indexing [1] throws.
                val fileName = url
                    .split("%2Fpictures%2F")[1]
                    .split("?")[0]
                // Poster files live under games_pictures/<game id>/pictures.
                DBRefs.
                storageRef.
                child("games_pictures").
                child(game.id).
                child("pictures").
                child(fileName).
                delete()
            }
        }


    }

    private fun openImage(imageUrl: String) {
        val fullScreenPicture = FullScreenPicture()
        fullScreenPicture.picture = imageUrl
        fullScreenPicture.fromGame = true
        val transaction =  fragmentActivity.supportFragmentManager.beginTransaction()
        transaction.add(R.id.full_fragment_container, fullScreenPicture)
        // This fragment is hidden, not replaced, so its state survives, and the back-stack entry
        // makes Back remove the picture and show this fragment again.
        transaction.hide(this)
        transaction.addToBackStack(null)
        transaction.commit()
        // The bottom navigation is hidden so the picture fills the screen.
        val bottomNavigation = fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigation.visibility = View.INVISIBLE
    }

}
