package com.valvovex.outyplay.controller.games

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.ChatFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.Message
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.convertSportName
import com.valvovex.outyplay.model.convertSportNameLanguage
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.UserChatLog
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.CircleBorderTransform
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.PersonProfile
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.hideKeyboard
import com.valvovex.outyplay.utils.isDaysAfter
import com.valvovex.outyplay.utils.messagesListeners
import com.valvovex.outyplay.utils.sendPushNotification
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class ChatFragment : Fragment() {

    private lateinit var chatLog: ChatFragmentBinding
    internal var chatLogContext: Context? = null
    internal lateinit var fragmentActivity: FragmentActivity
    lateinit var game: Game
    internal lateinit var gameToAccept: Game
    private lateinit var manager: LinearLayoutManager
    private lateinit var currentView: View
    private lateinit var messageSection: Section
    private var isScrollToBottomButtonVisible = false
    val items = mutableListOf<Item<GroupieViewHolder>>()
    private val dateFormatter = SimpleDateFormat("EEEE d MMMM", Locale.getDefault())
    private val timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT)
    private var shouldInitRecyclerView = true
    private var firstLoad = true
    private val lastMessages = mutableListOf<String>()

    var chatId = ""
    var gameId = ""
    private var numberOfMessages = 0
    var privateChat = false
    private var allMessagesLoaded = true
    private var timesLoaded = 1
    private var timesToLoad = 1
    private var shouldLoad = true
    var otherUserId = ""
    private val messages = mutableListOf<Message>()
    lateinit var users: List<Person>
    private val messagesLimit = 25
    private var messagesListenerRegistration: ListenerRegistration? = null

    override fun onDestroyView() {
        messagesListenerRegistration?.remove()
        messagesListenerRegistration = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.chat_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentView = view
        chatLog = ChatFragmentBinding.bind(view)
        chatLogContext = context
        fragmentActivity = requireActivity()
        val adapter = GroupieAdapter()

        manager = LinearLayoutManager(chatLogContext).apply {
            // New rows stack from the bottom, as a chat expects.
            stackFromEnd = true
        }

        chatLog.recyclerViewChatlog.apply {
            // The observer is registered on the adapter created here.
            adapter.registerAdapterDataObserver(ScrollToBottomObserver(this, adapter, manager))
        }

        addMessagesListener()

        // Looks up the other user's future, attending games with request 0; each fetched game
        // overwrites gameToAccept, so the last fetch to complete wins, and shows the accept and
        // reject buttons.
        if (privateChat && otherUserId != "") {
            DBRefs.usersRef
                .document(otherUserId)
                .collection("games")
                .whereEqualTo("attending", true)
                .whereEqualTo("future", true)
                .whereEqualTo("request", 0)
                .get()
                .addOnSuccessListener { docs ->
                    for (doc in docs.documents) {
                        val id = doc.id
                        fetchGame(id) {
                            if (it is Game) {
                                gameToAccept = it
                                chatLog.btnAccept.visibility = View.VISIBLE
                                chatLog.btnReject.visibility = View.VISIBLE
                            }
                        }
                    }
                }
        }

        // The game header is shown only for game chats whose game is already set; private chats
        // hide it.
        if (!privateChat && this::game.isInitialized) {
            val date = game.dayTime.toDate()
            val currentCal = Calendar.getInstance()
            val gameCal = Calendar.getInstance()
            gameCal.time = date
            val dayOfYearToday = currentCal.get(Calendar.DAY_OF_YEAR)
            val dayOfYearGame = gameCal.get(Calendar.DAY_OF_YEAR)
            // Tomorrow and yesterday count across the year end; for example, a game on 1 January
            // seen on 31 December is tomorrow.
            val gameDay = when {
                (currentCal.get(Calendar.YEAR) == gameCal.get(Calendar.YEAR) && dayOfYearToday == dayOfYearGame) -> {
                    StringUtils.getString(R.string.today)
                }
                isDaysAfter(currentCal, gameCal, 1) -> {
                    StringUtils.getString(R.string.tomorrow)
                }
                isDaysAfter(currentCal, gameCal, -1) -> {
                    StringUtils.getString(R.string.yesterday)
                }
                else -> {
                    dateFormatter.format(gameCal.time)
                }
            }

            chatLog.chatTitle.text = convertSportName(game.sport) + " ${game.type}"
            chatLog.chatPlace.text = game.placeName
            chatLog.chatDate.text = "$gameDay, ${timeFormatter.format(gameCal.time)}"
        } else {
            chatLog.chatTitle.visibility = View.GONE
            chatLog.chatPlace.visibility = View.GONE
            chatLog.chatDate.visibility = View.GONE
        }

        chatLog.recyclerViewChatlog.layoutManager = manager
        chatLog.recyclerViewChatlog.adapter = adapter
        // No item animations run when the section is updated on each message.
        chatLog.recyclerViewChatlog.itemAnimator = null

        chatLog.btnBack.setOnClickListener {
            handleBtnBack()
        }

        chatLog.btnAccept.setOnClickListener {
            acceptRequest()
        }

        chatLog.btnReject.setOnClickListener {
            rejectRequest()
        }

        chatLog.scrollToBottomButton.setOnClickListener {
            scrollToBottom()
        }

        chatLog.topView.setOnClickListener {
            hideKeyboard(chatLogContext, currentView)
        }

        chatLog.recyclerViewChatlog.setOnClickListener {
            hideKeyboard(chatLogContext, currentView)
        }

        chatLog.btnSend.setOnClickListener {
            sendMessage()
        }

        // The list gets shorter when the soft keyboard opens, so the latest message is scrolled
        // back into view.
        chatLog.recyclerViewChatlog.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                scrollToBottom()
            }
        }

        val rvScrollListener = SmoothScrollListener()
        chatLog.recyclerViewChatlog.addOnScrollListener(rvScrollListener)

        // Any touch on the list closes the keyboard, and returning false still lets the list
        // scroll.
        chatLog.recyclerViewChatlog.addOnItemTouchListener(object :
            RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(chatLogContext, currentView)
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }
        })

        chatLog.recyclerViewChatlog.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // show the button while the last message is out of view
                showScrollToBottomButton(manager.findLastVisibleItemPosition() < items.size - 1)
            }
        })

        val horizontalLayout = LinearLayout(chatLogContext).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // The avatar strip is sorted by username and leaves out the current user.
        users.sortedBy { it.username }.forEach { user ->
            if (user.uid != currentUser.uid) {
                val linearLayout = LinearLayout(chatLogContext).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                    setPadding(16, 0, 16, 0)
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        setMargins(24, 0, 24, 0)
                    }
                    setLayoutParams(layoutParams)
                }

                val picture = ImageView(chatLogContext).apply {
                    val pictureSize = this@ChatFragment.resources.getDimensionPixelSize(R.dimen.chat_image_size)
                    layoutParams = LinearLayout.LayoutParams(pictureSize, pictureSize)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    clipToOutline = true
                    clipToOutline = true
                    isClickable = true
                    setOnClickListener {
                        goToUser(user)
                    }
                }

                // For users blocked in either direction no picture is loaded, so the image stays
                // empty but can still be clicked.
                if (blockedUsers.contains(user.uid) || blockedByUsers.contains(user.uid)) {
                    // user is blocked so do nothing

                } else {
                    Glide.with(chatLogContext!!).load(user.picture)
                        .transform(CircleBorderTransform(2.0f, ContextCompat.getColor(chatLogContext!!, R.color.text)))
                        .placeholder(R.drawable.picture_default).into(picture)
                }

                val usernameText = TextView(chatLogContext).apply {
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    setLayoutParams(layoutParams)
                    ellipsize = null
                    maxLines = 1
                    text = user.username
                    textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                    setTextColor(ContextCompat.getColor(chatLogContext!!, R.color.primary))
                    textSize = 12F
                }

                linearLayout.addView(picture)
                linearLayout.addView(usernameText)
                horizontalLayout.addView(linearLayout)
            }
        }

        chatLog.horizontalScrollView.addView(horizontalLayout)

        chatLog.scrollToBottomButton.setOnClickListener {
            scrollToBottom()
        }

        // The send button is clickable only while the text is not blank, and its icon and tint
        // follow that state.
        chatLog.editTextMessage.doOnTextChanged { _, _, _, _ ->
            if (chatLog.editTextMessage.text.isBlank()) {
                chatLog.btnSend.apply {
                    isClickable = false
                    setImageResource(R.drawable.send)
                    setColorFilter(
                        ContextCompat.getColor(
                            chatLogContext!!,
                            R.color.primary
                        ), android.graphics.PorterDuff.Mode.MULTIPLY
                    )
                }
            } else {
                chatLog.btnSend.apply {
                    isClickable = true
                    setImageResource(R.drawable.send_edit)
                    setColorFilter(
                        ContextCompat.getColor(
                            chatLogContext!!,
                            R.color.orange
                        ), android.graphics.PorterDuff.Mode.MULTIPLY
                    )
                }
            }
        }

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBtnBack()
            }
        }
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

    }

    private fun goToUser(user: Person) {
        // Guest players and users blocked in either direction open no profile.
        if (!user.isGuestPlayer) {
            if (blockedUsers.contains(user.uid)) {
                // user is blocked so do nothing
            } else if (blockedByUsers.contains(user.uid)) {
                // blocked by the user so do nothing
            } else {
                analytics("visit_user_profile_android")
                val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
                val personProfile = PersonProfile().apply {
                    person = user
                    setFromChat(true)
                }
                // This fragment is hidden, not replaced, so its listeners stay active while the
                // profile is shown; going back pops the profile.
                transaction.add(R.id.full_fragment_container, personProfile)
                transaction.hide(this@ChatFragment)
                transaction.addToBackStack(null)
                transaction.commit()
                fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
                    View.INVISIBLE
            }
        }
    }

    /**
     * The visibility flag lets the view change only when the state flips, not on every scroll
     * event.
     */
    private fun showScrollToBottomButton(shouldShow: Boolean) {
        if (shouldShow && !isScrollToBottomButtonVisible) {
            isScrollToBottomButtonVisible = true
            chatLog.scrollToBottomButton.visibility = View.VISIBLE
        } else if (!shouldShow && isScrollToBottomButtonVisible) {
            isScrollToBottomButtonVisible = false
            chatLog.scrollToBottomButton.visibility = View.GONE
        }
    }

    private fun addMessagesListener() {
        if (!privateChat) {
            if (!this::game.isInitialized) {
                var shouldReturnFromFunction = false
                // With neither a game nor an id there is no chat to open, so the screen is closed.
                if (gameId == "") {
                    handleBtnBack()
                    return
                }
                fetchGame(gameId) { fetchedGame ->
                    if (fetchedGame is Game) {
                        this.game = fetchedGame
                    } else {
                        shouldReturnFromFunction = true
                    }
                }

                if (shouldReturnFromFunction) {
                    return
                }
            }
            // Keeps gameId matching the game that the listener and the header use.
            gameId = game.id
        }

        val messagesRef = if (privateChat) {
            DBRefs.friendsChatsRef.document(chatId).collection("messages")
        } else {
            DBRefs.gamesRef.document(
                game.id
            ).collection("messages")
        }

        // The whole collection is read once just to count it, so numberOfMessages is fixed when
        // the chat opens and does not grow with later messages.
        messagesRef.get().addOnSuccessListener {
            if (view == null) return@addOnSuccessListener
            val documents = it.documents
            numberOfMessages = documents.size
            var query: Query = messagesRef.orderBy("sent_at")
            // The query is capped only when the chat holds more than 25 messages; with 25 or
            // fewer, everything is loaded in one go and allMessagesLoaded stays true.
            if (numberOfMessages > messagesLimit) {
                query = query.limitToLast(messagesLimit.toLong())
                // Pages needed to cover all messages at 25 per page, for example 60 messages gives
                // ceil(60 / 25.0) = 3.
                timesToLoad = ceil(numberOfMessages / messagesLimit.toDouble()).toInt()
                allMessagesLoaded = false
                for (i in 1 until timesToLoad) {
                    // For 60 messages this picks index 60 - 25 + 1 = 36 when i is 1 and 60 - 50 +
                    // 1 = 11 when i is 2, one id per page beyond the first, stored in
                    // lastMessages.
                    val positionToRetrieve =
                        numberOfMessages - (messagesLimit * i) + 1
                    val documentToRetrieve = documents[positionToRetrieve]
                    val firstVisibleMessageId = documentToRetrieve.id
                    lastMessages.add(firstVisibleMessageId)
                }
            }

            val messagesRegistration = query.addSnapshotListener { value, error ->
                if (value != null) {
                    for (document in value.documentChanges) {
                        if (document.type == DocumentChange.Type.ADDED) {
                            val queryDoc = document.document
                            val sender = queryDoc.getString("sender") ?: continue
                            // In game chats, a sender missing from users (other than "system")
                            // triggers a lookup; this message is still shown, with an empty name
                            // and picture.
                            if (!users.any { it.uid == sender } && sender != "system" && !privateChat) {
                                retrieveNewUserInfo(sender)
                            }
                            val body = queryDoc.getString("content") ?: continue
                            // While users is empty no message is added at all, since sender
                            // details are looked up in that list.
                            if (users.isEmpty()) continue
                            val ppIndex = users.indexOfFirst { it.uid == sender }
                            val userPicture: String
                            val userName: String
                            if (ppIndex != -1) {
                                userPicture = users[ppIndex].picture
                                userName = users[ppIndex].username
                            } else {
                                userPicture = ""
                                userName = ""
                            }
                            // A message without sent_at gets 0.
                            val sentAt = queryDoc.getLong("sent_at") ?: 0L
                            val message = Message(sender, body, sentAt, userPicture, userName)
                            // Duplicates are filtered by Message equality, so a snapshot that
                            // reports the same message again does not add a second row.
                            if (!messages.contains(message)) {
                                items.add(
                                    UserChatLog(
                                        message,
                                        chatLogContext!!,
                                        privateChat
                                    )
                                )
                                updateRecyclerView(items)

                                messages.add(message)
                            }

                            // The first forced scroll waits until the initial batch is complete,
                            // which means every message when all are loaded and otherwise exactly
                            // 25; after that, every added message updates the list and scrolls.
                            if ((if (allMessagesLoaded) items.size == numberOfMessages else items.size == messagesLimit) && firstLoad) {
                                firstLoad = false
                                updateRecyclerView(items)
                                scrollToBottom()
                            } else if (!firstLoad) {
                                updateRecyclerView(items)
                                scrollToBottom()
                            }
                        }
                    }
                }
            }

            // The registration goes into the shared list so handleBtnBack can remove it when the
            // chat is left.
            messagesListeners?.add(messagesRegistration)
            messagesListenerRegistration = messagesRegistration
        }
    }

    private fun scrollToBottom() {
        // Skips the scroll on an empty list, where items.size - 1 would be -1.
        if (items.size > 0)
            chatLog.recyclerViewChatlog.smoothScrollToPosition(items.size - 1)
    }

    /**
     * A newly seen sender is added only if the user is not already listed and the participant
     * entry has both attending and willPlay set.
     */
    private fun retrieveNewUserInfo(uid: String) {
        DBRefs.usersRef.document(uid).get().addOnCompleteListener {
            if (it.isSuccessful) {
                val doc = it.result?.data
                if (doc != null) {
                    val user = Person.fromDocumentData(doc)
                    if (users.any { newUser -> newUser.uid == user.uid }) {
                        return@addOnCompleteListener
                    }
                    DBRefs.gamesRef.document(game.id)
                        .collection("participants").document(uid).get()
                        .addOnSuccessListener { part ->
                            val attending = part.getBoolean("attending") ?: false
                            val playing = part.getBoolean("willPlay") ?: false
                            if (attending && playing && !users.contains(user)) {
                                // users is a read-only List, so a new list is assigned instead of
                                // changing it in place.
                                users = users + user
                            }
                        }
                }
            }
        }
    }

    private fun sendMessage() {
        if (chatLog.editTextMessage.text.toString().isNotEmpty()) {
            // Sending is refused once the user has reached Values.maxMessagesPerDay messages on
            // the current date.
            if (
                currentUser.dayMessageSent == dateFormatted() &&
                currentUser.dailyMessages >= Values.maxMessagesPerDay
            ) {
                Alerts.snackBarInfo(
                    StringUtils.getString(R.string.max_daily_messages), currentView, chatLogContext!!
                )
                analytics("max_daily_messages")
                return
            }
            val messageText = chatLog.editTextMessage.text.toString()
            // The input is cleared before the write finishes, so the text stays only in
            // messageText.
            chatLog.editTextMessage.setText("")
            val timeNow = Date().time

            // The document id is the send time in milliseconds, the same value stored in sent_at,
            // which the listener orders by.
            val docRef = if (privateChat) {
                DBRefs.friendsChatsRef.document(chatId).collection("messages").document(
                    timeNow.toString()
                )
            } else {
                DBRefs.gamesRef.document(
                    game.id
                )
                    .collection("messages")
                    .document(timeNow.toString())
            }

            docRef
                .set(
                    hashMapOf(
                        "content" to messageText,
                        "sent_at" to timeNow,
                        "sender" to currentUser.uid,
                        "timestamp" to FieldValue.serverTimestamp()
                    )
                ).addOnCompleteListener {
                    if (it.isSuccessful) {
                        docRef.get().addOnSuccessListener {

                        }
                    }
                }

            // Notifications and unread counts go to every other user, leaving out anyone blocked
            // in either direction.
            users.filter { it.uid != currentUser.uid && !blockedUsers.contains(it.uid) && !blockedByUsers.contains(it.uid) }
                .forEach { user ->
                    if (user.fcmToken.isNotEmpty() && user.notificationChats) {
                        if (privateChat) {
                            chatLogContext!!.sendPushNotification(
                                fcmToken = user.fcmToken,
                                title = currentUser.username,
                                body = messageText,
                                mapOf(
                                    "chatId" to chatId,
                                    "privateChat" to "y"
                                )
                            )
                        } else {
                            chatLogContext!!.sendPushNotification(
                                fcmToken = user.fcmToken,
                                title = "${
                                    convertSportNameLanguage(
                                        game.sport,
                                        user.language,
                                        fragmentActivity
                                    )
                                } - ${game.placeName}",
                                body = "${currentUser.username}: $messageText",
                                mapOf(
                                    "chatId" to game.id,
                                    "privateChat" to "n"
                                )
                            )
                        }
                    }

                    // The counter is raised only if the recipient still has this chat or game
                    // document; a Firestore update on a missing document fails.
                    if (privateChat) {
                        DBRefs.usersRef.document(user.uid).collection("friendsChats")
                            .document(chatId).get().addOnSuccessListener {
                                if (it.exists()) {
                                    incrementUnread(user.uid)
                                }
                            }
                    } else {
                        DBRefs.usersRef.document(user.uid).collection("games")
                            .document(game.id).get().addOnSuccessListener {
                                if (it.exists()) {
                                    incrementUnread(user.uid)
                                }
                            }
                    }
                }

            analytics("sent_message_in_chat")

            // The daily counter restarts at 1 when the stored date string differs from today's,
            // and otherwise adds one.
            if (currentUser.dayMessageSent == dateFormatted()) {
                currentUser.dailyMessages += 1
            } else {
                currentUser.dayMessageSent = dateFormatted()
                currentUser.dailyMessages = 1
            }

            // The counter is saved to Firestore as well as kept in the local user object used for
            // the limit check.
            DBRefs.usersRef.document(currentUser.uid).update(
                mapOf(
                    "dailyMessages" to currentUser.dailyMessages,
                    "dayMessageSent" to currentUser.dayMessageSent
                )
            )
        }
    }

    /**
     * Leaving the chat clears the stored chat preferences, sets this chat's unread count to 0, and
     * removes every listener registered in messagesListeners.
     */
    private fun handleBtnBack() {
        hideKeyboard(chatLogContext, currentView)
        parentFragmentManager.popBackStack()
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
            View.VISIBLE
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        prefs?.chatToShow = ""
        prefs?.privateChat = "n"
        prefs?.currentChat = ""
        if (privateChat)
            resetUnread(chatId)
        else if (this::game.isInitialized) {
            resetUnread(game.id)
        }
        messagesListeners?.forEach { it?.remove() }
    }

    /**
     * In private chats this parameter holds the chat id, not a game id.
     */
    private fun resetUnread(gameId: String) {
        if (privateChat) {
            DBRefs.usersRef.document(currentUser.uid).collection("friendsChats").document(gameId)
                .get().addOnSuccessListener {
                    if (it != null) {
                        val resetCount =
                            mapOf(
                                "unread" to 0
                            )

                        DBRefs.usersRef.document(currentUser.uid).collection("friendsChats")
                            .document((gameId)).update(resetCount)
                    }
                }
        } else {
            DBRefs.usersRef.document(currentUser.uid).collection("games").document(gameId)
                .get().addOnSuccessListener {
                    if (it != null) {
                        val resetCount =
                            mapOf(
                                "unread" to 0
                            )

                        DBRefs.usersRef.document(currentUser.uid).collection("games")
                            .document(gameId).update(resetCount)
                    }
                }
        }
    }

    /**
     * FieldValue.increment is applied on the server, so messages sent at the same moment by
     * several users are all counted.
     */
    private fun incrementUnread(userId: String) {
        if (privateChat) {
            DBRefs.usersRef.document(userId).collection("friendsChats").document(chatId)
                .update(mapOf("unread" to FieldValue.increment(1)))
        } else {
            DBRefs.usersRef.document(userId).collection("games").document(game.id)
                .update(mapOf("unread" to FieldValue.increment(1)))
        }
    }

    /**
     * Sessions equal to 2 use the tournamentRequest field and all others use gameRequest; in both
     * cases the other user's games entry gets request 1 only after the participant update
     * succeeds.
     */
    private fun acceptRequest() {
        chatLog.btnAccept.bounceButton()
        if (gameToAccept.session == 2) {
            DBRefs.gamesRef
                .document(gameToAccept.id)
                .collection("participants")
                .document(otherUserId)
                .update(mapOf("tournamentRequest" to 1))
                .addOnSuccessListener {
                    DBRefs.usersRef.document(otherUserId).collection("games").document(gameToAccept.id)
                        .update(mapOf("request" to 1))

                    fetchGame(gameToAccept.id) { fetchedGame ->
                        if (fetchedGame is Game) {
                            gameToAccept = fetchedGame
                            // Confirms the tournament once the accepted player fills it.
                            TournamentAcceptGameFetchHandler(this@ChatFragment)(fetchedGame)
                        }
                    }
                }

            // The buttons are hidden right away, without waiting for the writes.
            chatLog.btnAccept.visibility = View.INVISIBLE
            chatLog.btnReject.visibility = View.INVISIBLE
            DBRefs.usersRef
                .document(otherUserId)
                .get()
                .addOnSuccessListener {
                    val fcmToken = it.getString("fcmToken") ?: ""
                    // Without a stored language, the notification text is built for "en".
                    val language = it.getString("language") ?: "en"
                    val title = getStringForLocale(chatLogContext!!, R.string.request_accepted_title, language)
                    val body = getStringForLocale(chatLogContext!!, R.string.request_accepted_subtitle, language)
                    if (fcmToken.isNotEmpty()) {
                        chatLogContext!!.sendPushNotification(fcmToken, title, body, mapOf("" to ""))
                    }
                    // The unread notification is added even when the user has no FCM token.
                    addUnreadNotification(otherUserId, title, body, "request_accepted")
                }
        } else {
            DBRefs.gamesRef
                .document(gameToAccept.id)
                .collection("participants")
                .document(otherUserId)
                .update(mapOf("gameRequest" to 1))
                .addOnSuccessListener {
                    DBRefs.usersRef.document(otherUserId).collection("games").document(gameToAccept.id)
                        .update(mapOf("request" to 1))

                    fetchGame(gameToAccept.id) { fetchedGame ->
                        if (fetchedGame is Game) {
                            gameToAccept = fetchedGame
                            // Confirms the game once the accepted player fills it.
                            GameAcceptGameFetchHandler(this@ChatFragment)(fetchedGame)
                        }
                    }
                }

            chatLog.btnAccept.visibility = View.INVISIBLE
            chatLog.btnReject.visibility = View.INVISIBLE
            DBRefs.usersRef
                .document(otherUserId)
                .get()
                .addOnSuccessListener {
                    val fcmToken = it.getString("fcmToken") ?: ""
                    val language = it.getString("language") ?: "en"
                    val title = getStringForLocale(chatLogContext!!, R.string.request_accepted_title, language)
                    val body = getStringForLocale(chatLogContext!!, R.string.requested_accepted_subtitle_game, language)
                    if (fcmToken.isNotEmpty()) {
                        chatLogContext!!.sendPushNotification(fcmToken, title, body, mapOf("" to ""))
                    }
                    addUnreadNotification(otherUserId, title, body, "request_accepted")
                }
        }
    }

    /**
     * Rejection needs confirmation; only the negative button rejects, and the positive button just
     * closes the dialog.
     */
    private fun rejectRequest() {
        chatLog.btnReject.bounceButton()
        if (gameToAccept.session == 2) {
            val alert = AlertDialog.Builder(chatLogContext)
            alert.setTitle(getString(R.string.reject_request_title))
            alert.setMessage(null)

            alert.setNegativeButton(StringUtils.getString(R.string.reject_request)) { _, _ ->
                DBRefs.gamesRef
                    .document(gameToAccept.id)
                    .collection("participants")
                    .document(otherUserId)
                    .update(
                        mapOf(
                            "attending" to false,
                            "willPlay" to false,
                            "tournamentRequest" to 2
                        )
                    )
                // Removes the game from the other user's own games list, while the participant
                // entry is kept with attending and willPlay set to false.
                DBRefs.usersRef.document(otherUserId).collection("games").document(gameToAccept.id)
                    .delete()

                chatLog.btnAccept.visibility = View.INVISIBLE
                chatLog.btnReject.visibility = View.INVISIBLE
                // The chat closes after a rejection.
                handleBtnBack()

                DBRefs.usersRef
                    .document(otherUserId)
                    .get()
                    .addOnSuccessListener {
                    }
            }
            alert.setPositiveButton(StringUtils.getString(R.string.close), null)
            alert.create().show()
        } else {
            val alert = AlertDialog.Builder(chatLogContext)
            alert.setTitle(getString(R.string.reject_request_title_game))
            alert.setMessage(null)

            alert.setNegativeButton(StringUtils.getString(R.string.reject_request)) { _, _ ->
                DBRefs.gamesRef
                    .document(gameToAccept.id)
                    .collection("participants")
                    .document(otherUserId)
                    .update(
                        mapOf(
                            "attending" to false,
                            "willPlay" to false,
                            "gameRequest" to 2
                        )
                    )
                DBRefs.usersRef.document(otherUserId).collection("games").document(gameToAccept.id)
                    .delete()

                chatLog.btnAccept.visibility = View.INVISIBLE
                chatLog.btnReject.visibility = View.INVISIBLE
                handleBtnBack()

                DBRefs.usersRef
                    .document(otherUserId)
                    .get()
                    .addOnSuccessListener {
                    }
            }
            alert.setPositiveButton(StringUtils.getString(R.string.close), null)
            alert.create().show()
        }
    }

    /**
     * The first call adds a new Section to the adapter and layout manager set in onViewCreated;
     * later calls only update the existing section.
     */
    fun updateRecyclerView(items: List<Item<GroupieViewHolder>>, scroll: Boolean = true) {
        if (shouldInitRecyclerView) {
            updateRecyclerViewInit(items)
        } else {
            updateRecyclerViewUpdateItems(items)
        }
        // option to not go to the bottom
        if (scroll) {
            // Passing scroll = false keeps the current position.
            chatLog.recyclerViewChatlog.scrollToPosition(items.size - 1)
        }
    }

    private fun updateRecyclerViewInit(items: List<Item<GroupieViewHolder>>) {
        chatLog.recyclerViewChatlog.apply {
            layoutManager = manager
            val groupAdapter = adapter as GroupieAdapter
            messageSection = Section(items)
            groupAdapter.add(messageSection)
            adapter = groupAdapter
        }
        shouldInitRecyclerView = false
    }

    private fun updateRecyclerViewUpdateItems(items: List<Item<GroupieViewHolder>>) {
        messageSection.update(items)
    }

    /**
     * The user lookups that GlobalChats runs, one job per user, before it opens a chat. A user
     * whose document is missing or fails to load is left out.
     */
    companion object {
        internal suspend fun fetchChatUserJob(uid: String, users: MutableList<Person>) {
            try {
                DBRefs.usersRef.document(uid).get().await().data?.let { users.add(Person.fromDocumentData(it)) }
            } catch (exception: Exception) {
            }
        }

        internal suspend fun fetchUsersJob(participant: GameParticipant, users: MutableList<Person>) = fetchChatUserJob(participant.participantId, users)

        // Completion runs on the main thread once every lookup has finished.
        internal suspend fun awaitChatUsers(jobs: List<Job>, completion: (List<Person>) -> Unit, users: List<Person>) {
            jobs.joinAll()
            withContext(Dispatchers.Main) { completion(users) }
        }

        internal suspend fun awaitUsers(jobs: List<Job>, completion: (List<Person>) -> Unit, users: List<Person>) = awaitChatUsers(jobs, completion, users)
    }
}
