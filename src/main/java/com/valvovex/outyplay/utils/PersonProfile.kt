/*
 * Shows another user's profile in a fragment and lets the current user follow, unfollow, chat
 * with, report or block that user. The caller must set person, and optionally fromChat,
 * fromRanking and fromPersonRecycler, before the view is created. onViewCreated then fills the
 * static fields from that Person and starts separate Firestore reads; each read's callback fills
 * one statistic on the shared binding. followUser and unfollowUser each rebind the follow button
 * to the other and set a prefs flag that handleClose later reads. The chat flow looks for an
 * existing chat under either uid ordering before creating one, and the helper callback classes get
 * this fragment so they can continue the flow.
 */
package com.valvovex.outyplay.utils

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.games.FullScreenPicture
import com.valvovex.outyplay.databinding.PersonProfileFragmentBinding
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.tasks.await
import java.util.Calendar
import java.util.Date

class PersonProfile : Fragment() {

    /**
     * Must be assigned by whoever creates the fragment; onViewCreated checks isInitialized and
     * closes the screen if it is unset.
     */
    lateinit var person: Person
    /**
     * Kept so followUser can anchor its daily-limit snackbar to the fragment's root view.
     */
    private lateinit var currentView: View
    /**
     * Chooses which prefs flag a follow or unfollow sets: hasChangedFollowRanking when true,
     * hasChangedFollow otherwise.
     */
    internal var fromRanking = false

    /**
     * When true, handleClose may pop a second back-stack entry if either follow flag changed while
     * this profile was open.
     */
    internal var fromPersonRecycler = false

    fun getFromPersonRecycler(): Boolean {
        return fromPersonRecycler
    }

    fun setFromPersonRecycler(value: Boolean) {
        fromPersonRecycler = value
    }

    /**
     * When true, the chat button is hidden, since the profile was reached from a chat.
     */
    private var fromChat = false

    fun getFromChat(): Boolean {
        return fromChat
    }

    fun setFromChat(value: Boolean) {
        fromChat = value
    }

    /**
     * Backing binding, set in onViewCreated; every use goes through personProfile, mostly with
     * safe calls and sometimes with !!.
     */
    private var _personProfile: PersonProfileFragmentBinding? = null
    internal val personProfile get() = _personProfile

    /**
     * Captured in onViewCreated and used later by Glide, dialogs, snackbars and the
     * locale-specific notification strings.
     */
    internal var personProfileContext: Context? = null
    internal lateinit var personProfileActivity: FragmentActivity
    /**
     * Both strings are loaded from resources in onViewCreated.
     */
    var followString = ""
    var unfollowString = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both follow flags are cleared on each view creation, so they only record follow changes
        // made during this visit.
        currentView = view
        _personProfile = PersonProfileFragmentBinding.bind(view)
        personProfileContext = context
        personProfileActivity = requireActivity()
        followString = getString(R.string.follow)
        unfollowString = getString(R.string.unfollow)
        prefs?.hasChangedFollowRanking = false
        prefs?.hasChangedFollow = false

        personProfile?.btnBack?.setOnClickListener {
            handleClose()
        }
        personProfile?.btnReport?.setOnClickListener {
            handleReport()
        }
        personProfile?.btnChat?.setOnClickListener {
            handleChat()
        }

        // Everything that reads person is inside this branch; without a person the screen closes
        // straight away.
        if (this::person.isInitialized) {
            // With no verified name, no birthdate and every location field empty, the details
            // block has nothing to show, so the picture is switched to the centred variant.
            if ((person.fullName.isEmpty() || person.fullNameVerified != 1) && person.birthdate == 0 && person.country == "" && person.currentLocation == "" && person.customLocation == "") {
                personProfile?.profilePicture?.visibility = View.INVISIBLE
                personProfile?.profilePictureCenter?.visibility = View.VISIBLE
            }

            if (fromChat) {
                personProfile?.btnChat?.visibility = View.GONE
            } else {
                personProfile?.btnChat?.visibility = View.VISIBLE
            }

            // The real name appears only when it is non-empty and verified (fullNameVerified ==
            // 1); otherwise its view stays in the layout but is invisible.
            personProfile?.username?.text = "@${person.username}"
            if (person.fullNameVerified != 1 || person.fullName.isEmpty()) {
                personProfile?.realName?.visibility = View.INVISIBLE
            } else {
                personProfile?.realName?.text = person.fullName
            }
            // A birthdate of 0 means none was given, and the age label is then left as the layout
            // default.
            if (person.birthdate != 0) {
                val age = getTimestamp(person.birthdate).getAge(Calendar.getInstance())
                val ageToShow = getString(R.string.years_old, age.toString())
                personProfile?.birthdate?.text = ageToShow
            }

            // Location precedence is customLocation, then currentLocation, then country. For
            // example, custom "" with current "Lisbon" shows "Lisbon". If all three are empty,
            // nothing is written.
            if (person.customLocation == "") {
                if (person.currentLocation == "") {
                    if (person.country != "") {
                        personProfile?.locationLabel?.text = person.country
                    }
                } else {
                    personProfile?.locationLabel?.text = person.currentLocation
                }
            } else {
                personProfile?.locationLabel?.text = person.customLocation
            }

            if (person.bioVerified != 1 || person.bio.isEmpty()) {
                personProfile?.bioLabel?.visibility = View.GONE
            } else {
                personProfile?.bioLabel?.visibility = View.VISIBLE
                personProfile?.bioLabel?.text = person.bio
            }
            Glide.with(personProfileContext!!).load(person.picture)
                .placeholder(R.drawable.picture_default)
                .transform(CircleBorderTransform(2f, ContextCompat.getColor(personProfileContext!!, R.color.text)))
                .into(personProfile!!.profilePicture)

            Glide.with(personProfileContext!!).load(person.picture)
                .placeholder(R.drawable.picture_default)
                .transform(CircleBorderTransform(2f, ContextCompat.getColor(personProfileContext!!, R.color.text)))
                .into(personProfile!!.profilePictureCenter)
            // Tapping opens the full-screen viewer only for a non-empty picture URL that does not
            // contain "avatar"; other pictures get no click listener.
            if (person.picture.isNotEmpty() && !person.picture.contains("avatar")) {
                personProfile?.profilePicture?.setOnClickListener {
                    openProfilePicture()
                }
                personProfile?.profilePictureCenter?.setOnClickListener {
                    openProfilePicture()
                }
            }

            // Reads the current user's following entry for this person; the binder gets the
            // snapshot, and if the read fails the follow button is hidden.
            DBRefs.usersRef.document(currentUser.uid).collection("following")
                .document(person.uid).get().addOnSuccessListener(
                    FollowButtonBinder(
                        personProfile!!,
                        this
                    )
                ).addOnFailureListener {
                    personProfile?.btnFollow?.visibility = View.GONE
                }

            DBRefs.usersRef.document(person.uid).get()
                .addOnSuccessListener(PointsCountBinder(personProfile!!))

            // Global rank: all enabled, signed-up users with positive points, ordered by points
            // descending. The rank is the 1-based position of this person's document, so being
            // third in the list gives 3.
            val globalCounterQuery = DBRefs.usersRef.whereEqualTo("disabled", 0)
                .whereEqualTo("signup_status", 1).whereGreaterThan("points", 0)
                .orderBy("points", Query.Direction.DESCENDING).get()
            globalCounterQuery.addOnCompleteListener {
                if (it.isSuccessful) {
                    if (it.result?.documents != null) {
                        var globalCounter: Int? = null
                        var counter = 1
                        for (shot in it.result!!.documents) {
                            if (shot.id == person.uid) {
                                globalCounter = counter
                                break
                            }
                            counter += 1
                        }
                        // The loop ends without a match if the person has 0 points or is disabled;
                        // globalCounter then stays null and "-" is shown.
                        personProfile?.globalNumber?.text = globalCounter?.toString() ?: "-"
                    } else {
                        personProfile?.globalNumber?.text = "-"
                    }
                } else {
                    personProfile?.globalNumber?.text = "-"
                }
            }

            // Country rank uses the same query with an extra filter on person.country, and its
            // result is counted the same way as the global rank.
            DBRefs.usersRef.whereEqualTo("disabled", 0).whereEqualTo("signup_status", 1)
                .whereEqualTo("country", person.country)
                .whereGreaterThan("points", 0)
                .orderBy("points", Query.Direction.DESCENDING).get()
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        if (it.result?.documents != null) {
                            var countryCounter: Int? = null
                            var counter = 1
                            for (shot in it.result!!.documents) {
                                if (shot.id == person.uid) {
                                    countryCounter = counter
                                    break
                                }
                                counter += 1
                            }
                            personProfile?.countryNumber?.text = countryCounter?.toString() ?: "-"
                        } else {
                            personProfile?.countryNumber?.text = "-"
                        }
                    } else {
                        personProfile?.countryNumber?.text = "-"
                    }
                }

            // This scope has its own Job, cancelled when the view is destroyed. Its launch runs on
            // Main, so the final text updates happen on the UI thread.
            val coroutineScope = CoroutineScope(Dispatchers.Main + Job())
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) coroutineScope.cancel()
            })
            // The async loaders run on Dispatchers.IO in parallel, so they share this mutex to
            // update the two IntRef counters without lost increments.
            val mutex = Mutex()
            // Shared counters, filled by the per-game loaders under the mutex
            val gamesOrganizedCount = Ref.IntRef()
            val gamesPlayedCount = Ref.IntRef()
            coroutineScope.launch {
                // Only past games (future == false) that the person attended are counted as
                // played.
                val gamesPlayed = try {
                    DBRefs.usersRef
                        .document(person.uid)
                        .collection("games")
                        .whereEqualTo("future", false)
                        .whereEqualTo("attending", true)
                        .get()
                        .await()
                } catch (e: CancellationException) {
                    // Cancellation from the ON_DESTROY observer is rethrown so the coroutine
                    // stops; any other failure becomes null and shows zeros.
                    throw e
                } catch (e: Exception) {
                    null
                }

                if (gamesPlayed == null) {
                    personProfile?.gamesPlayedNumber?.text = "0"
                    personProfile?.gamesOrganizedNumber?.text = "0"
                } else {
                    // One async job per played-game document, all children of coroutineScope, so
                    // destroying the view cancels every pending loader.
                    val gamesDeferred = gamesPlayed.documents.map { shot ->
                        async(Dispatchers.IO) {
                            countGameStats(
                                shot,
                                mutex,
                                this@PersonProfile,
                                gamesPlayedCount,
                                gamesOrganizedCount
                            )
                        }
                    }
                    // Waits for every loader before reading the counters; reading them earlier
                    // would show partial totals.
                    gamesDeferred.awaitAll()

                    personProfile?.gamesPlayedNumber?.text = gamesPlayedCount.element.toString()
                    personProfile?.gamesOrganizedNumber?.text = gamesOrganizedCount.element.toString()
                }
            }

            // Follower and following counts leave out entries marked blocked; each binder gets the
            // query result.
            DBRefs.usersRef.document(person.uid).collection("followers")
                .whereEqualTo("blocked", false).get()
                .addOnSuccessListener(FollowersCountBinder(personProfile!!))

            DBRefs.usersRef.document(person.uid).collection("following")
                .whereEqualTo("blocked", false).get()
                .addOnSuccessListener(FollowingCountBinder(personProfile!!))

            // Each sport has exactly five circles, and checkCircles fills them from the left
            // according to the skill level.
            val beachVolleyCircles = listOf(
                personProfile!!.beachVolleyCircle1,
                personProfile!!.beachVolleyCircle2,
                personProfile!!.beachVolleyCircle3,
                personProfile!!.beachVolleyCircle4,
                personProfile!!.beachVolleyCircle5
            )
            val footballCircles = listOf(
                personProfile!!.footballCircle1,
                personProfile!!.footballCircle2,
                personProfile!!.footballCircle3,
                personProfile!!.footballCircle4,
                personProfile!!.footballCircle5
            )
            val basketballCircles = listOf(
                personProfile!!.basketballCircle1,
                personProfile!!.basketballCircle2,
                personProfile!!.basketballCircle3,
                personProfile!!.basketballCircle4,
                personProfile!!.basketballCircle5
            )
            val beachsoccerCircles = listOf(
                personProfile!!.beachsoccerCircle1,
                personProfile!!.beachsoccerCircle2,
                personProfile!!.beachsoccerCircle3,
                personProfile!!.beachsoccerCircle4,
                personProfile!!.beachsoccerCircle5
            )
            val tennisCircles = listOf(
                personProfile!!.tennisCircle1,
                personProfile!!.tennisCircle2,
                personProfile!!.tennisCircle3,
                personProfile!!.tennisCircle4,
                personProfile!!.tennisCircle5
            )
            val volleyballCircles = listOf(
                personProfile!!.volleyballCircle1,
                personProfile!!.volleyballCircle2,
                personProfile!!.volleyballCircle3,
                personProfile!!.volleyballCircle4,
                personProfile!!.volleyballCircle5
            )
            val tabletennisCircles = listOf(
                personProfile!!.tabletennisCircle1,
                personProfile!!.tabletennisCircle2,
                personProfile!!.tabletennisCircle3,
                personProfile!!.tabletennisCircle4,
                personProfile!!.tabletennisCircle5
            )
            val padelCircles = listOf(
                personProfile!!.padelCircle1,
                personProfile!!.padelCircle2,
                personProfile!!.padelCircle3,
                personProfile!!.padelCircle4,
                personProfile!!.padelCircle5
            )

            // A sport the person has not enabled has both its label and its circle container set
            // to GONE, not merely unchecked.
            if (person.beachvolley) {
                checkCircles(person.beachvolleySkill, beachVolleyCircles)
            } else {
                personProfile?.beachvolley?.visibility = View.GONE
                personProfile?.beachVolleyContainer?.visibility = View.GONE
            }

            if (person.padel) {
                checkCircles(person.padelSkill, padelCircles)
            } else {
                personProfile?.padel?.visibility = View.GONE
                personProfile?.padelContainer?.visibility = View.GONE
            }

            if (person.basketball) {
                checkCircles(person.basketballSkill, basketballCircles)
            } else {
                personProfile?.basketball?.visibility = View.GONE
                personProfile?.basketballContainer?.visibility = View.GONE
            }

            if (person.beachsoccer) {
                checkCircles(person.beachsoccerSkill, beachsoccerCircles)
            } else {
                personProfile?.beachsoccer?.visibility = View.GONE
                personProfile?.beachSoccerContainer?.visibility = View.GONE
            }

            if (person.football) {
                checkCircles(person.footballSkill, footballCircles)
            } else {
                personProfile?.football?.visibility = View.GONE
                personProfile?.footballContainer?.visibility = View.GONE
            }

            if (person.tabletennis) {
                checkCircles(person.tabletennisSkill, tabletennisCircles)
            } else {
                personProfile?.tabletennis?.visibility = View.GONE
                personProfile?.tableTennisContainer?.visibility = View.GONE
            }

            if (person.tennis) {
                checkCircles(person.tennisSkill, tennisCircles)
            } else {
                personProfile?.tennis?.visibility = View.GONE
                personProfile?.tennisContainer?.visibility = View.GONE
            }

            if (person.volleyball) {
                checkCircles(person.volleyballSkill, volleyballCircles)
            } else {
                personProfile?.volleyball?.visibility = View.GONE
                personProfile?.volleyballContainer?.visibility = View.GONE
            }

        } else {
            handleClose()
        }

        // The back callback is tied to viewLifecycleOwner, so it is removed when the view is
        // destroyed and back then closes through handleClose.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object :
                OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleClose()
                }
            })
    }

    /**
     * Sets up the follow relation in both directions and optimistically updates the follower count
     * and button, without waiting for the writes.
     */
    internal fun followUser() {
        personProfile!!.btnFollow.bounceButton()
        // The daily cap applies only when dayFollowed equals today's formatted date; on a new day
        // the old dailyFollows value is ignored.
        if (currentUser.dayFollowed == dateFormatted() && currentUser.dailyFollows >= Values.maxFollowsPerDay) {
            val snack = StringUtils.getString(R.string.max_daily_follows)
            Alerts.snackBarInfo(snack, currentView, personProfileContext!!)
            analytics("max_daily_follows")
        } else {
            if (fromRanking) {
                prefs?.hasChangedFollowRanking = true
            } else {
                prefs?.hasChangedFollow = true
            }
            // One timestamp is shared by both documents, so followingSince and followedOn match.
            val timestamp = Timestamp(Date())
            val followersList: MutableMap<String, Any> = HashMap()
            val followingList: MutableMap<String, Any> = HashMap()
            followersList["blocked"] = false
            followersList["followingSince"] = timestamp
            followingList["blocked"] = false
            followingList["followedOn"] = timestamp
            DBRefs.usersRef.document(currentUser.uid).collection("following").document(person.uid)
                .set(followingList)
            DBRefs.usersRef.document(person.uid).collection("followers").document(currentUser.uid)
                .set(followersList)
            updateFollows()

            // Adds one to the displayed follower count locally instead of querying again; for
            // example, "12" becomes "13".
            personProfile?.followersNumber?.text =
                "${personProfile?.followersNumber?.text.toString().toInt() + 1}"
            personProfile?.btnFollow?.backgroundTintList =
                ContextCompat.getColorStateList(personProfileContext!!, R.color.secondary)
            personProfile?.btnFollow?.setOnClickListener {
                unfollowUser()
            }
            personProfile?.btnFollow?.text = getString(R.string.unfollow)

            // Title and body are built in the followed person's language, not the device's,
            // because they are sent to that person.
            val notificationTitle = getStringForLocale(
                personProfileContext!!, R.string.new_follower, person.language
            )
            val notificationBody = getStringForLocale(
                personProfileContext!!, R.string.start_follow, person.language, currentUser.username
            )

            // A push is sent only if the person has a token and has follower notifications
            // enabled; the unread notification below is stored either way.
            if (person.fcmToken.isNotEmpty() && person.notificationFollower) {
                sendPushNotification(
                    personProfileContext!!,
                    person.fcmToken,
                    notificationTitle,
                    notificationBody,
                    mapOf("" to "")
                )
            }
            addUnreadNotification(
                person.uid,
                notificationTitle,
                notificationBody,
                "new_follower",
                currentUser.uid
            )
            analytics("user_followed_android")
        }

    }

    /**
     * Reverses followUser: deletes both follow documents, subtracts one from the displayed
     * follower count and rebinds the button to follow.
     */
    internal fun unfollowUser() {
        if (fromRanking) {
            prefs?.hasChangedFollowRanking = true
        } else {
            prefs?.hasChangedFollow = true
        }
        personProfile!!.btnFollow.bounceButton()
        personProfile!!.followersNumber.text =
            "${personProfile!!.followersNumber.text.toString().toInt() - 1}"
        personProfile!!.btnFollow.backgroundTintList =
            ContextCompat.getColorStateList(personProfileContext!!, R.color.primary)
        personProfile!!.btnFollow.setOnClickListener {
            followUser()
        }
        personProfile!!.btnFollow.text = getString(R.string.follow)
        DBRefs.usersRef.document(currentUser.uid).collection("following").document(person.uid)
            .delete()
        DBRefs.usersRef.document(person.uid).collection("followers").document(currentUser.uid)
            .delete()
        analytics("user_unfollowed_android")
    }

    /**
     * Adds the viewer on top of this fragment and only hides this one, so popping the back stack
     * brings the profile back unchanged.
     */
    private fun openProfilePicture() {
        val picture = FullScreenPicture()
        picture.picture = person.picture
        picture.fromGame = true
        val pictureTransaction = personProfileActivity.supportFragmentManager.beginTransaction()
        pictureTransaction.add(R.id.full_fragment_container, picture)
        pictureTransaction.hide(this)
        pictureTransaction.addToBackStack(null)
        pictureTransaction.commit()
        // The bottom navigation is hidden while the full-screen picture is shown.
        personProfileActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            .visibility = View.INVISIBLE
    }

    /**
     * Clears every circle, then checks the first skillLevel.toInt() of them. For example, 3.7
     * truncates to 3 and checks circles 0 to 2; 7.0 checks all five because of the size guard; 0
     * or a negative value checks none.
     */
    private fun checkCircles(skillLevel: Double, circles: List<RadioButton>) {
        for (circle in circles) {
            circle.isChecked = false
        }
        val level = skillLevel.toInt()
        for (i in 0 until level) {
            if (i < circles.size) {
                circles[i].isChecked = true
            }
        }
    }

    /**
     * Chat ids are the two uids joined by "_" in either order; with current "a" and friend "b",
     * "a_b" is tried first and then "b_a".
     */
    private fun handleChat() {
        val friendId = person.uid
        val chatId1 = "${currentUser.uid}_$friendId"
        val chatId2 = "${friendId}_${currentUser.uid}"

        DBRefs.friendsChatsRef.document(chatId1).get()
            .addOnSuccessListener { snapshot1 ->
                if (snapshot1.exists()) {
                    openFriendChat(chatId1, friendId)
                } else {
                    // If not found with chatId1, check chatId2
                    DBRefs.friendsChatsRef.document(chatId2).get()
                        .addOnSuccessListener(HandleChatFirstCheck(this, chatId2, friendId))
                        .addOnFailureListener {
                            // If the lookup of the reversed id fails, a new chat is created under
                            // the current-user-first id.
                            createFriendChat(friendId)
                        }
                }
            }
            .addOnFailureListener {
                // If failure occurs, check chatId2
                DBRefs.friendsChatsRef.document(chatId2).get()
                    .addOnSuccessListener(HandleChatSecondCheck(this, chatId2, friendId))
                    .addOnFailureListener {
                        createFriendChat(friendId)
                    }
            }
    }

    /**
     * New chats always use the current user's uid first, which is the first id handleChat looks
     * for.
     */
    internal fun createFriendChat(friendId: String) {
        val chatId = "${currentUser.uid}_$friendId"
        openChat(chatId, friendId)
    }

    /**
     * Called for new chats. It writes the chat document and both users' friendsChats entries with
     * set, which leaves the caller's unread at 0 and the friend's at 1.
     * arrayUnion adds each uid to participants only if it is not already there.
     */
    internal fun openChat(chatId: String, friendId: String) {
        // The same millisecond value is written as created_at and handed to SeedChatMessage once
        // the chat document is stored.
        val timeStamp = Date().time
        DBRefs.friendsChatsRef.document(chatId).set(
            mapOf(
                "chatId" to chatId,
                "created_at" to timeStamp,
                "participants" to FieldValue.arrayUnion(currentUser.uid, friendId)
            )
        ).addOnSuccessListener { SeedChatMessage(chatId, timeStamp, this, friendId)(it) }

        DBRefs.usersRef.document(currentUser.uid).collection("friendsChats").document(chatId).set(
            mapOf(
                "unread" to 0,
                "otherUser" to friendId
            )
        )
        DBRefs.usersRef.document(friendId).collection("friendsChats").document(chatId).set(
            mapOf(
                "unread" to 1,
                "otherUser" to currentUser.uid
            )
        )
    }

    /**
     * Opens the chat only if the friend's user document exists. The friend is parsed first, and
     * then the current user's document is read and passed to the handler.
     */
    internal fun openFriendChat(chatId: String, friendId: String) {
        DBRefs.usersRef.document(friendId).get().addOnSuccessListener { snapshot ->
            if (snapshot.exists()) {
                val friend = getPerson(snapshot.data)
                DBRefs.usersRef.document(currentUser.uid).get()
                    .addOnSuccessListener(OpenFriendChatHandler(this, chatId, friend))
            }
        }
    }

    /**
     * Reads the caller's friendsChats entry for this chat and hands the snapshot to
     * ResetUnreadCallback.
     */
    internal fun resetUnread(chatId: String) {
        DBRefs.usersRef.document(currentUser.uid).collection("friendsChats").document(chatId).get()
            .addOnSuccessListener(ResetUnreadCallback(chatId))
    }

    /**
     * Pops this profile and shows the bottom navigation again.
     */
    private fun handleClose() {
        personProfile!!.btnBack.bounceButton()
        parentFragmentManager.popBackStack()
        val bottomNavigation: BottomNavigationView =
            requireActivity().findViewById(R.id.bottom_navigation)
        bottomNavigation.visibility = View.VISIBLE
        // From the person list, a follow change made here pops one more entry, so the screen below
        // this profile is closed as well.
        if (fromPersonRecycler) {
            if (prefs?.hasChangedFollow == true || prefs?.hasChangedFollowRanking == true) {
                parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * Each dialog position maps to a fixed English reason code that is stored in the report,
     * whatever the display language.
     */
    private fun handleReport() {
        personProfile!!.btnReport.bounceButton()
        val alert = AlertDialog.Builder(personProfileContext!!)
        val choices = arrayOf(
            getString(R.string.report_messages),
            getString(R.string.report_pictures),
            getString(R.string.report_language),
            getString(R.string.report_spam),
            getString(R.string.report_other)
        )
        alert.setTitle(getString(R.string.report_reason))
        alert.setMessage(null)
        alert.setItems(choices) { _, pos ->
            when (pos) {
                0 -> reportUser("Messages")
                1 -> reportUser("Pictures")
                2 -> reportUser("Language")
                3 -> reportUser("Spam")
                4 -> reportUser("Other")
            }
        }
        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
        val dialog = alert.create()
        dialog.show()
    }

    /**
     * A daily cap like the follow cap: it blocks only when reportedOn is today and reportedDay has
     * reached maxReportsPerDay. The blocked attempt is only logged to analytics.
     */
    private fun reportUser(reason: String) {
        if (currentUser.reportedOn == dateFormatted() && currentUser.reportedDay >= Values.maxReportsPerDay) {
            analytics("max_daily_reports")
        } else {
            // The report document id is this millisecond timestamp, which is also stored as
            // reportedAt.
            val timeStamp = Date().time
            val reportData: MutableMap<String, Any> = HashMap()
            reportData["reportedBy"] = currentUser.uid
            reportData["reportedUser"] = person.uid
            reportData["reportReason"] = reason
            reportData["checked"] = false
            reportData["reportedAt"] = timeStamp
            DBRefs.reportsRef.document(timeStamp.toString()).set(reportData)
                .addOnSuccessListener() {
                    // The per-day counter grows on the same day and restarts at 1 on a new one.
                    // For example, reportedOn yesterday with reportedDay 3 becomes today with 1.
                    if (currentUser.reportedOn == dateFormatted()) {
                        currentUser.reportedDay += 1
                    } else {
                        currentUser.reportedOn = dateFormatted()
                        currentUser.reportedDay = 1
                    }
                    DBRefs.usersRef.document(currentUserID()!!).update(
                        mapOf(
                            "reportedDay" to currentUser.reportedDay,
                            "reportedOn" to currentUser.reportedOn
                        )
                    )
                    // After a successful report, the user is asked whether to also block; picking
                    // the second choice does nothing more.
                    val alert = AlertDialog.Builder(personProfileContext)
                    val choices = arrayOf(
                        StringUtils.getString(R.string.yes), getString(R.string.only_report)
                    )
                    alert.setTitle(getString(R.string.block_user))
                    alert.setMessage(null)
                    alert.setItems(choices) { _, pos ->
                        if (pos == 0) {
                            // Blocking overwrites both follow documents with blocked = true, so
                            // the blocked-filtered follower and following counts drop this
                            // relation.
                            DBRefs.usersRef.document(currentUser.uid).collection("following")
                                .document(person.uid)
                                .set(mapOf("blocked" to true, "blockedOn" to Timestamp(Date())))
                                .addOnSuccessListener { ReportUserFollowCallback(this)(it) }
                            DBRefs.usersRef.document(person.uid).collection("followers")
                                .document(currentUser.uid)
                                .set(mapOf("blocked" to true, "blockedOn" to Timestamp(Date())))
                        }
                    }
                    val dialog = alert.create()
                    dialog.show()
                }
        }
    }

    /**
     * Only inflates the layout; binding and all data loading happen in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.person_profile_fragment, container, false)
    }
}
