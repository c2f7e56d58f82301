/*
 * Shows a menu of account actions: it opens sub-screens, shares invite links and a QR screen,
 * opens mail and web pages, and deletes the account. Most taps add another fragment into
 * full_fragment_container, hide this one with a back-stack entry, and set the bottom navigation to
 * invisible. The notification and chat icons read shared unread collections. A local broadcast
 * receiver refreshes them between onResume and onPause. Every handler uses the binding and
 * activity fields set in onViewCreated. Account deletion issues Firestore deletes in two waves,
 * the second 2000 ms later after MainActivity restarts, and then resets the in-memory user
 * globals.
 */
package com.valvovex.outyplay.controller.more

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.messaging.FirebaseMessaging
import com.valvovex.outyplay.MainActivity
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.profile.NotificationsBS
import com.valvovex.outyplay.controller.profile.QrFragment
import com.valvovex.outyplay.databinding.MoreFragmentBinding
import com.valvovex.outyplay.model.SkillLevel
import com.valvovex.outyplay.model.Sport
import com.valvovex.outyplay.model.User
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.model.currentUserSkills
import com.valvovex.outyplay.model.currentUserSports
import com.valvovex.outyplay.pendingNotifications
import com.valvovex.outyplay.unreadChats
import com.valvovex.outyplay.utils.BlockedList
import com.valvovex.outyplay.utils.DBRefs.friendsChatsRef
import com.valvovex.outyplay.utils.DBRefs.gamesRef
import com.valvovex.outyplay.utils.DBRefs.storageRef
import com.valvovex.outyplay.utils.DBRefs.usersRef
import com.valvovex.outyplay.utils.ExcludedPlacesList
import com.valvovex.outyplay.utils.FavouritePlacesList
import com.valvovex.outyplay.utils.Feedback
import com.valvovex.outyplay.utils.GlobalChats
import com.valvovex.outyplay.utils.Keys.websiteUrlPro
import com.valvovex.outyplay.utils.PendingNotifications
import com.valvovex.outyplay.utils.Values.appVersion
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.currentUserID
import com.valvovex.outyplay.utils.removeListeners
import com.valvovex.outyplay.utils.requestReview
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

class MoreFragment : Fragment() {
    
    /**
     * Captured in onViewCreated. onPause, rateApp and inviteFriends read it with !!, so they rely
     * on onViewCreated having run first.
     */
    private var moreContext: Context? = null
    /**
     * The same instance is registered twice in onResume, once per action filter. One
     * unregisterReceiver call in onPause removes both registrations.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent, or any other action, matches no branch and is ignored.
            when (intent?.action) {
                "NotificationsNumberChanged" -> {
                    updateNotifications()
                }
                "ChatsNumberChanged" -> {
                    updateChats()
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout here. The view binding is attached later in onViewCreated with
        // bind().
        return inflater.inflate(R.layout.more_fragment, container, false)
    }
    
    /**
     * These lateinit fields are set only in onViewCreated. Reading one before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var more: MoreFragmentBinding
    private lateinit var currentView: View
    private lateinit var fragmentActivity: FragmentActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        currentView = view
        // bind() wraps the view that onCreateView already inflated, so the layout is not inflated
        // a second time.
        more = MoreFragmentBinding.bind(view)
        moreContext = context
        fragmentActivity = requireActivity()
        
        
        // Each click listener just forwards to a private method below. The ones that open a new
        // screen hide this fragment and the bottom navigation.
        more.notificationsBtn.setOnClickListener {
            openNotifications()
        }
        
        more.chatBtn.setOnClickListener {
            openChats()
        }
        
        more.favouritePlacesContainer.setOnClickListener {
            goToFavouritePlaces()
        }
        
        more.notificationsContainer.setOnClickListener {
            goToNotifications()
        }
        
        more.rateContainer.setOnClickListener {
            rateApp()
        }
        
        more.feedbackContainer.setOnClickListener {
            openFeedback()
        }
        
        more.inviteContainer.setOnClickListener {
            inviteFriends()
        }
        
        more.qrContainer.setOnClickListener {
            shareQR()
        }
        
        more.contactContainer.setOnClickListener {
            sendEmailWithApp()
        }
        
        more.excludedPlacesContainer.setOnClickListener {
            goToExcludedPlaces()
        }
        
        more.blockedContainer.setOnClickListener {
            openBlockedUsers()
        }
        
        more.deleteContainer.setOnClickListener {
            deleteAccount()
        }
        
        more.privacyLabel.setOnClickListener {
            openPrivacy()
        }
        
        more.termsLabel.setOnClickListener {
            openTerms()
        }

        // Fills the app_version format string with the shared appVersion value.
        more.versionLabel.text = getString(R.string.app_version, appVersion)
        
        // Sets the icons once from the current shared state. The receiver is not registered until
        // onResume, so changes made before that would otherwise not be shown.
        updateNotifications()
        updateChats()
        
        // Intercept back navigation to prevent fragment from closing
        val callback = object : OnBackPressedCallback(true) {
            // Leaving this body empty means a back press that reaches this callback does nothing
            // at all.
            override fun handleOnBackPressed() {
                // Do nothing to intercept back action
            }
        }
        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        // hide() keeps the view alive, so it stays registered while a sub-screen added from here
        // is visible. Callbacks added after it run first.
        val onBackPressedDispatcher: OnBackPressedDispatcher = requireActivity().onBackPressedDispatcher
        onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }
    
    override fun onResume() {
        super.onResume()
        val context = requireContext()
        
        LocalBroadcastManager.getInstance(context).run {
            // Registered in onResume and unregistered in onPause, so icons update from broadcasts
            // only while this fragment is resumed.
            registerReceiver(broadcastReceiver, IntentFilter("NotificationsNumberChanged"))
            registerReceiver(broadcastReceiver, IntentFilter("ChatsNumberChanged"))
        }
    }
    
    override fun onPause() {
        super.onPause()
        // Uses the context captured in onViewCreated rather than requireContext().
        LocalBroadcastManager.getInstance(moreContext!!).run {
            unregisterReceiver(broadcastReceiver)
        }
    }
    
    /**
     * An empty pendingNotifications shows the plain icon. One or more entries shows the unread
     * variant.
     */
    private fun updateNotifications() {
        if (pendingNotifications.isNotEmpty()) {
            more.notificationsBtn.setImageResource(R.drawable.ic_notifications_unread)
        }
        else {
            more.notificationsBtn.setImageResource(R.drawable.ic_notifications)
        }
    }
    
    private fun openNotifications() {
        // This add-hide-addToBackStack pattern repeats in the other navigation methods. Popping
        // the back stack removes the added screen and shows this fragment again. commit() is
        // asynchronous, but the bottom bar is hidden at once.
        parentFragmentManager.beginTransaction().apply {
            val notifications = PendingNotifications()
            add(R.id.full_fragment_container, notifications)
            hide(this@MoreFragment)
            addToBackStack(null)
            commit()
            fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
        }
    }
    
    /**
     * Same rule as updateNotifications, driven by the unreadChats collection.
     */
    private fun updateChats() {
        if (unreadChats.isNotEmpty()) {
            more.chatBtn.setImageResource(R.drawable.ic_chats_unread)
        }
        else {
            more.chatBtn.setImageResource(R.drawable.ic_chats)
        }
    }
    
    private fun openChats() {
        parentFragmentManager.beginTransaction().apply {
            val chats = GlobalChats()
            add(R.id.full_fragment_container, chats)
            hide(this@MoreFragment)
            addToBackStack(null)
            commit()
            fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
        }
    }
    
    private fun goToFavouritePlaces() {
        parentFragmentManager.beginTransaction().apply {
            val favouritePlacesList = FavouritePlacesList()
            // The list screen gets the activity reference before it is added, so it already has it
            // when its own lifecycle starts.
            favouritePlacesList.fragmentActivity = fragmentActivity
            add(R.id.full_fragment_container, favouritePlacesList)
            hide(this@MoreFragment)
            addToBackStack(null)
            commit()
            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
        }
    }
    
    
    private fun goToNotifications() {
        // The container is disabled and then re-enabled 3000 ms later, so taps inside that window
        // open no second sheet.
        more.notificationsContainer.isClickable = false
        
        val bottomSheet = NotificationsBS()
        // The bottom sheet goes to the activity's supportFragmentManager, not to
        // parentFragmentManager, and this fragment is not hidden.
        bottomSheet.show(fragmentActivity.supportFragmentManager, bottomSheet.tag)
        
        // Prevent multiple taps
        Handler(Looper.getMainLooper()).postDelayed({
            more.notificationsContainer.isClickable = true
        }, 3000)
    }
    
    
    private fun rateApp() {
        // The review flow needs both a context and the activity. The analytics event is logged
        // right after the request is issued, whatever its outcome.
        requestReview(moreContext!!, fragmentActivity)
        
        analytics("rate_app_in_profile_android")
    }
    
    
    private fun openFeedback() {
        more.feedbackContainer.isClickable = false
        // Applies ADJUST_NOTHING to the whole activity window, so the keyboard on the feedback
        // screen does not resize the layout. This mode is not restored here.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        
        parentFragmentManager.beginTransaction().apply {
            add(R.id.full_fragment_container, Feedback())
            hide(this@MoreFragment)
            addToBackStack(null)
            commit()
            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
        }
        
        // Prevent multiple taps
        Handler(Looper.getMainLooper()).postDelayed({
            more.feedbackContainer.isClickable = true
        }, 3000)
    }
    
    
    private fun inviteFriends() {
        // The button is disabled at once and re-enabled after 3000 ms, even if link generation is
        // still running or has failed.
        more.inviteContainer.isClickable = false

        // An empty shareLink means no link was generated yet. A non-empty one is reused without
        // calling Branch.
        if (currentUser.shareLink != "") {
            openShare(currentUser.shareLink)
        }
        else {
            // Describes the shared content for Branch. The canonical identifier is the same fixed
            // value for every user.
            val buo = BranchUniversalObject()
                .setCanonicalIdentifier("appInvitation")
                .setTitle(getString(R.string.join_outyplay))
                .setContentImageUrl("https://firebasestorage.googleapis.com/v0/b/example-bucket/o/logo.png?alt=media&token=YOUR_STORAGE_TOKEN")

            // The control parameter "invitedBy" carries the inviter's uid inside the link. The
            // backslash keeps "$desktop_url" a literal key instead of a Kotlin string template.
            val lp = LinkProperties()
                .setFeature("invite")
                .setChannel("App")
                .addControlParameter("\$desktop_url", websiteUrlPro)
                .addControlParameter("invitedBy", currentUser.uid)
            // The callback runs asynchronously. If url is null, nothing is shared or stored, and
            // the error is not read.
            buo.generateShortUrl(moreContext!!, lp) { url, error ->
                if (url != null) {
                    // The link is cached and saved even when the fragment is no longer attached.
                    // Only the share sheet is skipped, since openShare calls requireActivity().
                    if (isAdded) openShare(url)
                    currentUser.shareLink = url
                    // Saving shareLink on the user document, as well as in memory, lets later taps
                    // in this session take the cached branch at the start of this method.
                    usersRef.document(currentUserID()!!).update(mapOf(
                        "shareLink" to url,
                    ))
                }
            }
        }

        // Logged on every tap, before the asynchronous link request has finished.
        analytics("invite_friends_profile_android")

        // Prevent multiple taps
        Handler(Looper.getMainLooper()).postDelayed({
            more.inviteContainer.isClickable = true
        }, 3000)
    }

    private fun openShare(url: String) {
        // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app each
        // time.
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, url)
        shareIntent.type = "text/plain"
        requireActivity().startActivity(Intent.createChooser(shareIntent, getString(R.string.join_outyplay)))
    }
    
    
    private fun shareQR() {
        more.qrContainer.isClickable = false
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        
        parentFragmentManager.beginTransaction().apply {
            add(R.id.full_fragment_container, QrFragment())
            hide(this@MoreFragment)
            addToBackStack(null)
            commit()
            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
        }
        
        analytics("share_qr_code_android")
        
        // Prevent multiple taps
        Handler(Looper.getMainLooper()).postDelayed({
            more.qrContainer.isClickable = true
        }, 3000)
    }
    
    
    private fun sendEmailWithApp() {
        // The mailto: URI has no address. The recipient is passed in EXTRA_EMAIL, and
        // ACTION_SENDTO with mailto limits the choice to email apps. If no such app is installed,
        // nothing is opened.
        val myData = "mailto:"
        val i = Intent(Intent.ACTION_SENDTO)
        i.data = Uri.parse(myData)
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@app.example"))
        try {
            startActivity(i)
        } catch (e: ActivityNotFoundException) {
        }
    }
    
    
    private fun openPrivacy() {
        // Only the language code is matched, not the region. For example "pt" in both Brazil and
        // Portugal maps to the Portuguese page. Any language other than it, es, fr or pt gets the
        // English page.
        val language = Locale.getDefault().language
        val privacy = when {
            language.startsWith("it") -> {
                "https://app.example/it/privacy"
            }
            language.startsWith("es") -> {
                "https://app.example/es/privacy"
            }
            language.startsWith("fr") -> {
                "https://app.example/fr/privacy"
            }
            language.startsWith("pt") -> {
                "https://app.example/pt/privacy"
            }
            else -> {
                "https://app.example/en/privacy"
            }
        }
        // The URL object only validates the string. A MalformedURLException leaves url null, and
        // then no activity is started.
        var url: URL? = null
        try {
            url = URL(privacy)
        } catch (e: MalformedURLException) {
        }
        if (url != null) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())))
        }
    }
    
    
    
    /**
     * Same locale selection and validation as openPrivacy, pointing at the terms pages.
     */
    private fun openTerms() {
        val language = Locale.getDefault().language
        val terms = when {
            language.startsWith("it") -> {
                "https://app.example/it/terms"
            }
            language.startsWith("es") -> {
                "https://app.example/es/terms"
            }
            language.startsWith("fr") -> {
                "https://app.example/fr/terms"
            }
            language.startsWith("pt") -> {
                "https://app.example/pt/terms"
            }
            else -> {
                "https://app.example/en/terms"
            }
        }
        var url: URL? = null
        try {
            url = URL(terms)
        } catch (e: MalformedURLException) {
        }
        if (url != null) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())))
        }
    }
    
    
    private fun goToExcludedPlaces() {
        parentFragmentManager.beginTransaction().apply {
            // Same hand-off as goToFavouritePlaces: the activity is set before the list is added
            // and shown.
            val excludedPlacesList = ExcludedPlacesList()
            excludedPlacesList.fragmentActivity = fragmentActivity
            add(R.id.full_fragment_container, excludedPlacesList)
            hide(this@MoreFragment)
            addToBackStack(null)
            commit()
            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
        }
    }
    
    
    private fun openBlockedUsers() {
        parentFragmentManager.beginTransaction().apply {
            // The blocked-users list gets the activity reference before being added, like the
            // other list screens.
            val blockedList = BlockedList()
            blockedList.fragmentActivity = fragmentActivity
            add(R.id.full_fragment_container, blockedList)
            hide(this@MoreFragment)
            addToBackStack(null)
            commit()
            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
        }
    }
    
    
    private fun deleteAccount() {
        // The positive button is labelled close and has a null listener, so it only dismisses. The
        // negative button starts deletion, with no further confirmation.
        val alert = AlertDialog.Builder(context)
        alert.setTitle(getString(R.string.want_to_delete))
        alert.setMessage(getString(R.string.want_to_delete_subtitle))
        alert.setPositiveButton(getString(R.string.close), null)
        alert.setNegativeButton(getString(R.string.delete_account)) { dialog, whichButton ->
            
            analytics("user_deleted_account_android")
            
            deleteUserData()
            
        }
        alert.show()
    }
    
    private fun deleteUserData() {
        // Called before any delete is issued.
        removeListeners()
        
        // The uid is read once and captured, so the delayed block still has it after currentUser
        // is replaced with default values.
        val uid = currentUserID()!!
        
        // 1 - DELETE GAMES
        gamesRef.whereEqualTo("createdBy", uid).get().addOnSuccessListener {
            for (doc in it) {
                // Messages
                gamesRef.document(doc.id).collection("messages").get().addOnSuccessListener { messages ->
                    for (message in messages) {
                        gamesRef.document(doc.id).collection("messages").document(message.id).delete()
                    }
                }
                
                // Private Chats
                gamesRef.document(doc.id).collection("privateChats").get().addOnSuccessListener { privateChats ->
                    for (privateChat in privateChats) {
                        gamesRef.document(doc.id).collection("privateChats").document(privateChat.id).delete()
                    }
                }
                
                // Participants
                gamesRef.document(doc.id).collection("participants").get().addOnSuccessListener { participants ->
                    for (participant in participants) {
                        gamesRef.document(doc.id).collection("participants").document(participant.id).delete()
                        // Each participant's mirror entry for this game in their own games
                        // collection is removed too, along with that entry's privateChats.
                        usersRef.document(participant.id).collection("games").document(doc.id).delete()
                        
                        // Also delete the participant's private chats of this game
                        usersRef.document(participant.id).collection("games").document(doc.id).collection("privateChats").get().addOnSuccessListener { userPrivateChats ->
                            if (userPrivateChats.documents.size > 0) {
                                for (userPrivateChat in userPrivateChats.documents) {
                                    usersRef.document(participant.id).collection("games").document(doc.id).collection("privateChats").document(userPrivateChat.id).delete()
                                }
                            }
                        }
                    }
                }
                
                // Photos
                gamesRef.document(doc.id).collection("photos").get().addOnSuccessListener { photos ->
                    for (photo in photos) {
                        gamesRef.document(doc.id).collection("photos").document(photo.id).delete()
                    }
                }
                
                // Invitations
                gamesRef.document(doc.id).collection("invitations").get().addOnSuccessListener { invitations ->
                    for (invitation in invitations) {
                        gamesRef.document(doc.id).collection("invitations").document(invitation.id).delete()
                    }
                }
                
                // The game document delete is issued straight away and does not wait for the
                // subcollection reads above. Those callbacks still delete by the saved doc.id.
                gamesRef.document(doc.id).delete()
            }
        }
        
        // 2 - Delete profile picture
        deleteProfilePicture()
        
        // Second wave, 2000 ms later. The app restarts into MainActivity and this activity
        // finishes. The remaining Firestore deletes are issued afterwards and depend only on the
        // captured uid.
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(Intent(requireActivity(), MainActivity::class.java))
            requireActivity().finish()
            
            // 3 - Remove the user from joined games
            usersRef.document(uid).collection("games").get().addOnSuccessListener {
                // Covers the games the user joined, found through their own games index, including
                // the ones they created.
                for (doc in it) {
                    usersRef.document(uid).collection("games").document(doc.id).delete()
                    // Removes the user from that game's participants. The photos loop below
                    // deletes only photos whose uploadedBy equals uid.
                    gamesRef.document(doc.id).collection("participants").document(uid).delete()
                    
                    // Delete user's photos in those games
                    gamesRef.document(doc.id).collection("photos").get().addOnSuccessListener { photos ->
                        for (photo in photos) {
                            if (photo["uploadedBy"] == uid) {
                                gamesRef.document(doc.id).collection("photos").document(photo.id).delete()
                            }
                        }
                    }
                }
            }
            
            // Both sides of each follow link are removed: the user's following entry and the
            // followed user's followers entry for uid.
            usersRef.document(uid).collection("following").get().addOnSuccessListener { following ->
                for (doc in following.documents) {
                    usersRef.document(uid).collection("following").document(doc.id).delete()
                    usersRef.document(doc.id).collection("followers").document(uid).delete()
                }
            }
            
            // Mirror of the following cleanup. Each follower's following entry pointing at uid is
            // deleted as well.
            usersRef.document(uid).collection("followers").get().addOnSuccessListener { followers ->
                for (doc in followers.documents) {
                    usersRef.document(uid).collection("followers").document(doc.id).delete()
                    usersRef.document(doc.id).collection("following").document(uid).delete()
                }
            }
            
            // Delete invitations
            usersRef.document(uid).collection("invitations").get().addOnSuccessListener { invitations ->
                for (doc in invitations.documents) {
                    usersRef.document(uid).collection("invitations").document(doc.id).delete()
                }
            }
            
            // Delete Notifications
            usersRef.document(uid).collection("notifications").get().addOnSuccessListener { notifications ->
                for (doc in notifications.documents) {
                    usersRef.document(uid).collection("notifications").document(doc.id).delete()
                }
            }
            
            // Delete Favourite places
            usersRef.document(uid).collection("favourite_places").get().addOnSuccessListener { favouritePlaces ->
                for (doc in favouritePlaces.documents) {
                    usersRef.document(uid).collection("favourite_places").document(doc.id).delete()
                }
            }
            
            // Delete Excluded places
            usersRef.document(uid).collection("excluded_places").get().addOnSuccessListener { excludedPlaces ->
                for (doc in excludedPlaces.documents) {
                    usersRef.document(uid).collection("excluded_places").document(doc.id).delete()
                }
            }
            
            // Personal chats
            usersRef.document(uid).collection("friendsChats").get().addOnSuccessListener { personalChats ->
                for (personalChat in personalChats) {
                    // The chat's messages are read and deleted before the chat document delete is
                    // issued. The two requests are not chained, so they can finish in either
                    // order.
                    friendsChatsRef.document(personalChat.id).collection("messages").get().addOnSuccessListener { chatMessages ->
                        for (chatMessage in chatMessages) {
                            friendsChatsRef.document(personalChat.id).collection("messages").document(chatMessage.id).delete()
                        }
                    }
                    friendsChatsRef.document(personalChat.id).delete()
                    
                    // Delete from all places with this chatId
                    val chatId = personalChat.id.split("_")
                    usersRef.document(chatId[0]).collection("friendsChats").document(personalChat.id).delete()
                    usersRef.document(chatId[1]).collection("friendsChats").document(personalChat.id).delete()
                }
            }
            
            // 4 - Delete user document
            usersRef.document(uid).delete()
            
            // 5 - Clear preferences
            context?.getSharedPreferences("com.valvovex.outyplay", Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
            
            // 6 - Delete fcm token
            FirebaseMessaging.getInstance().deleteToken()
            
            // 7 - Reset users vars
            val geoPoint = GeoPoint(0.0, 0.0)
            currentUser = User("", "", 0, "", false, "", geoPoint, "", 0, "01-01-2023", "", 0, 100, true, true, true, true, true, true, true, true, true, true, true, true, "default", 0, true, "01-01-2023", 0, 0, "01-01-2023", "", "01-01-2023", 0, 0, "01-01-2023", true, 0, "01-01-2023", 0, "01-01-2023", 0, "01-01-2023", true, 0, "01-01-2023", "", "01-01-2023", 0, "01-01-2023", 0, false, "", 0, 0, "", "01-01-2023", 0, "01-01-2023", 0, "01-01-2023", 0, "", "01-01-2023", 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "01-01-2023", 0, "01-01-2023", 0, "01-01-2023", 0, "01-01-2023", 0, "01-01-2023", 0, "01-01-2023", "01-01-2023")
            // Nine sport flags, all false.
            currentUserSports = Sport(false, false,false,false,false,false,false,false,false)
            // Nine zero skill values and nine empty lists.
            currentUserSkills = SkillLevel(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf())
            currentUserFavoriteSports = arrayListOf()
        }, 2000)
        
        // Logged as soon as deletion is scheduled, before the delayed wave runs. A deletion
        // therefore logs both this event and user_deleted_account_android.
        analytics("deleted_account_android")
    }
    
    
    /**
     * Runs before the delayed reset of currentUser, so currentUser.picture and uid still hold the
     * deleted user's values.
     */
    private fun deleteProfilePicture() {
        // Only pictures containing "users" are treated as files in this app's storage. The file
        // name is the text between "picture/" and the first "?", in a storage path
        // ("users/abc/picture/img.jpg") or a download URL (".../users%2Fabc%2Fpicture%2Fimg.jpg?alt=media").
        if (currentUser.picture.length > 0 && currentUser.picture.contains("users")) {
            // Uri.decode turns %2F into /, so both path forms split the same way. Index 1 is the
            // text after the first "picture/".
            val fileNameArr = Uri.decode(currentUser.picture).split("picture/")
            // Element 0 is the text before the first "?". A picture string without "?" keeps its
            // whole tail as the file name.
            val fileName = fileNameArr[1].split("?")
            val deletePictureRef = storageRef.child("users").child(currentUser.uid).child("picture").child(fileName[0])
            deletePictureRef.delete()
        }
    }
}
