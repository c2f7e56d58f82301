/*
 * Displays the cached notifications, newest first, in a Groupie RecyclerView, with one row type
 * per notification kind, and offers a way to turn push notifications on. onViewCreated binds the
 * views, registers the permission launcher, builds the rows and queries the current user's unread
 * notification documents. Each of those documents is then marked read remotely and in the shared
 * allNotifications and pendingNotifications lists. Closing, through the back button or the system
 * back gesture, rebuilds the rows from allNotifications, pops the back stack and makes the bottom
 * navigation visible. The shouldInitRecyclerView flag decides whether a row update creates the
 * adapter or only refreshes its section.
 */
package com.valvovex.outyplay.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.allNotifications
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.databinding.PendingNotificationsFragmentBinding
import com.valvovex.outyplay.model.AppNotification
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.pendingNotifications
import com.valvovex.outyplay.recyclerview.item.NotificationGameRecycler
import com.valvovex.outyplay.recyclerview.item.NotificationRecycler
import com.valvovex.outyplay.recyclerview.item.NotificationUserRecycler
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

class PendingNotifications : Fragment() {
    /**
     * Starts true so that the first updateRecyclerView call creates the adapter; initRecyclerView
     * sets it to false, and later calls only update the section.
     */
    private var shouldInitRecyclerView = true
    /**
     * Assigned only in initRecyclerView, so updateItems must not run before the first
     * updateRecyclerView call.
     */
    private lateinit var notificationsSection: Section
    /**
     * The same list is filled in onViewCreated and cleared and refilled in handleClose.
     */
    private val items = ArrayList<com.xwray.groupie.Item<GroupieViewHolder>>()
    private lateinit var pendingNotificationsActivity: FragmentActivity
    private var pendingNotificationsContext: Context? = null
    private lateinit var pendingNots: PendingNotificationsFragmentBinding
    private var notifications: MutableList<AppNotification> = ArrayList()
    private lateinit var launcherNotifications: ActivityResultLauncher<String>
    private lateinit var currentView: View
    /**
     * Stays null unless the hosting context implements NotificationActionListener; game rows
     * receive it as given, null included.
     */
    private var listener: NotificationActionListener? = null

    /**
     * Implemented by the host to receive a game id from notification rows.
     */
    interface NotificationActionListener {
        fun performAction(gameId: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NotificationActionListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.pending_notifications_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentView = view
        pendingNots = PendingNotificationsFragmentBinding.bind(view)
        pendingNotificationsContext = context
        pendingNotificationsActivity = requireActivity()

        // The result callback runs createToken when permission is granted; on denial it opens this
        // app's details page in system settings so notifications can be enabled by hand.
        launcherNotifications = registerForActivityResult(
            ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted == true) {
                createToken()
            } else {
                val intent =
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts(
                    "package", requireContext().packageName,
                    null
                )
                requireActivity().startActivity(intent)

            }
        }

        // Sorts a copy, so the order of the shared list is left alone; sentAt values 5, 9 and 7
        // display as 9, 7 and 5.
        notifications = allNotifications.sortedByDescending { it.sentAt }.toMutableList()

        // Only the label text and the button visibility depend on the push state; the label itself
        // becomes visible only when the list is empty.
        pushNotificationsAreOff(pendingNotificationsContext!!) { areDisabled ->
            if (areDisabled) {
                pendingNots.emptyNotificationLabel.text =
                    getString(R.string.empty_notifications_push)
                pendingNots.notificationsBtn.visibility = View.VISIBLE
            } else {
                pendingNots.emptyNotificationLabel.text =
                    getString(R.string.empty_notifications)
                pendingNots.notificationsBtn.visibility = View.GONE
            }
        }

        pendingNots.notificationsBtn.setOnClickListener {
            checkPushNotification()
        }

        if (notifications.isEmpty()) {
            pendingNots.emptyNotificationLabel.visibility = View.VISIBLE
        } else {
            pendingNots.recyclerViewNotification.visibility = View.VISIBLE
            for (notification in notifications) {
                // A user row needs a non-empty userId that is in neither block list and one of
                // four types. Otherwise a new_invitation with a gameId gets a game row, and
                // everything else falls through to a plain row. For example, a new_follower from a
                // blocked user gets NotificationRecycler.
                if (notification.userId != ""
                    && notification.userId !in blockedUsers
                    && notification.userId !in blockedByUsers
                    && (notification.type.equals("new_signup") || notification.type.equals("new_follower")
                            || notification.type.equals("user_joined_game") || notification.type.equals("look_for_players"))) {
                    items.add(
                        NotificationUserRecycler(notification, pendingNotificationsActivity, this)
                    )
                } else if (notification.gameId != "" && notification.type.equals("new_invitation")) {
                    items.add(
                        NotificationGameRecycler(
                            notification, pendingNotificationsActivity, this,
                            pendingNotificationsContext!!, currentView, listener
                        )
                    )
                } else {
                    items.add(NotificationRecycler(notification))
                }
            }
            // On this first call the adapter is created, because shouldInitRecyclerView is still
            // true.
            updateRecyclerView(items)
        }

        pendingNots.btnBack.setOnClickListener {
            handleClose()
        }

        // Fetches only the documents whose read field is false in the current user's notifications
        // collection.
        val unreadNotifications = DBRefs.usersRef
            .document(currentUser.uid).collection("notifications")
            .whereEqualTo("read", false)
            .get()

        // Mark each unread notification as read, remotely and in the cached lists
        unreadNotifications.addOnSuccessListener { snapshot ->
            for (document in snapshot.documents) {
                // Each document is updated on its own. The cached entries, matched by uid against
                // the document id, are flipped only after that write succeeds, and an index of -1
                // means no cached copy, so nothing changes.
                DBRefs.usersRef.document(currentUser.uid)
                    .collection("notifications").document(document.id)
                    .update(mapOf("read" to true))
                    .addOnSuccessListener {
                        run {
                            val idx = allNotifications.indexOfFirst { it.uid == document.id }
                            if (idx != -1) {
                                allNotifications[idx].read = true
                            }
                            val idx2 = pendingNotifications.indexOfFirst { it.uid == document.id }
                            if (idx2 != -1) {
                                pendingNotifications[idx2].read = true
                            }
                        }
                    }
            }
        }
        // Handle back press
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            // Registered with viewLifecycleOwner, so the callback is removed together with this
            // fragment's view.
            override fun handleOnBackPressed() {
                // Handle back press within the fragment
                handleClose()
            }
        })
    }

    private fun checkPushNotification() {
        // Hides the button straight away; enablePushNotifications receives the launcher whose
        // result callback was registered in onViewCreated.
        pendingNots.notificationsBtn.visibility = View.GONE
        enablePushNotifications(pendingNotificationsContext!!, launcherNotifications)
    }

    private fun handleClose() {
        // Rebuilds the rows from allNotifications in its stored order, not from the sorted copy,
        // using the same classification as onViewCreated.
        items.clear()
        for (notification in allNotifications) {
            if (notification.userId != ""
                && notification.userId !in blockedUsers
                && notification.userId !in blockedByUsers
                && (notification.type.equals("new_signup") || notification.type.equals("new_follower")
                        || notification.type.equals("user_joined_game") || notification.type.equals("look_for_players"))) {
                items.add(
                    NotificationUserRecycler(notification, pendingNotificationsActivity, this)
                )
            } else if (notification.gameId != "" && notification.type.equals("new_invitation")) {
                items.add(
                    NotificationGameRecycler(notification, pendingNotificationsActivity, this,
                        pendingNotificationsContext!!, currentView, listener)
                )
            } else {
                items.add(NotificationRecycler(notification))
            }
        }
        updateRecyclerView(items)

        pendingNots.btnBack.apply {
            this.bounceButton()
        }
        // Pops this fragment off the back stack, then makes the activity's bottom navigation
        // visible.
        parentFragmentManager.popBackStack()
        val bottomNavigation =
            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigation.visibility = View.VISIBLE
    }

    /**
     * Uses a vertical LinearLayoutManager and a GroupAdapter holding one Section with all the
     * rows; setting itemAnimator to null turns off change animations.
     */
    private fun initRecyclerView(dataItem: List<Item<GroupieViewHolder>>) {
        pendingNots.recyclerViewNotification.apply {
            layoutManager = LinearLayoutManager(pendingNotificationsActivity)
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                notificationsSection = Section(dataItem)
                add(notificationsSection)
            }
            itemAnimator = null
        }
        shouldInitRecyclerView = false
    }

    private fun updateItems(dataItem: List<Item<GroupieViewHolder>>) {
        // Groupie's Section.update compares the new list with the current contents and notifies
        // the adapter only of the differences.
        notificationsSection.update(dataItem)
    }

    private fun updateRecyclerView(dataItem: List<Item<GroupieViewHolder>>) {
        // The flag sends the first call to initRecyclerView and every later call to updateItems.
        if (shouldInitRecyclerView) {
            initRecyclerView(dataItem)
        } else {
            updateItems(dataItem)
        }
    }
}
