/*
 * Builds a 1080x1920 shareable profile card and passes it to a bottom sheet. onViewCreated fills
 * the story_view layout from currentUser, the shared follower, following and block lists, and a
 * picture decoded from the "image" byte array argument. It then launches Firestore queries on a
 * main-thread scope whose parent job is kept in shareProfileJob. Once every query finishes, the
 * root view is measured and laid out at a fixed size, drawn into a bitmap and shown through
 * ShareProfileImageBS. onDestroyView cancels that job, so queries still pending when the view goes
 * away are cancelled.
 */
package com.valvovex.outyplay.controller.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.databinding.StoryViewBinding
import com.valvovex.outyplay.followerUsers
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.getAge
import com.valvovex.outyplay.utils.getTimestamp
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class ShareProfileImageFragment: Fragment() {
    private lateinit var shareProfile: StoryViewBinding
    lateinit var image: Drawable
    private lateinit var shareProfileActivity: FragmentActivity
    private var shareProfileContext: Context? = null
    private lateinit var currentView: View
    /**
     * Parent of the coroutine scope made in onViewCreated. It is kept so onDestroyView can cancel
     * it, and it is null when no view exists.
     */
    private var shareProfileJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it. Binding and filling happen in
        // onViewCreated.
        return inflater.inflate(R.layout.story_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentView = view
        shareProfile = StoryViewBinding.bind(view)
        shareProfileContext = context
        shareProfileActivity = requireActivity()
        shareProfile.username.text = "@${currentUser.username}"
        val byteArray = arguments?.getByteArray("image")
        // Decodes the bytes passed under the "image" argument into the bitmap shown as the profile
        // picture.
        val streamBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray?.size ?: 0)
        shareProfile.profilePicture.setImageBitmap(streamBitmap)

        // A uid found in either blockedUsers or blockedByUsers is left out of both counts. For
        // example, 10 followers with 2 blocked shows "8".
        val nonBlockedFollowers = followerUsers.filter {
            !blockedUsers.contains(it.uid) && !blockedByUsers.contains(it.uid)
        }.toMutableList()

        val nonBlockedFollowing = followingUsers.filter {
            !blockedUsers.contains(it.uid) && !blockedByUsers.contains(it.uid)
        }.toMutableList()

        shareProfile.followersNumber.text = nonBlockedFollowers.size.toString()
        shareProfile.followingNumber.text = nonBlockedFollowing.size.toString()

        // Each optional field overwrites its label only when it has a value, otherwise the
        // layout's default text stays. isAllCaps is turned off so the user's own casing shows.
        if (currentUser.fullName.isNotEmpty()) {
            shareProfile.realName.isAllCaps = false
            shareProfile.realName.text = currentUser.fullName
        }
        // A birthdate of 0 is treated as unset. Otherwise getTimestamp turns it into a Date, and
        // the age against today's calendar fills the years_old string.
        if (currentUser.birthdate != 0) {
            val todayCal = Calendar.getInstance()
            val birthdayCal: Date = getTimestamp(currentUser.birthdate)
            val age = birthdayCal.getAge(todayCal)
            shareProfile.birthdate.text = getString(R.string.years_old, age.toString())
        }
        if (currentUser.bio.isNotEmpty()) {
            shareProfile.bioLabel.isAllCaps = false
            shareProfile.bioLabel.text = currentUser.bio
        }
        val job = Job()
        shareProfileJob = job
        // Dispatchers.Main means every async block below writes its views on the main thread.
        val scope = CoroutineScope(Dispatchers.Main + job)
        scope.launch {
            // The four async blocks run concurrently and each writes only its own fields.
            val listQueries = listOf(
                //points query
                async {
                    val result = DBRefs.usersRef.document(currentUser.uid).get().await()
                    // A missing or non-Long "points" value shows as 0.
                    shareProfile.pointsNumber.text = (result.data?.get("points") as? Long ?: 0L).toString()
                },
                //gvc query
                //global
                async {
                    // Global rank: users with disabled 0, signup_status 1 and positive points,
                    // sorted by points descending.
                    val query = DBRefs.usersRef.whereEqualTo("disabled", 0)
                        .whereEqualTo("signup_status", 1)
                        .whereGreaterThan("points", 0)
                        .orderBy("points", Query.Direction.DESCENDING).get().await()
                    // i is a 1-based position, and find stops at the current user's document. If
                    // the user is third, i is incremented twice and gives 3. If the user is not in
                    // the results, for example with 0 points, the label shows "-".
                    var i = 1
                    val result = query.documents.find {
                        if (it.id == currentUser.uid) {
                            true
                        } else {
                            i++
                            false
                        }
                    }?.let { i }
                    shareProfile.globalNumber.text = result?.toString() ?: "-"
                },
                //country
                async {
                    // Same ranking as the global block, limited to users in currentUser.country.
                    val query =
                        DBRefs.usersRef.whereEqualTo("disabled", 0).whereEqualTo("signup_status", 1)
                            .whereEqualTo("country", currentUser.country).whereGreaterThan("points", 0)
                            .orderBy("points", Query.Direction.DESCENDING).get().await()
                    var i = 1
                    val result = query.documents.find {
                        if (it.id == currentUser.uid) {
                            true
                        } else {
                            i++
                            false
                        }
                    }?.let { i }
                    shareProfile.countryNumber.text = result?.toString() ?: "-"
                },
                //gPlayed-gOrganized query
                async {
                    // Loads the user's past games they attended. Any failure other than
                    // cancellation yields null and both counts show 0. CancellationException is
                    // rethrown so cancelling the job is not swallowed.
                    val query = try {
                        DBRefs.usersRef.document(currentUser.uid).collection("games")
                            .whereEqualTo("future", false)
                            .whereEqualTo("attending", true).get().await()
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        null
                    }
                    if (query == null) {
                        shareProfile.gamesPlayedNumber.text = "0"
                        shareProfile.gamesOrganizedNumber.text = "0"
                        return@async
                    } else {
                        var gamesPlayed = 0
                        var gamesOrganized = 0
                        // Starts one child per game in the outer scope. All children run on Main,
                        // so the shared counters are changed one step at a time between
                        // suspensions.
                        query.documents.map { gamePart ->
                            scope.async {
                                val participantsQuery =
                                    DBRefs.gamesRef.document(gamePart.id).collection("participants")
                                        .whereEqualTo("attending", true).get().await()
                                // A game counts as played only with at least 2 attending
                                // participants. A game where only the user attended is skipped.
                                if (participantsQuery.size() < 2) {
                                    return@async
                                }
                                gamesPlayed++
                                val gameRef = DBRefs.gamesRef.document(gamePart.id).get().await()
                                // Organized is checked only for games already counted as played,
                                // so gamesOrganized never exceeds gamesPlayed.
                                if (gameRef.getString("createdBy") == currentUser.uid) {
                                    gamesOrganized++
                                }
                            }
                        }.awaitAll()
                        shareProfile.gamesPlayedNumber.text = gamesPlayed.toString()
                        shareProfile.gamesOrganizedNumber.text = gamesOrganized.toString()
                        return@async
                    }
                }
            )
            // Capture waits for all four blocks. An exception from the points or ranking queries
            // propagates here, and no image is produced.
            listQueries.awaitAll()
            // Forces the card to 1080x1920 whatever the screen size. Exact measure followed by
            // layout lets draw render the whole card.
            currentView.layoutParams = ViewGroup.LayoutParams(1080, 1920)

            currentView.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
            )
            currentView.layout(0, 0, 1080, 1920)

            // Guards against a zero-sized measurement before allocating the ARGB_8888 bitmap.
            if (currentView.measuredWidth > 0 && currentView.measuredHeight > 0) {
                val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                currentView.draw(canvas)
                // The sheet gets the activity and the rendered bitmap before it is shown.
                val newFrag = ShareProfileImageBS()
                newFrag.fragmentActivity = shareProfileActivity
                newFrag.image = bitmap
                newFrag.show(shareProfileActivity.supportFragmentManager, newFrag.tag)
            }
            return@launch
        }
    }

    override fun onDestroyView() {
        // Cancels before the view is destroyed, so queries still in flight are cancelled along
        // with the job.
        shareProfileJob?.cancel()
        shareProfileJob = null
        super.onDestroyView()
    }
}
