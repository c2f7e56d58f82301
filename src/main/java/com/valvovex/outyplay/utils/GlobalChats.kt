/*
 * Shows the user's chat list, covering private friend chats and game chats, and keeps it current.
 * It takes chats from the shared globalChats list into the local chats list and builds one
 * GlobalChatRecycler row per chat in items. Broadcast actions route to chatAdded, chatModified and
 * chatRemoved. Each of these reads the newest message of a chat from Firestore, then re-sorts,
 * moves or drops rows, and pushes items through updateRecyclerView. Opening a chat adds a
 * ChatFragment over full_fragment_container, hides this fragment and the bottom navigation, and
 * puts the step on the back stack. The receiver is registered in onResume and removed in onPause,
 * and onViewCreated must run before any handler touches the binding.
 */
package com.valvovex.outyplay.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.games.ChatFragment
import com.valvovex.outyplay.databinding.GlobalChatFragmentBinding
import com.valvovex.outyplay.globalChats
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.GlobalChat
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.GlobalChatRecycler
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The fragment shares its state with the Firestore and coroutine callbacks it hands out, and those
 * callbacks reach back into it through the fragment reference they are given.
 */
class GlobalChats: Fragment() {

    private var currentView: View? = null

    /**
     * This is set in onViewCreated, and any method that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var chatsFragment: GlobalChatFragmentBinding

    /**
     * This is captured in onViewCreated. onPause and checkPushNotification dereference it with !!,
     * so they depend on that capture having happened.
     */
    private var chatsContext: Context? = null
    internal lateinit var chatsActivity: FragmentActivity

    /**
     * The Groupie rows, kept in display order. chatAdded rebuilds the list from chats, while the
     * other handlers move or remove single rows; every caller then passes this same list to
     * updateRecyclerView.
     */
    internal val items = mutableListOf<Item<GroupieViewHolder>>()
    /**
     * This is created by the first updateRecyclerView call. shouldInitRecyclerView stays true
     * until then, which tells later calls whether the adapter already exists.
     */
    private lateinit var chatsSection: Section
    private var shouldInitRecyclerView = true

    /**
     * The chats that are currently shown. chatAdded appends the very objects held in globalChats,
     * and chatAdded and chatRemoved find what changed by comparing the two lists by uid.
     */
    internal var chats = mutableListOf<GlobalChat>()

    /**
     * This is registered in onViewCreated, before the fragment starts, because
     * registerForActivityResult refuses registration after that point.
     */
    lateinit private var launcherNotifications: ActivityResultLauncher<String>

    /**
     * The uid of a chat to open on its own once the view exists. It must be set before
     * onViewCreated runs, and it is cleared as soon as the chat is found, so the chat opens only
     * once.
     */
    var chatToShow = ""

    /**
     * A main-thread handler, so the delayed open can touch views. Its pending callbacks are
     * dropped in onDestroyView.
     */
    private val openChatHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is not made here; onViewCreated binds the returned view.
        return inflater.inflate(R.layout.global_chat_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentView = view
        chatsFragment = GlobalChatFragmentBinding.bind(view)
        chatsContext = context
        chatsActivity = requireActivity()

        // If the notification permission is granted, a token is created. If it is refused, the
        // app's system details page opens so the user can turn notifications on there.
        launcherNotifications = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted == true) {
                createToken()
            } else {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // Using the "package" scheme with this app's package name points the settings
                // screen at this app.
                val uri = Uri.fromParts("package", requireContext().packageName, null)
                intent.data = uri
                requireActivity().startActivity(intent)
            }
        }

        setupChats()

        // A true result means push is off. The empty-list label then says so and the enable button
        // is shown; otherwise the plain label is used and the button is hidden.
        pushNotificationsAreOff(chatsContext!!) { result ->
            if (result) {
                chatsFragment.emptyChatsLabel.text = getString(R.string.empty_chats_push)
                chatsFragment.notificationsBtn.visibility = View.VISIBLE
            } else {
                chatsFragment.emptyChatsLabel.text = getString(R.string.empty_chats)
                chatsFragment.notificationsBtn.visibility = View.GONE
            }
        }

        chatsFragment.notificationsBtn.setOnClickListener { checkPushNotification() }

        // Open the requested chat once the chat list has had time to load
        if (chatToShow.isNotEmpty()) {
            // The open runs 15000 ms (15 s) after the view is created. If the chat is still not in
            // chats by then, nothing opens and chatToShow keeps its value.
            openChatHandler.postDelayed({
                val index = chats.indexOfFirst { it.uid == chatToShow }
                if (index != -1) {
                    chatToShow = ""
                    // A private chat needs two people, the current user and chats[index].userId. A
                    // game chat is opened by fetching the game whose id equals the chat uid.
                    if (chats[index].isPrivate) {
                        fetchChatUsers(mutableListOf(currentUser.uid, chats[index].userId), privateChatFetchedCallback(this, index))
                    } else {
                        fetchGame(chats[index].uid, gameFetchedCallback(this, index))
                    }
                }
            }, 15000)
        }

        chatsFragment.btnBack.setOnClickListener { handleClose() }
        // The callback is bound to viewLifecycleOwner, so it goes away with the view. Both the
        // back button and system back run handleClose.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { handleClose() }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * Launches one coroutine per participant in the activity's lifecycleScope, all adding to the
     * one fechedUsers list. A further coroutine gives the jobs, the list and the completion to
     * ChatFragment.awaitChatUsers. Because the scope is the activity's, these coroutines are not
     * tied to this fragment's view.
     */
    private fun fetchChatUsers(participants: List<String>, completion: (List<Person>) -> Unit) {
        val fechedUsers = mutableListOf<Person>()
        val jobs = participants.map { participant ->
            chatsActivity.lifecycleScope.launch {
                ChatFragment.fetchChatUserJob(participant, fechedUsers)
            }
        }
        chatsActivity.lifecycleScope.launch {
            ChatFragment.awaitChatUsers(jobs, completion, fechedUsers)
        }
    }

    /**
     * Builds a ChatFragment for a friend chat: users, chat id, the private flag and the other
     * user's id. It stores the id as prefs.currentChat and starts the unread reset. The new
     * fragment is added over the list while this one is hidden, and the back stack entry lets a
     * pop bring the list back.
     */
    internal fun createChatFragmentPrivate(users: List<Person>, friendChatId: String, otherUser: String) {
        chatsActivity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        val transaction = chatsActivity.supportFragmentManager.beginTransaction()

        val chatFragment = ChatFragment()
        chatFragment.users = users.toMutableList()
        chatFragment.chatId = friendChatId
        chatFragment.privateChat = true
        chatFragment.otherUserId = otherUser
        prefs?.currentChat = friendChatId

        // The read is asynchronous. Its callback runs independently of the transaction below and
        // only zeroes unread on the friendsChats entry.
        DBRefs.usersRef.document(currentUser.uid).collection("friendsChats").document(friendChatId).get()
            .addOnSuccessListener(createChatFragmentPrivateCallback(friendChatId))

        transaction.add(R.id.full_fragment_container, chatFragment)
        transaction.hide(this)
        transaction.addToBackStack(null)

        // Nothing is committed once the activity is finishing or destroyed. After state has been
        // saved, commitAllowingStateLoss avoids the IllegalStateException that commit would throw,
        // but the transaction may be lost if the state is restored.
        if (!chatsActivity.isFinishing && !chatsActivity.isDestroyed) {
            if (!chatsActivity.supportFragmentManager.isStateSaved) {
                transaction.commit()
            } else {
                transaction.commitAllowingStateLoss()
            }
        }

        // INVISIBLE keeps the bar's layout space while the chat is open; handleClose makes it
        // VISIBLE again.
        val bottomNav = chatsActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNav.visibility = View.INVISIBLE
    }

    /**
     * The same fan-out as fetchChatUsers, but for game participants, using
     * ChatFragment.fetchUsersJob and awaitUsers.
     */
    internal fun fetchUsers(participants: List<GameParticipant>, completion: (List<Person>) -> Unit) {
        val fechedUsers = mutableListOf<Person>()
        val jobs = participants.map { participant ->
            chatsActivity.lifecycleScope.launch {
                ChatFragment.fetchUsersJob(participant, fechedUsers)
            }
        }
        chatsActivity.lifecycleScope.launch {
            ChatFragment.awaitUsers(jobs, completion, fechedUsers)
        }
    }

    /**
     * The game version of createChatFragmentPrivate. Only game and users are set on the
     * ChatFragment, and the unread reset targets the user's games subcollection.
     */
    internal fun createChatFragment(game: Game, users: List<Person>) {
        chatsActivity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        val transaction = chatsActivity.supportFragmentManager.beginTransaction()

        val chatFragment = ChatFragment()
        chatFragment.game = game
        chatFragment.users = users.toMutableList()
        prefs?.currentChat = game.id

        DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id).get()
            .addOnSuccessListener(createChatFragmentCallback(game))

        transaction.add(R.id.full_fragment_container, chatFragment)
        transaction.hide(this)
        transaction.addToBackStack(null)

        if (!chatsActivity.isFinishing && !chatsActivity.isDestroyed) {
            if (!chatsActivity.supportFragmentManager.isStateSaved) {
                transaction.commit()
            } else {
                transaction.commitAllowingStateLoss()
            }
        }

        val bottomNav = chatsActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNav.visibility = View.INVISIBLE
    }

    /**
     * When globalChats is empty, only the empty label is shown and updateRecyclerView is never
     * called, so the adapter is built later by the first chatAdded. Otherwise one job per chat is
     * started, plus one job that receives the whole job list.
     */
    private fun setupChats() {
        if (globalChats.isEmpty()) {
            chatsFragment.recyclerViewChats.visibility = View.INVISIBLE
            chatsFragment.emptyChatsLabel.visibility = View.VISIBLE
        } else {
            // This is a standalone Main scope, not the fragment's lifecycleScope, so the fragment
            // lifecycle does not cancel these jobs.
            val scope = CoroutineScope(Dispatchers.Main)
            val setupChatsJobs = mutableListOf<Job>()

            globalChats.forEach { chat ->
                setupChatsJobs.add(scope.launch { setupChatJob(chat, this@GlobalChats) })
            }

            scope.launch { awaitSetupChats(setupChatsJobs, this@GlobalChats) }
        }
    }


    /**
     * The three action strings map to the three list handlers. A null or any other action is
     * ignored.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "GlobalChatsAdded" -> chatAdded()
                "GlobalChatsModified" -> chatModified()
                "GlobalChatsRemoved" -> chatRemoved()
            }
        }
    }

    /**
     * The same receiver is registered under three filters. The single unregisterReceiver call in
     * onPause removes all of them.
     */
    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver, IntentFilter("GlobalChatsAdded"))
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver, IntentFilter("GlobalChatsModified"))
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver, IntentFilter("GlobalChatsRemoved"))
    }

    override fun onPause() {
        super.onPause()
        // This uses the context captured in onViewCreated instead of requireContext.
        LocalBroadcastManager.getInstance(chatsContext!!)
            .unregisterReceiver(broadcastReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback, so the delayed chat open cannot run against
        // a destroyed view.
        openChatHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Suspends the caller around a one-shot read of the newest message (sent_at descending, limit
     * 1). The continuation is handed to ChatDocumentsHandler on success and to
     * ChatUpdateFailureHandler on failure, and the wait ends when one of them resumes it.
     */
    internal suspend fun updateChat(chat: GlobalChat, collectionRef: CollectionReference) {
        suspendCancellableCoroutine<Unit> { continuation ->
            collectionRef
                .orderBy("sent_at", Query.Direction.DESCENDING)
                .limit(1)
                .get()
                .addOnSuccessListener { updateChatCallback(continuation, this@GlobalChats, chat)(it) }
                .addOnFailureListener(updateChatFailureListener(continuation))

            continuation.invokeOnCancellation(updateChatCancellationHandler)
        }
    }

    fun chatAdded() {
        // Finds chats present in globalChats but not yet in chats, by uid. For example,
        // globalChats A, B, C and chats A, B give C.
        val newChats = globalChats.filterNot { globalChat -> chats.any { it.uid == globalChat.uid } }

        newChats.forEach { newChat ->
            val messageRef = if (newChat.isPrivate) {
                DBRefs.friendsChatsRef.document(newChat.uid).collection("messages")
            } else {
                DBRefs.gamesRef.document(newChat.uid).collection("messages")
            }

            // A chat with no messages returns no documents, so the loop body never runs and that
            // chat is not added to the list.
            messageRef
                .orderBy("sent_at", Query.Direction.DESCENDING)
                .limit(1)
                .get()
                .addOnSuccessListener { snapshot ->
                    snapshot?.documents?.forEach { lastMessage ->
                        val data = lastMessage.data
                        val index = globalChats.indexOfFirst { it.uid == newChat.uid }
                        if (index != -1) {
                            val theChat = globalChats[index]

                            // A missing or wrongly typed field falls back to "" or 0. A sent_at
                            // that is not a Number becomes 0, which sorts last.
                            theChat.lastMessage = data?.get("content") as? String ?: ""
                            theChat.lastMessageAt = (data?.get("sent_at") as? Number)?.toLong() ?: 0
                            theChat.lastMessageBy = data?.get("sender") as? String ?: ""
                            theChat.modified = false
                        } else {
                            return@forEach
                        }

                        // Two broadcasts close together can both pick the same new chat before
                        // either read returns. This check stops it from being added twice.
                        if (chats.any { it.uid == globalChats[index].uid }) {
                            return@forEach
                        }
                        chats.add(globalChats[index])

                        // Newest first: lastMessageAt values 300, 100, 200 become 300, 200, 100.
                        if (chats.size > 1) {
                            chats.sortByDescending { it.lastMessageAt }
                        }

                        // Every row is rebuilt from the sorted chats, so the order of items
                        // matches chats exactly.
                        items.clear()
                        chats.forEach { chat ->
                            items.add(GlobalChatRecycler(chat, chatsActivity, this))
                        }
                        updateRecyclerView(items)

                        checkTableView()

                        // The live listener is attached only after the chat has gone through the
                        // add path above.
                        if (newChat.isPrivate) {
                            setupRealTimeListener(newChat, DBRefs.friendsChatsRef.document(newChat.uid).collection("messages"))
                        } else {
                            setupRealTimeListener(newChat, DBRefs.gamesRef.document(newChat.uid).collection("messages"))
                        }
                    }
                }
        }
    }

    fun chatModified() {
        // Picks up the chats that have been flagged as modified. The flag is cleared on each one
        // once its newest message has been read.
        val modifiedChats = globalChats.filter { it.modified }

        modifiedChats.forEach { modifiedChat ->
            val messageRef = if (modifiedChat.isPrivate) {
                DBRefs.friendsChatsRef.document(modifiedChat.uid).collection("messages")
            } else {
                DBRefs.gamesRef.document(modifiedChat.uid).collection("messages")
            }

            messageRef
                .orderBy("sent_at", Query.Direction.DESCENDING)
                .limit(1)
                .get()
                .addOnSuccessListener { snapshot ->
                    snapshot?.documents?.forEach { lastMessage ->
                        val data = lastMessage.data
                        val index = globalChats.indexOfFirst { it.uid == modifiedChat.uid }
                        if (index != -1) {
                            val theChat = globalChats[index]

                            theChat.lastMessage = data?.get("content") as? String ?: ""
                            theChat.lastMessageAt = (data?.get("sent_at") as? Number)?.toLong() ?: 0
                            theChat.lastMessageBy = data?.get("sender") as? String ?: ""
                            theChat.modified = false
                        } else {
                            return@forEach
                        }

                        // The shown copy gets the same message fields. unread is taken from the
                        // globalChats entry, and only this path copies unread.
                        val indexChat = chats.indexOfFirst { it.uid == globalChats[index].uid }

                        if (indexChat != -1) {
                            val theChat = chats[indexChat]

                            theChat.lastMessage = data?.get("content") as? String ?: ""
                            theChat.lastMessageAt = (data?.get("sent_at") as? Number)?.toLong() ?: 0
                            theChat.lastMessageBy = data?.get("sender") as? String ?: ""
                            theChat.unread = globalChats[index].unread

                            // Move the updated chat to the top of the list
                            val itemIndex = items.indexOfFirst { item -> (item as? GlobalChatRecycler)?.chat?.uid == modifiedChat.uid }
                            if (itemIndex != -1) {
                                val theItem = items[itemIndex]
                                if (theItem is GlobalChatRecycler) {
                                    // The old row is replaced by a new GlobalChatRecycler at index
                                    // 0, while chats itself is not re-sorted. For example, rows A,
                                    // B, C with B modified become B, A, C.
                                    items.removeAt(itemIndex)

                                    items.add(0, GlobalChatRecycler(chats[indexChat], chatsActivity, this))
                                    updateRecyclerView(items)
                                }
                            }
                        }
                    }
                }
        }
    }

    fun chatRemoved() {
        // Finds chats still shown whose uid is no longer in globalChats. Each one is taken out of
        // chats and items, and the empty label returns when none are left.
        val oldChats = chats.filterNot { chat -> globalChats.any { it.uid == chat.uid } }

        oldChats.forEach { oldChat ->
            val indexChat = chats.indexOfFirst { it.uid == oldChat.uid }
            if (indexChat != -1) {
                chats.removeAt(indexChat)

                val indexItem = items.indexOfFirst { item -> (item as? GlobalChatRecycler)?.chat?.uid == oldChat.uid }

                if (indexItem != -1) {
                    val theItem = items[indexItem]
                    if (theItem is GlobalChatRecycler) {
                        items.removeAt(indexItem)
                        updateRecyclerView(items)

                        checkTableView()
                    }
                }
            }
        }
    }

    /**
     * Swaps between the list and the empty label depending on whether chats has any entries.
     */
    private fun checkTableView() {
        if (chats.isEmpty()) {
            chatsFragment.recyclerViewChats.visibility = View.INVISIBLE
            chatsFragment.emptyChatsLabel.visibility = View.VISIBLE
        } else {
            chatsFragment.emptyChatsLabel.visibility = View.INVISIBLE
            chatsFragment.recyclerViewChats.visibility = View.VISIBLE
        }
    }

    /**
     * Watches the single newest message of one chat. firstCheck is a local captured by this
     * listener's lambda, so each listener skips its own first ADDED event on its own.
     */
    internal fun setupRealTimeListener(chat: GlobalChat, messagesColl: CollectionReference) {
        // The first ADDED event is the already known last message, so it is skipped
        var firstCheck = true
        val listener = messagesColl
            .orderBy("sent_at", Query.Direction.DESCENDING)
            .limit(1)
            .addSnapshotListener { documents, error ->
                if (documents != null) {
                    // With limit 1, a new message M2 arriving after M1 gives M1 as REMOVED and M2
                    // as ADDED. Only the ADDED change is handled; the else branch ignores the
                    // rest.
                    for (documentChange in documents.documentChanges) {
                        val data = documentChange.document.data
                        when (documentChange.type) {
                            DocumentChange.Type.ADDED -> {
                                if (firstCheck) {
                                    firstCheck = false
                                } else {
                                    val index = globalChats.indexOfFirst { it.uid == chat.uid }
                                    if (index != -1) {
                                        val theChat = globalChats[index]

                                        theChat.lastMessage = data["content"] as? String ?: ""
                                        theChat.lastMessageAt = (data["sent_at"] as? Number)?.toLong() ?: 0
                                        theChat.lastMessageBy = data["sender"] as? String ?: ""
                                        theChat.modified = false
                                    } else {
                                        // If the chat has left globalChats, this skips to the next
                                        // change.
                                        continue
                                    }

                                    val indexChat = chats.indexOfFirst { it.uid == globalChats[index].uid }

                                    if (indexChat != -1) {
                                        val theChat = chats[indexChat]

                                        theChat.lastMessage = data["content"] as? String ?: ""
                                        theChat.lastMessageAt = (data["sent_at"] as? Number)?.toLong() ?: 0
                                        theChat.lastMessageBy = data["sender"] as? String ?: ""

                                        // The row moves to the top, as in chatModified. unread is
                                        // not copied on this path.
                                        val itemIndex = items.indexOfFirst {
                                            (it as? GlobalChatRecycler)?.chat?.uid == chats[indexChat].uid
                                        }

                                        if (itemIndex != -1) {
                                            val theItem = items[itemIndex]
                                            if (theItem is GlobalChatRecycler) {
                                                items.removeAt(itemIndex)

                                                items.add(0, GlobalChatRecycler(chats[indexChat], chatsActivity, this))
                                                updateRecyclerView(items)
                                            }
                                        }
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        // The registration is kept so handleClose can remove it. If globalChatsListeners is null,
        // the registration is not stored anywhere.
        globalChatsListeners?.add(listener)
    }

    // The jobs and callbacks that setupChats, updateChat and the chat openers hand on.
    private suspend fun setupChatJob(chat: GlobalChat, fragment: GlobalChats) = fragment.updateChatMessages(chat)
    /**
     * Hands the job list to finishChatsSetup on the fragment.
     */
    private suspend fun awaitSetupChats(jobs: List<Job>, fragment: GlobalChats) = fragment.finishChatsSetup(jobs)
    /**
     * Builds a fresh ChatDocumentsHandler for each result, and updateChat invokes it at once with
     * the snapshot.
     */
    private fun updateChatCallback(continuation: CancellableContinuation<Unit>, fragment: GlobalChats, chat: GlobalChat) = ChatDocumentsHandler(continuation, fragment, chat)
    private fun updateChatFailureListener(continuation: CancellableContinuation<Unit>) = ChatUpdateFailureHandler(continuation)
    // A started Firestore read can't be withdrawn, so a cancelled wait has nothing to undo.
    private val updateChatCancellationHandler: (Throwable?) -> Unit = {}
    private fun gameFetchedCallback(fragment: GlobalChats, index: Int) = GameFetchedHandler(fragment, index)
    /**
     * The chat is captured when the callback is built, not when users arrive. A later re-sort or
     * removal in chats therefore does not change which chat opens. The caller has already checked
     * that index is valid, and unread is zeroed locally once the chat opens.
     */
    private fun privateChatFetchedCallback(fragment: GlobalChats, index: Int): (List<Person>) -> Unit {
        val chat = fragment.chats[index]
        return { users ->
            fragment.createChatFragmentPrivate(users, chat.uid, chat.userId)
            chat.unread = 0
        }
    }
    // update() fails on a missing document, so only an existing game entry is reset.
    private fun createChatFragmentCallback(game: Game): (DocumentSnapshot) -> Unit = { document ->
        if (document.exists()) {
            DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id).update(mapOf("unread" to 0))
        }
    }
    /**
     * The friend-chat counterpart of createChatFragmentCallback; the reset is delegated to
     * ResetUnreadCallback with the chat id.
     */
    private fun createChatFragmentPrivateCallback(chatId: String) = ResetUnreadCallback(chatId)

    /**
     * The button is hidden before the request so it cannot be tapped again while the request runs.
     */
    private fun checkPushNotification() {
        chatsFragment.notificationsBtn.visibility = View.GONE
        enablePushNotifications(chatsContext!!, launcherNotifications)
    }

    /**
     * Removes every stored real-time listener before popping back, then shows the bottom
     * navigation that the chat openers hid.
     */
    private fun handleClose() {
        globalChatsListeners?.forEach { it?.remove() }
        chatsFragment.btnBack.bounceButton()
        parentFragmentManager.popBackStack()
        val bottomNav = requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNav.visibility = View.VISIBLE
    }

    /**
     * The first call builds the layout manager and a GroupAdapter holding a single Section.
     * Setting itemAnimator to null turns off insert, move and change animations.
     */
    private fun updateRecyclerViewInit(items: List<Item<GroupieViewHolder>>) {
        chatsFragment.recyclerViewChats.apply {
            layoutManager = LinearLayoutManager(chatsActivity)
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                chatsSection = Section(items)
                add(chatsSection)
            }
            itemAnimator = null
        }
        shouldInitRecyclerView = false
    }

    private fun updateRecyclerViewItems(items: List<Item<GroupieViewHolder>>) {
        // Section.update diffs the new list against the current rows and dispatches only the
        // differences.
        chatsSection.update(items)
    }

    /**
     * The first call builds the adapter and every later call updates chatsSection, so the order of
     * calls depends on shouldInitRecyclerView.
     */
    internal fun updateRecyclerView(items: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerView) {
            updateRecyclerViewInit(items)
        } else {
            updateRecyclerViewItems(items)
        }
    }
}
