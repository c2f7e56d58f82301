/*
 * Hosts the signed-in user's five-tab main screen and keeps the shared in-memory lists below in
 * sync with Firestore. Once fetchCurrentUser calls back, session preferences and most lists are
 * reset, the snapshot listeners are attached, and the tab fragments are added once, with all but
 * the home tab hidden; after that, tab taps only hide and show them. The listeners read the
 * current user's followers, following, chats, notifications and place collections, change the
 * lists in place and announce each change with a named LocalBroadcastManager intent such as
 * "FollowersNumberChanged". While NetworkLiveData reports no connection, a blocking dialog covers
 * the screen.
 */
package com.valvovex.outyplay

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.Timestamp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.controller.games.GamesFragment
import com.valvovex.outyplay.controller.home.HomeFragment
import com.valvovex.outyplay.controller.more.MoreFragment
import com.valvovex.outyplay.controller.profile.ProfileFragment
import com.valvovex.outyplay.controller.search.SearchFragment
import com.valvovex.outyplay.model.AppNotification
import com.valvovex.outyplay.model.GlobalChat
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchCurrentUser
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.NetworkLiveData
import com.valvovex.outyplay.utils.PendingNotifications
import com.valvovex.outyplay.utils.chatsListeners
import com.valvovex.outyplay.utils.currentUserID
import com.valvovex.outyplay.utils.excludedPlacesListener
import com.valvovex.outyplay.utils.favouritePlacesListener
import com.valvovex.outyplay.utils.followersListener
import com.valvovex.outyplay.utils.followingListener
import com.valvovex.outyplay.utils.notificationsListeners
import io.branch.referral.Branch
import java.util.Date

/**
 * Users the current user follows, filled by the "following" listener. BlockedStateHandler and
 * FollowingUidMatcher address it by index, so a removal that shifts entries changes what a given
 * index points to.
 */
var followingUsers: MutableList<Person> = mutableListOf()
/**
 * Users who follow the current user; each is appended only after their user, following and
 * followers documents have all been read.
 */
var followerUsers: MutableList<Person> = mutableListOf()
/**
 * Uids the current user has marked blocked in their following records. Both follow listeners and
 * the handlers above fill it, and the friend chat listener reads it to skip chats.
 */
var blockedUsers: MutableList<String> = mutableListOf()
/**
 * Uids whose record in the current user's followers collection has "blocked" set, copied to
 * Person.hasBlockedMe; the friend chat listener skips their chats as well.
 */
var blockedByUsers: MutableList<String> = mutableListOf()
/**
 * Replaced with an empty list when the current user loads.
 */
var followersToInvite: MutableList<String> = mutableListOf()
/**
 * Unread notifications from the listener's 100-item window, appended in the order their ADDED
 * events arrive.
 */
var pendingNotifications: MutableList<AppNotification> = mutableListOf()
/**
 * Every notification in the newest 100 by sent_at, read or not; no broadcast is sent when it
 * changes.
 */
var allNotifications: MutableList<AppNotification> = mutableListOf()
/**
 * Ids of game and friend chats counted as unread. Every add first checks contains, so each id
 * appears at most once.
 */
var unreadChats: MutableList<String> = mutableListOf()
/**
 * Chat entries built from game or user documents and keyed by document id; they are not replaced
 * when the other lists are reset.
 */
var globalChats: MutableList<GlobalChat> = mutableListOf()
/**
 * placeId values from favourite_places; an add is skipped when the value is already present.
 */
var favouritePlaces: MutableList<String> = mutableListOf()
/**
 * placeId values from excluded_places, deduplicated on add in the same way.
 */
var excludedPlaces : MutableList<String> = mutableListOf()
/**
 * Replaced with an empty list when the current user loads.
 */
var respondedInvitations: MutableList<String> = mutableListOf()

/**
 * Implements PendingNotifications.NotificationActionListener through performAction, which forwards
 * to the HomeFragment found by its tag.
 */
class TabActivity : AppCompatActivity(), PendingNotifications.NotificationActionListener {

    // Created once in onCreate, then shown or dismissed by the network observer.
    private var noInternetDialog: AlertDialog? = null
    // Each tab fragment is created with the activity and added once in the fetchCurrentUser
    // callback. The navigation listener only hides and shows these same instances, so their state
    // survives tab switches.
    private val homeFragment = HomeFragment()
    private val gamesFragment = GamesFragment()
    private val searchFragment = SearchFragment()
    private val profileFragment = ProfileFragment()
    private val moreFragment = MoreFragment()

    // Builds the navigation listeners, the offline dialog and the Branch session directly.
    // Everything that needs the user runs in the lambda passed to fetchCurrentUser.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.tab_activity)

        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)

        // currentUserID() must not be null here, or !! throws. The lambda reads currentUser.uid
        // for analytics and for every listener path.
        fetchCurrentUser(currentUserID()!!) {
            // The loading image gives way to the navigation bar, and the explore tab is selected.
            findViewById<ImageView>(R.id.loadingImageView).visibility = View.GONE
            bottomNavigation.selectedItemId = R.id.explore
            findViewById<LinearLayout>(R.id.navigation_layout).visibility = View.VISIBLE

            // Analytics events from here on are tied to the current user's uid.
            val analytics = FirebaseAnalytics.getInstance(this)
            analytics.setUserId(currentUser.uid)

            // Reset session state
            prefs?.askedFeedback = false
            // prefs is nullable; if it is null, every reset in this block is skipped.
            prefs?.askedNotifications = false
            prefs?.locationWasUpdated = false
            // All three reload stamps get the current time in epoch milliseconds, each from its
            // own Date().
            prefs?.reloadedHome = Date().time
            prefs?.reloadedGames = Date().time
            prefs?.reloadedTournamentMatches = Date().time
            prefs?.currentChat = ""
            prefs?.askedLocation = false
            // The scoreboard goes back to 0 to 0, with names built from the team_number string
            // using "1" and "2".
            prefs?.scoreTeam1 = "0"
            prefs?.scoreTeam2 = "0"
            prefs?.nameTeam1 = getString(R.string.team_number, "1")
            prefs?.nameTeam2 = getString(R.string.team_number, "2")
            prefs?.scoreboardInitialPosition = true
            prefs?.hasChangedFollow = false
            prefs?.hasChangedFollowRanking = false
            // The lists are replaced, not cleared, before the listeners start, so the first
            // snapshots (each existing document arrives as ADDED) fill empty lists. References
            // taken earlier still point at the old lists. blockedUsers, blockedByUsers and
            // globalChats keep their contents.
            followingUsers = ArrayList()
            followerUsers = ArrayList()
            followersToInvite = ArrayList()
            pendingNotifications = ArrayList()
            allNotifications = ArrayList()
            unreadChats = ArrayList()
            favouritePlaces = ArrayList()
            excludedPlaces = ArrayList()
            respondedInvitations = ArrayList()
            // Each setup removes the registration it replaces, so running this again does not
            // stack listeners.
            setupFollowersListener()
            setupFollowingListener()
            setupChatsListener()
            setupNotificationsListener()
            setupPlacesListener()

            // gamesFragment is added hidden, home is added visible under the tag that
            // performAction looks up, and the remaining three are added hidden.
            val transaction = supportFragmentManager
                .beginTransaction()
                .add(R.id.tab_fragment_container, gamesFragment)
                .hide(gamesFragment)

            transaction.add(R.id.tab_fragment_container, homeFragment, "HomeFragment") // Tag: String
            transaction.add(R.id.tab_fragment_container, profileFragment).hide(profileFragment)
            transaction.add(R.id.tab_fragment_container, searchFragment).hide(searchFragment)
            transaction.add(R.id.tab_fragment_container, moreFragment).hide(moreFragment)
            try {
                // Commit normally while the activity is alive and its state is not saved, otherwise
                // without state checks. An IllegalStateException is swallowed so a late callback
                // cannot crash the activity, but that transaction's fragments are then never added.
                if (!isFinishing && !isDestroyed && !supportFragmentManager.isStateSaved) transaction.commit() else transaction.commitAllowingStateLoss()
            } catch (_:IllegalStateException) {}
            // A tapped push's extras, stored in prefs by MainActivity, open their screen once the
            // tabs above are in place; the chat and photo checks clear theirs when they run.
            bottomNavigation.post {
                // Returns early when the transaction never added the fragments, for example after
                // the swallowed exception above, because every call below goes to gamesFragment.
                if (!gamesFragment.isAdded) return@post
                // Any pending target opens my_games first. For example, with only chatToShow set,
                // my_games is selected, callShowUpcoming is skipped and checkChatId runs.
                if (prefs?.showMyGames == true || !prefs?.chatToShow.isNullOrEmpty() || !prefs?.photoToShow.isNullOrEmpty()) {
                    bottomNavigation.selectedItemId = R.id.my_games
                }
                if (prefs?.showMyGames == true) callShowUpcoming()
                // Both flags are cleared whether or not they were acted on, so each takes effect
                // only once.
                prefs?.showMyGames = false
                prefs?.showExplore = false
                if (!prefs?.chatToShow.isNullOrEmpty()) checkChatId()
                if (!prefs?.photoToShow.isNullOrEmpty()) checkPhotoId()
            }
        }

        // Each tab hides the other four fragments and shows its own in one transaction; an id
        // outside the five commits an empty transaction. Returning true marks the tapped item as
        // selected.
        bottomNavigation.setOnItemSelectedListener {
            val transaction = supportFragmentManager.beginTransaction()
            when (it.itemId) {
                R.id.explore -> {
                    transaction.hide(gamesFragment)
                        .hide(searchFragment)
                        .hide(profileFragment)
                        .hide(moreFragment)
                        .show(homeFragment)
                }
                R.id.my_games -> {
                    transaction.hide(homeFragment)
                        .hide(searchFragment)
                        .hide(profileFragment)
                        .hide(moreFragment)
                        .show(gamesFragment)
                }
                R.id.search -> {
                    transaction.hide(homeFragment)
                        .hide(gamesFragment)
                        .hide(profileFragment)
                        .hide(moreFragment)
                        .show(searchFragment)
                }
                R.id.my_profile -> {
                    transaction.hide(homeFragment)
                        .hide(gamesFragment)
                        .hide(searchFragment)
                        .hide(moreFragment)
                        .show(profileFragment)
                }
                R.id.more -> {
                    transaction.hide(homeFragment)
                        .hide(gamesFragment)
                        .hide(searchFragment)
                        .hide(profileFragment)
                        .show(moreFragment)
                }
            }
            try {
                // This commit does not check isStateSaved. If commit() throws
                // IllegalStateException, the exception is swallowed and the visible fragment stays
                // as it was while the bar shows the new item.
                if (!isFinishing && !isDestroyed) transaction.commit() else transaction.commitAllowingStateLoss()
            } catch (_:IllegalStateException) {}
            true
        }

        // Because a reselect listener is set, tapping the current tab comes here instead of the
        // select listener. Every branch is empty, so reselecting does nothing.
        bottomNavigation.setOnItemReselectedListener {
            when (it.itemId) {
                R.id.explore -> {

                }
                R.id.my_games -> {

                }
                R.id.search -> {

                }
                R.id.my_profile -> {

                }
                R.id.more -> {

                }
            }
        }

        // Blocking dialog shown while there is no connection
        val dialogBuilder = MaterialAlertDialogBuilder(this).apply {
            setTitle(getString(R.string.no_internet_connection))
            setMessage(null)
            // Not cancelable, so neither back nor an outside tap dismisses it; only the network
            // observer does.
            setCancelable(false)

            // Empty padded container as the dialog content
            val view = FrameLayout(this@TabActivity).apply {
                val padding = resources.getDimensionPixelSize(R.dimen.dialog_padding)
                setPadding(padding, padding, padding, padding)
            }
            setView(view)
        }
        noInternetDialog = dialogBuilder.create()

        // With this activity as lifecycle owner, updates stop once it is destroyed. While offline,
        // FLAG_NOT_TOUCHABLE makes the activity window ignore touches, leaving only the dialog's
        // own window. When the connection returns, the dialog is dismissed and touch comes back.
        NetworkLiveData(application).observe(this) { isAvailable ->
            if (isAvailable) {
                noInternetDialog?.dismiss()
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            } else {
                noInternetDialog?.show()
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
        }

        // Branch deep link: remember who invited the user and to which game
        Branch.sessionBuilder(this).withCallback(storeBranchLinkParams).withData(this.intent.data).init()
    }

    // These forwarders let other code reach the tab fragments through the activity. They call the
    // fragment instances directly, without checking isAdded.
    fun callShowUpcoming() {
        gamesFragment.showUpcomingFromOtherView()
    }

    fun checkChatId() {
        gamesFragment.checkChatId()
    }

    fun checkPhotoId() {
        gamesFragment.checkPhotoId()
    }

    // Asks the home fragment instance held by this activity to reload its view.
    fun reloadHome() {
        homeFragment.reloadView()
    }

    // Keeps followerUsers and blockedByUsers in step with the current user's followers collection.
    // Each snapshot's changes are first sorted by type, so removals apply at once while additions
    // and modifications finish in later callbacks. The error argument is ignored: a null snapshot
    // yields no changes and falls through to the broadcast at the end.
    private fun setupFollowersListener() {
        val followersRegistration = DBRefs.usersRef
            .document(currentUser.uid)
            .collection("followers")
            .addSnapshotListener { snapshot, _ ->

                val added = mutableListOf<String>()
                val modified = mutableListOf<String>()
                val removed = mutableListOf<String>()
                // The follower document's id is used as the follower's user id.
                snapshot?.documentChanges?.forEach { dc ->
                    val uid = dc.document.id
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> added.add(uid)
                        DocumentChange.Type.MODIFIED -> modified.add(uid)
                        DocumentChange.Type.REMOVED -> removed.add(uid)
                    }
                }

                // 1. Handle Follower Removal
                followerUsers.removeAll { it.uid in removed }

                // Remove the exact list items matching removed UIDs
                blockedByUsers.removeAll { it in removed }

                // 2. Handle Follower Addition, fetching the users in chunks of 10
                if (added.isNotEmpty()) {
                    // Example: 23 new ids become whereIn queries of 10, 10 and 3 uids, and each
                    // query is handled on its own.
                    added.chunked(10).forEach { chunk ->

                        DBRefs.usersRef.whereIn("uid", chunk).get().addOnCompleteListener {
                            // A failed query drops its whole chunk, and those followers are not
                            // retried.
                            if (!it.isSuccessful) return@addOnCompleteListener
                            for (doc in it.result?.documents ?: return@addOnCompleteListener) {
                                val userData = doc.data ?: continue
                                val user = Person.fromDocumentData(userData)
                                // A missing or non-Long disabled value counts as 0, so only
                                // accounts with a non-zero Long are skipped.
                                val disabled = (userData["disabled"] as? Long ?: 0L).toInt()

                                // VARIANT TO CHECK IF I FOLLOW HIM
                                if (disabled == 0) {
                                    // Reads the current user's following record for this uid to
                                    // learn whether the follower is followed back and whether they
                                    // are blocked.
                                    DBRefs.usersRef.document(currentUser.uid).collection("following").document(user.uid).get()
                                        .addOnCompleteListener {
                                            if (it.isSuccessful) {
                                                val result = it.result

                                                // Without a following record, the user keeps the
                                                // isFollowed, followedOn and blocked values that
                                                // Person.fromDocumentData gave it.
                                                if (result?.exists() == true) {
                                                    user.isFollowed = true
                                                    user.followedOn = result.getTimestamp("followedOn") ?: Timestamp.now()
                                                    user.blocked = result.getBoolean("blocked") ?: false
                                                    // A blocked follower also goes into blockedUsers,
                                                    // which the friend chat listener checks.
                                                    if (user.blocked) blockedUsers.add(user.uid)
                                                }

                                                // Then reads the follower's own record to copy
                                                // followingSince and its blocked flag. The user is
                                                // added only after both reads succeed, so a failure
                                                // at either step leaves them out of the list.
                                                DBRefs.usersRef.document(currentUser.uid)
                                                    .collection("followers").document(user.uid).get().addOnCompleteListener {
                                                        if (it.isSuccessful) {
                                                            val result = it.result
                                                            user.followingSince = result?.getTimestamp("followingSince") ?: Timestamp.now()
                                                            user.hasBlockedMe = result?.getBoolean("blocked") ?: false
                                                            // Followers are appended in the order their reads
                                                            // complete, which need not match the query order.
                                                            followerUsers.add(user)
                                                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("FollowersNumberChanged"))

                                                            if (user.hasBlockedMe) blockedByUsers.add(user.uid)
                                                        }
                                                    }
                                            }
                                        }
                                }
                            }
                        }
                    }
                }

                // FOR EFFICIENCY, YOU FETCH ONLY THE IDS THAT WERE MODIFIED
                modified.forEach { uid ->
                    val index = followerUsers.indexOfFirst { it.uid == uid }
                    // Only followers already in the list are refreshed; one whose addition is
                    // still loading is skipped here.
                    if (index != -1) {
                        DBRefs.usersRef.document(currentUser.uid).collection("followers").document(uid).get().addOnSuccessListener {
                            // The index is looked up again inside the callback, because removals
                            // in the meantime can shift or drop the entry.
                            val current = followerUsers.indexOfFirst { user -> user.uid == uid }
                            if (current == -1) return@addOnSuccessListener
                            followerUsers[current].followingSince = it.getTimestamp("followingSince") ?: Timestamp.now()
                            followerUsers[current].hasBlockedMe = it.getBoolean("blocked") ?: false
                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("FollowersNumberChanged"))

                            // A true flag adds the uid to blockedByUsers; false or missing removes
                            // every copy.
                            if (it.getBoolean("blocked") == true) blockedByUsers.add(uid) else blockedByUsers.removeAll { b -> b == uid }
                        }
                    }
                }

                // Additions and modifications notify from their callbacks; otherwise notify here
                if (added.isEmpty() && modified.isEmpty()) {
                    // Also reached when the snapshot is null or holds only removals.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("FollowersNumberChanged"))
                }
            }
        // The new registration is in place before the old one is removed.
        followersListener?.remove()
        followersListener = followersRegistration
    }

    // Keeps followingUsers and blockedUsers in step with the current user's following collection,
    // and mirrors each follow or unfollow onto the matching follower's isFollowed flag. A null
    // snapshot is ignored entirely and sends no broadcast.
    private fun setupFollowingListener() {
        val followingRegistration = DBRefs.usersRef
            .document(currentUser.uid)
            .collection("following")
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {

                    val added = mutableListOf<String>()
                    val modified = mutableListOf<String>()
                    val removed = mutableListOf<String>()
                    snapshot.documentChanges.forEach { dc ->
                        val uid = dc.document.id
                        when (dc.type) {
                            DocumentChange.Type.ADDED -> {
                                added.add(uid)

                                // UPDATE MATCHING FOLLOWERS GLOBALLY
                                val index = followerUsers.indexOfFirst { it.uid == uid }
                                // Set at once, so the follower list shows the follow before the
                                // followed user's data is fetched.
                                if (index != -1) followerUsers[index].isFollowed = true
                            }
                            DocumentChange.Type.MODIFIED -> modified.add(uid)
                            DocumentChange.Type.REMOVED -> {
                                removed.add(uid)

                                // UPDATE MATCHING FOLLOWERS GLOBALLY
                                val index = followerUsers.indexOfFirst { it.uid == uid }
                                if (index != -1) followerUsers[index].isFollowed = false
                            }
                        }
                    }

                    // 1. Global List Cleanup
                    followingUsers.removeAll { it.uid in removed }
                    // Unfollowing also takes the uid out of blockedUsers, since this listener
                    // reads block state from the following record.
                    blockedUsers.removeAll { it in removed }

                    // 2. Handle Additions, fetching the users in chunks of 10
                    if (added.isNotEmpty()) {
                        // Each chunk holds at most 10 uids. Each successful chunk broadcasts once,
                        // even when every user in it was already listed; a failed chunk is dropped
                        // silently.
                        added.chunked(10).forEach { chunk ->
                            DBRefs.usersRef.whereIn("uid", chunk).get().addOnSuccessListener { result ->
                                for (doc in result.documents) {
                                    val userData = doc.data ?: continue
                                    val newUser = Person.fromDocumentData(userData)
                                    // The blocked flag comes from the snapshot this listener
                                    // received, not from a new read; a uid missing from it counts
                                    // as not blocked.
                                    newUser.blocked = snapshot.documents.find { it.id == newUser.uid }?.getBoolean("blocked") ?: false

                                    // Skips a user who is already listed, so a uid that arrives
                                    // again as ADDED is not stored twice.
                                    if (!followingUsers.any { it.uid == newUser.uid }) {
                                        followingUsers.add(newUser)

                                        if (newUser.blocked == true) {
                                            if (newUser.uid !in blockedUsers) blockedUsers.add(newUser.uid)
                                        }
                                    }
                                }
                                LocalBroadcastManager.getInstance(this)
                                    .sendBroadcast(Intent("FollowingNumberChanged"))
                            }
                        }
                    }

                    // 3. Handle Modifications
                    modified.forEach { uid ->
                        val index = followingUsers.indexOfFirst { it.uid == uid }
                        // Only users already in the list are refreshed, and the index is found
                        // again in the callback in case the list has changed.
                        if (index != -1) {
                            DBRefs.usersRef.document(currentUser.uid).collection("following").document(uid).get()
                                .addOnSuccessListener { doc ->
                                    val current = followingUsers.indexOfFirst { user -> user.uid == uid }
                                    if (current == -1) return@addOnSuccessListener
                                    // The refreshed record decides the blocked state; a missing
                                    // field reads as false and removes every copy from
                                    // blockedUsers.
                                    followingUsers[current].blocked = doc.getBoolean("blocked") ?: false
                                    if (followingUsers[current].blocked) {
                                        if (uid !in blockedUsers) blockedUsers.add(uid)
                                    } else blockedUsers.removeAll { it == uid }
                                    LocalBroadcastManager.getInstance(this)
                                        .sendBroadcast(Intent("FollowingNumberChanged"))
                                }
                        }
                    }

                    // 4. Additions and modifications notify from their callbacks; otherwise notify here
                    if (added.isEmpty() && modified.isEmpty()) {
                        LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(Intent("FollowingNumberChanged"))
                    }
                }
            }
        followingListener?.remove()
        followingListener = followingRegistration
    }

    // Removes any earlier chat registrations and attaches two new ones, one for games the user
    // attends and one for friend chats. Both feed unreadChats for the badge and globalChats for
    // the chat entries.
    private fun setupChatsListener() {
        chatsListeners.forEach { it?.remove() }
        chatsListeners.clear()
        // Because the query requires attending == true, a game record that stops matching arrives
        // as REMOVED rather than MODIFIED.
        val gameChatsRegistration = DBRefs.usersRef
            .document(currentUser.uid)
            .collection("games")
            .whereEqualTo("attending", true)
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {

                    snapshot.documentChanges.forEach { dc ->
                        val uid = dc.document.id
                        // data is the user's per-game record; the game itself is read from
                        // gamesRef further down.
                        val data = dc.document.data

                        when (dc.type) {
                            DocumentChange.Type.ADDED -> {
                                // 1. BADGE COUNTER (ALWAYS HAPPENS)
                                if ((data["unread"] as? Long ?: 0L) > 0 &&
                                    (data["request"] as? Long ?: 1L) == 1L &&
                                    !unreadChats.contains(uid)
                                ) {
                                    // Example: unread 2 with no request field is counted, because
                                    // request defaults to 1; unread 2 with request 0 is not.
                                    unreadChats.add(uid)
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ChatsNumberChanged"))
                                }
                                // 2. GLOBAL INITIAL LOAD (BREAK LOOP IF EXISTS)
                                var found = false
                                for (chat in globalChats) {
                                    if (chat.uid == uid) {
                                        found = true
                                        break //do not add an existing chat
                                    }
                                }
                                // The GlobalChat is built from the game document, plus unread and
                                // future (default true) taken from the user record captured when
                                // the change arrived.
                                if (!found) {
                                    DBRefs.gamesRef.document(uid).get()
                                        .addOnSuccessListener { gameDoc ->
                                            val gameData = gameDoc.data ?: return@addOnSuccessListener
                                            val chat = GlobalChat.fromDocumentData(uid, gameData)
                                            chat.unread = (data["unread"] as? Long ?: 0L).toInt()
                                            chat.future = data["future"] as? Boolean ?: true
                                            globalChats.add(chat)
                                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("GlobalChatsAdded"))
                                        }
                                }
                            }
                            DocumentChange.Type.MODIFIED -> {
                                // 1. BADGE COUNTER (ALWAYS HAPPENS)
                                if ((data["unread"] as? Long ?: 0L) > 0 &&
                                    (data["request"] as? Long ?: 1L) == 1L &&
                                    data["attending"] != false &&
                                    !unreadChats.contains(uid)
                                ) {
                                    unreadChats.add(uid)
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ChatsNumberChanged"))
                                } else {
                                    // Example: when unread falls to 0 or the field disappears, a
                                    // listed id is removed from the badge and "ChatsNumberChanged"
                                    // is sent.
                                    if (((data["unread"] as? Long ?: 0L) == 0L || (data["request"] as? Long ?: 1L) != 1L ||
                                        data["attending"] == false) && unreadChats.contains(uid)) {
                                        unreadChats.removeAll { it == uid }
                                        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ChatsNumberChanged"))
                                    }
                                }


                                // 2. GLOBAL INITIAL LOAD (BREAK LOOP IF EXISTS)
                                if ((data["request"] as? Long ?: 1L) == 1L && data["attending"] == true) {
                                    var found = false
                                    for (chat in globalChats) {
                                        if (chat.uid == uid) {
                                            found = true

                                            // 3. GLOBAL EXTRA CHANGES (ONLY CHANGES TRIGGERED BY MESSAGES)
                                            val index = globalChats.indexOfFirst { it.uid == uid }
                                            if (index != -1) {
                                                globalChats[index].unread = (data["unread"] as? Long ?: 0L).toInt()
                                                globalChats[index].future = data["future"] as? Boolean ?: true
                                                globalChats[index].modified = true
                                                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("GlobalChatsModified"))
                                            }

                                            break
                                        }
                                    }
                                    if (!found) {
                                        DBRefs.gamesRef.document(uid).get()
                                            .addOnSuccessListener { gameDoc ->
                                                val gameData = gameDoc.data ?: return@addOnSuccessListener
                                                val chat = GlobalChat.fromDocumentData(uid, gameData)
                                                chat.unread = (data["unread"] as? Long ?: 0L).toInt()
                                                chat.future = data["future"] as? Boolean ?: true
                                                globalChats.add(chat)
                                                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("GlobalChatsAdded"))
                                            }
                                    }
                                } else  {
                                    // Otherwise the chat leaves globalChats, and
                                    // "GlobalChatsRemoved" is sent even if it was not listed.
                                    globalChats.removeAll { it.uid == uid }
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("GlobalChatsRemoved"))
                                }
                            }
                            DocumentChange.Type.REMOVED -> {
                                // Both broadcasts go out whether or not the id was in either list.
                                unreadChats.removeAll { it == uid }
                                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ChatsNumberChanged"))

                                globalChats.removeAll { it.uid == uid }
                                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("GlobalChatsRemoved"))
                            }
                        }
                    }
                }
            }
        // chatsListeners keeps both registrations so the next setup can remove them.
        chatsListeners?.add(gameChatsRegistration)

        // Friend chats are keyed by chat document id, and the other participant is named by the
        // otherUser field.
        val friendChatsRegistration = DBRefs.usersRef
            .document(currentUser.uid)
            .collection("friendsChats")
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {

                    snapshot.documentChanges.forEach { dc ->
                        val uid = dc.document.id
                        val data = dc.document.data

                        when (dc.type) {
                            DocumentChange.Type.ADDED -> {
                                // 1. BADGE COUNTER (ALWAYS HAPPENS)
                                if ((data["unread"] as? Long ?: 0L) > 0 &&
                                    !unreadChats.contains(uid) &&
                                    (data["otherUser"] as? String ?: "") !in blockedUsers &&
                                    (data["otherUser"] as? String ?: "") !in blockedByUsers &&
                                    (data["otherUser"] as? String ?: "") != "") {
                                    // A chat whose otherUser is missing, or is in blockedUsers or
                                    // blockedByUsers when the change arrives, is neither counted
                                    // nor loaded. Those lists are filled asynchronously by the
                                    // follow listeners.
                                    unreadChats.add(uid)
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ChatsNumberChanged"))
                                }

                                // 2. GLOBAL INITIAL LOAD (BREAK LOOP IF EXISTS)
                                var found = false
                                for (chat in globalChats) {
                                    if (chat.uid == uid) {
                                        found = true
                                        break
                                    }
                                }
                                if (!found &&
                                    (data["otherUser"] as? String ?: "") !in blockedUsers &&
                                    (data["otherUser"] as? String ?: "") !in blockedByUsers &&
                                    (data["otherUser"] as? String ?: "") != "") {
                                    // Unlike game chats, this entry is built from the other user's
                                    // document.
                                    DBRefs.usersRef.document(data["otherUser"] as? String ?: "").get()
                                        .addOnSuccessListener { userDoc ->
                                            val userData = userDoc.data ?: return@addOnSuccessListener
                                            val chat = GlobalChat.fromDocumentData(uid, userData)
                                            chat.unread = (data["unread"] as? Long ?: 0L).toInt()
                                            globalChats.add(chat)
                                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("GlobalChatsAdded"))
                                        }
                                }
                            }
                            DocumentChange.Type.MODIFIED -> {
                                // 1. BADGE COUNTER (ALWAYS HAPPENS)
                                if ((data["unread"] as? Long ?: 0L) > 0 && !unreadChats.contains(uid)) {
                                    unreadChats.add(uid)
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ChatsNumberChanged"))
                                } else if ((data["unread"] as? Long ?: 0L) == 0L && unreadChats.contains(uid)) {
                                    unreadChats.removeAll { it == uid }
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ChatsNumberChanged"))
                                }

                                // 2. GLOBAL EXTRA CHANGES (ONLY CHANGES TRIGGERED BY MESSAGES)
                                val index = globalChats.indexOfFirst { it.uid == uid }
                                if (index != -1) {
                                    // Copies the new unread count and sets modified on the listed
                                    // entry before broadcasting "GlobalChatsModified".
                                    globalChats[index].unread = (data["unread"] as? Long ?: 0L).toInt()
                                    globalChats[index].modified = true
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("GlobalChatsModified"))
                                }
                            }
                            DocumentChange.Type.REMOVED -> {
                                unreadChats.removeAll { it == uid }
                                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ChatsNumberChanged"))

                                globalChats.removeAll { it.uid == uid }
                                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("GlobalChatsRemoved"))
                            }
                        }
                    }
                }
            }
        chatsListeners?.add(friendChatsRegistration)
    }

    // Attaches two listeners to the same notifications collection: one over unread notifications
    // that feeds pendingNotifications and broadcasts, and one over all notifications that feeds
    // allNotifications without broadcasting.
    private fun setupNotificationsListener() {
        notificationsListeners.forEach { it?.remove() }
        notificationsListeners.clear()
        // Only the 100 newest unread notifications by sent_at are watched. When one is read and
        // leaves the window, an older unread one can enter as ADDED.
        val notificationsRegistrationText = DBRefs.usersRef
            .document(currentUser.uid)
            .collection("notifications")
            .whereEqualTo("read", false)
            .orderBy("sent_at", Query.Direction.DESCENDING)
            .limit(100)
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {
                    snapshot.documentChanges.forEach { dc ->
                        val uid = dc.document.id
                        val data = dc.document.data

                        when (dc.type) {
                            DocumentChange.Type.ADDED -> {
                                // Skip notifications that are already listed
                                var found = false
                                // An entry counts as already listed when both sent_at and title
                                // match; the id is not compared.
                                for (notification in pendingNotifications) {
                                    if (notification.sentAt == (data["sent_at"] as? Long ?: 0L) && notification.title == (data["title"] as? String ?: "")) {
                                        found = true
                                        break //do not add an existing notification
                                    }
                                }
                                if (!found) {
                                    // Missing or mistyped fields fall back to 0, an empty string
                                    // or false. uid comes from the "uid" field, not from the
                                    // document id.
                                    val pendingNotification = AppNotification(
                                        data["uid"] as? String ?: "",
                                        data["sent_at"] as? Long ?: 0L,
                                        data["title"] as? String ?: "",
                                        data["body"] as? String ?: "",
                                        data["type"] as? String ?: "",
                                        data["read"] as? Boolean ?: false,
                                        data["userId"] as? String ?: "",
                                        data["gameId"] as? String ?: ""
                                    )
                                    pendingNotifications.add(pendingNotification)
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("NotificationsNumberChanged"))
                                }
                            }
                            // Removal compares each entry's uid field with the document id, so it
                            // matches only notifications whose stored uid equals their id. Any
                            // change to a notification that is still unread also drops it.
                            DocumentChange.Type.MODIFIED, DocumentChange.Type.REMOVED -> {
                                pendingNotifications.removeAll { it.uid == uid }
                                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("NotificationsNumberChanged"))
                            }
                        }
                    }
                }
            }
        notificationsListeners?.add(notificationsRegistrationText)

        // The same 100-item window by sent_at, but without the read filter.
        val notificationsRegistrationList = DBRefs.usersRef
            .document(currentUser.uid)
            .collection("notifications")
            .orderBy("sent_at", Query.Direction.DESCENDING)
            .limit(100)
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {
                    snapshot.documentChanges.forEach { dc ->
                        val uid = dc.document.id
                        val data = dc.document.data

                        when (dc.type) {
                            DocumentChange.Type.ADDED -> {
                                // Skip notifications that are already listed
                                var found = false
                                for (notification in allNotifications) {
                                    if (notification.sentAt == (data["sent_at"] as? Long ?: 0L) && notification.title == (data["title"] as? String ?: "")) {
                                        found = true
                                        break //do not add an existing notification
                                    }
                                }
                                if (!found) {
                                    val pendingNotification = AppNotification(
                                        data["uid"] as? String ?: "",
                                        data["sent_at"] as? Long ?: 0L,
                                        data["title"] as? String ?: "",
                                        data["body"] as? String ?: "",
                                        data["type"] as? String ?: "",
                                        data["read"] as? Boolean ?: false,
                                        data["userId"] as? String ?: "",
                                        data["gameId"] as? String ?: ""
                                    )
                                    allNotifications.add(pendingNotification)
                                }
                            }
                            // Modifications are ignored, so entries keep the field values they had
                            // when added.
                            DocumentChange.Type.MODIFIED -> {
                            }
                            DocumentChange.Type.REMOVED -> {
                                // Matches on the stored uid against the document id, the same rule
                                // as the pending list.
                                allNotifications.removeAll { it.uid == uid }
                            }
                        }
                    }
                }
            }
        notificationsListeners?.add(notificationsRegistrationList)
    }

    // Keeps favouritePlaces and excludedPlaces in step with their collections. Each list holds the
    // placeId field of its documents, not the document ids.
    private fun setupPlacesListener() {
        val favouritePlacesRegistration = DBRefs.usersRef
            .document(currentUser.uid)
            .collection("favourite_places")
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {
                    snapshot.documentChanges.forEach { dc ->
                        val placeId = dc.document.data["placeId"] as? String ?: ""
                        // MODIFIED falls into else and is ignored, so changing placeId inside an
                        // existing document leaves the old value in the list.
                        when (dc.type) {
                            DocumentChange.Type.ADDED -> {
                                if (!favouritePlaces.contains(placeId)) {
                                    favouritePlaces.add(placeId)
                                }
                            }
                            DocumentChange.Type.REMOVED -> {
                                favouritePlaces.removeAll { it == placeId }
                            }
                            else -> {}
                        }
                    }
                }
            }
        // The new registration is in place before the previous one is removed.
        favouritePlacesListener?.remove()
        favouritePlacesListener = favouritePlacesRegistration

        val excludedPlacesRegistration = DBRefs.usersRef
            .document(currentUser.uid)
            .collection("excluded_places")
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {
                    snapshot.documentChanges.forEach { dc ->
                        val placeId = dc.document.data["placeId"] as? String ?: ""
                        // Same handling as favourites: adds skip duplicates, removals drop every
                        // copy and modifications are ignored.
                        when (dc.type) {
                            DocumentChange.Type.ADDED -> {
                                if (!excludedPlaces.contains(placeId)) {
                                    excludedPlaces.add(placeId)
                                }
                            }
                            DocumentChange.Type.REMOVED -> {
                                excludedPlaces.removeAll { it == placeId }
                            }
                            else -> {}
                        }
                    }
                }
            }
        excludedPlacesListener?.remove()
        excludedPlacesListener = excludedPlacesRegistration
    }

    // Dismisses the offline dialog so its window is not left attached to a destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        noInternetDialog?.dismiss()
    }

    // If no fragment carries the "HomeFragment" tag, for example before the onCreate transaction
    // commits, the safe cast yields null and the action is dropped.
    override fun performAction(gameId: String) {
        // Forward the notification action to the HomeFragment found by its tag
        val homeFragment = supportFragmentManager.findFragmentByTag("HomeFragment") as? HomeFragment

        homeFragment?.onNotificationAction(gameId)
    }
}
