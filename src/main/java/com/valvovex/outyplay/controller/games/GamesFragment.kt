/*
 * Shows the signed-in user's attended games in two tabbed panels, upcoming and past, and keeps
 * each in step with Firestore through snapshot listeners. For each panel, a query listener on the
 * user's games subcollection reports games joining or leaving. Each new game gets a document
 * listener; the game and its participants are then fetched, and updateGame or updateGamePast
 * inserts it into a pair of parallel lists, Game objects and Groupie rows, that share indices.
 * Once listed, a game gets listeners on its participants subcollection and on the user's per-game
 * document, which rebuild its row in place. Every registration is kept in shared listener
 * collections so reloadAfterOneHour can detach them all and start over.
 */
package com.valvovex.outyplay.controller.games

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.StorageMetadata
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.home.GameOptionsBS
import com.valvovex.outyplay.controller.home.ParticipantUserCallback
import com.valvovex.outyplay.databinding.GamesFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.model.fetchGameParticipants
import com.valvovex.outyplay.model.sportsWithScoreboard
import com.valvovex.outyplay.pendingNotifications
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.globalChats
import com.valvovex.outyplay.unreadChats
import com.valvovex.outyplay.recyclerview.item.PastUserGameCallback
import com.valvovex.outyplay.recyclerview.item.PastUserGameRecycler
import com.valvovex.outyplay.recyclerview.item.UserGameCallback
import com.valvovex.outyplay.recyclerview.item.UserGameRecycler
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.GlobalChats
import com.valvovex.outyplay.utils.PendingNotifications
import com.valvovex.outyplay.utils.Scoreboard
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.checkImageDimensions
import com.valvovex.outyplay.utils.createToken
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.decodeUri
import com.valvovex.outyplay.utils.gameParticipantsListeners
import com.valvovex.outyplay.utils.myGameListeners
import com.valvovex.outyplay.utils.gamesUnreadsListeners
import com.valvovex.outyplay.utils.resizeProfilePictures
import com.valvovex.outyplay.utils.userGamesListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.UUID

/**
 * Implements the row callbacks of both game lists, so a row can ask this fragment to pick or show
 * a picture, or to cover its panel with a loading view while a tournament action runs.
 */
class GamesFragment : Fragment(), UserGameCallback, PastUserGameCallback {
    /**
     * Parent view handed to every row and used for snackbars; set in onViewCreated before any list
     * work starts.
     */
    lateinit var currentView: View
    lateinit var games: GamesFragmentBinding
    /**
     * Captured once in onViewCreated; every !! on it below assumes the fragment is still attached
     * when that code runs.
     */
    var gamesContext: Context? = null
    lateinit var fragmentActivity: FragmentActivity
    /**
     * Last state the upcoming panel showed: 0 loading, 1 empty, 3 found. The starting value 10
     * matches none of these, so the first show call always applies its visibility changes.
     */
    private var lastStatus = 10
    /**
     * Same status for the past panel, read by the Past show functions and by
     * hideLoadingTournamentPast.
     */
    private var lastStatusPast = 10

    /**
     * Games of the upcoming panel. Entry i always describes row i of items, so every add, remove,
     * replace and sort below touches both lists at the same index.
     */
    var arrGames = mutableListOf<Game>()
    /**
     * True until the first updateRecyclerView call builds the adapter; after that the existing
     * section is updated instead.
     */
    private var shouldInitRecyclerView = true
    private lateinit var userGamesSection: Section
    /**
     * Rows of the upcoming panel. Every row added here is a UserGameRecycler, and populateGames
     * relies on that when it casts while sorting.
     */
    internal val items = mutableListOf<Item<GroupieViewHolder>>()

    /**
     * Games of the past panel, kept index-aligned with itemsPast in the same way, whose rows are
     * all PastUserGameRecycler.
     */
    var arrGamesPast = mutableListOf<Game>()
    private var shouldInitRecyclerViewPast = true
    private lateinit var userGamesSectionPast: Section
    internal val itemsPast = mutableListOf<Item<GroupieViewHolder>>()

    /**
     * Document listener of each upcoming game, keyed by game id, so handleGameRemoved can detach a
     * single game's listener. The same registrations also sit in myGameListeners for bulk removal.
     */
    private val gameDocListeners = mutableMapOf<String, ListenerRegistration>()

    private lateinit var selectPictureLauncher: ActivityResultLauncher<String>
    /**
     * Game id and current picture URL of the row that asked for a picture. The picker's result
     * callback receives only the URI, so these values wait here until the image comes back.
     */
    private var tempGameId = ""
    private var tempPublicPicture = ""
    lateinit var launcherNotifications: ActivityResultLauncher<String>
    /**
     * Refreshes the notification and chat icons when a local broadcast reports a changed count. It
     * is registered only between onResume and onPause, so a change made while paused shows after
     * the next broadcast or a new view.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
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

    /**
     * Registering the picker here keeps it ahead of the fragment's start, as the Activity Result
     * API requires. A null URI, as when the user leaves the picker, uploads nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectPictureLauncher =
            registerForActivityResult(ActivityResultContracts.GetContent()) { imageUri ->
                imageUri?.let {
                    uploadProfileImagesToFireStorage(it, tempGameId, tempPublicPicture)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.games_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentView = view
        // The binding must exist before any call below, since each one touches games.
        games = GamesFragmentBinding.bind(view)
        gamesContext = context
        fragmentActivity = requireActivity()

        // The upcoming and past loads start together and run independently, each with its own
        // lists, status field and listeners.
        showLoading()
        freshLoad()
        freshLoadPast()
        updateNotifications()
        updateChats()

        // Rows receive this launcher. A granted notification permission leads to createToken; a
        // refusal does nothing.
        launcherNotifications =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted == true) {
                    createToken()
                }
            }

        // This selection happens before the tab listener is attached, so it does not call
        // showUpcoming.
        games.gamesSelector.getTabAt(1)?.select()

        // Tab 1 is the upcoming panel and tab 0 the past one. Reselecting a tab does nothing.
        games.gamesSelector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    1 -> {
                        showUpcoming()
                    }

                    0 -> {
                        showPast()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // The button is made visible only when at least one favourite sport is in
        // sportsWithScoreboard; otherwise its visibility stays as the layout sets it.
        if (currentUserFavoriteSports.any { it in sportsWithScoreboard }) {
            games.scoreboardBtn.visibility = VISIBLE
        }

        games.notificationsBtn.setOnClickListener {
            openNotifications()
        }

        games.chatBtn.setOnClickListener {
            openChats()
        }

        games.scoreboardBtn.setOnClickListener {
            openScoreboard()
        }

        // Both create buttons of a panel bounce that panel's primary button, createGameBtn or
        // createGameBtnPast.
        games.createGameBtn.setOnClickListener {
            createGame(games.createGameBtn)
        }
        games.createGameBtn1.setOnClickListener {
            createGame(games.createGameBtn)
        }
        games.createGameBtnPast.setOnClickListener {
            createGame(games.createGameBtnPast)
        }
        games.createGameBtnPast1.setOnClickListener {
            createGame(games.createGameBtnPast)
        }
        // Both location buttons of both panels lead to the app's system settings page.
        games.btnLocation.setOnClickListener {
            openPhoneSettings()
        }
        games.btnLocationPast.setOnClickListener {
            openPhoneSettings()
        }

        // Back presses are consumed while this screen is shown
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {}
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * Row callback for a game without a picture. It remembers which game asked, then offers one
     * button that opens the system picker filtered to images. Unlike imageOptions, it does not
     * check the daily upload limit before launching.
     */
    override fun uploadImage(gameId: String, publicPicture: String) {
        tempGameId = gameId
        tempPublicPicture = publicPicture
        val alertDialogBuilder = AlertDialog.Builder(gamesContext!!)
        alertDialogBuilder.setTitle(null)
        alertDialogBuilder.setMessage(null)
        alertDialogBuilder.setPositiveButton(StringUtils.getString(R.string.choose_image)) { dialog, which ->
            selectPictureLauncher.launch("image/*")
        }
        alertDialogBuilder.setNegativeButton(StringUtils.getString(R.string.close), null)
        val picturesDialog = alertDialogBuilder.create()
        picturesDialog.show()
    }

    /**
     * Row callback for a game that already has a picture. Item 0 picks a replacement, subject to
     * the daily limit; item 1 shows the current picture full screen.
     */
    override fun imageOptions(gameId: String, publicPicture: String) {
        tempGameId = gameId
        tempPublicPicture = publicPicture
        val alertDialogBuilder = AlertDialog.Builder(gamesContext!!)
        val optionsArray =
            arrayOf(StringUtils.getString(R.string.choose_image), StringUtils.getString(R.string.see_image))
        alertDialogBuilder.setTitle(null)
        alertDialogBuilder.setMessage(null)
        alertDialogBuilder.setItems(optionsArray) { _, which ->
            when (which) {
                0 -> {
                    // The counter is checked only when the stored upload day equals today's
                    // formatted date. On any other day the counter is ignored and the picker
                    // opens.
                    if (currentUser.gamePictureUploadedOn == dateFormatted() && currentUser.gamePictureUploadedDay >= Values.maxGamePictureUploadsPerDay) {
                        Alerts.snackBarInfo(
                            StringUtils.getString(R.string.max_daily_pictures),
                            currentView,
                            gamesContext!!
                        )
                    } else {
                        selectPictureLauncher.launch("image/*")
                    }
                }

                1 -> openImage(publicPicture)
            }
        }
        alertDialogBuilder.setNegativeButton(StringUtils.getString(R.string.close), null)
        val picturesDialog = alertDialogBuilder.create()
        picturesDialog.show()
    }

    /**
     * Turns the chosen image into a JPEG at quality 90 and uploads it under a random UUID file
     * name in this game's pictures folder. Each upload therefore gets a new path and never
     * overwrites the previous picture.
     */
    private fun uploadProfileImagesToFireStorage(
        imageUri: Uri,
        gameId: String,
        publicPicture: String
    ) {
        val selectedImage: Bitmap?
        if (checkImageDimensions(imageUri, gamesContext!!)) {
            selectedImage = resizeProfilePictures(imageUri, gamesContext!!, 1000f)
        } else {
            selectedImage = decodeUri(gamesContext!!, imageUri, 1000)
        }
        if (selectedImage == null) return
        val baos = ByteArrayOutputStream()
        selectedImage?.compress(Bitmap.CompressFormat.JPEG, 90, baos)
        val selectedImagesBytes: ByteArray
        val uid = UUID.randomUUID().toString()
        val filesRef = DBRefs.gamePicturesRef(gameId).child("$uid.jpg")
        selectedImagesBytes = baos.toByteArray()
        // The upload is tagged application/octet-stream rather than an image type.
        val metadata = StorageMetadata.Builder()
            .setContentType("application/octet-stream")
            .build()
        val uploadAvatarTask = filesRef.putBytes(selectedImagesBytes, metadata)
        // Once the upload succeeds, the handler saves the new URL as the poster and deletes the old
        // picture. A failed upload leaves the previous picture in place.
        uploadAvatarTask.addOnSuccessListener(UploadedImageHandler(gameId, uid, this, publicPicture)).addOnFailureListener {
            analytics("err_uploading_poster_android")
        }
    }

    /**
     * Builds the storage path from a download URL whose object path is URL-encoded. For example,
     * …%2Fpictures%2Fabc.jpg?alt=media splits into a second part abc.jpg?alt=media; the text
     * before ? gives abc.jpg, which is deleted from games_pictures/<gameId>/pictures. An empty URL
     * deletes nothing.
     */
    internal fun deleteImage(url: String, gameId: String) {
        if (url.isNotEmpty()) {
            val urlSplit = url.split("%2Fpictures%2F")
            val fileName = urlSplit[1].split("?")
            val storageRef = DBRefs.storageRef
            val desertRef =
                storageRef.child("games_pictures").child(gameId).child("pictures")
                    .child(fileName[0])
            desertRef.delete()
        }
    }

    /**
     * Opens the picture over this screen in full_fragment_container, hides this fragment and the
     * bottom navigation, and adds the change to the back stack. This overlay goes through the
     * activity's fragment manager, while the other overlays use parentFragmentManager.
     */
    override fun openImage(imageUrl: String) {
        val fullScreenPicture = FullScreenPicture()
        fullScreenPicture.picture = imageUrl
        fullScreenPicture.fromGame = true
        val transaction =
            fragmentActivity.supportFragmentManager.beginTransaction()
        transaction.add(
            R.id.full_fragment_container,
            fullScreenPicture
        )
        transaction.hide(this)
        transaction.addToBackStack(null)
        transaction.commit()
        fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
            INVISIBLE
    }

    /**
     * The icon shows whether the shared pendingNotifications collection has any entries. It is
     * called at view creation and on each NotificationsNumberChanged broadcast.
     */
    private fun updateNotifications() {
        if (pendingNotifications.isNotEmpty()) {
            games.notificationsBtn.setImageResource(R.drawable.ic_notifications_unread)
        } else {
            games.notificationsBtn.setImageResource(R.drawable.ic_notifications)
        }
    }

    /**
     * Same as updateNotifications, for the shared unreadChats collection and the
     * ChatsNumberChanged broadcast.
     */
    private fun updateChats() {
        if (unreadChats.isNotEmpty()) {
            games.chatBtn.setImageResource(R.drawable.ic_chats_unread)
        } else {
            games.chatBtn.setImageResource(R.drawable.ic_chats)
        }
    }

    /**
     * Same overlay pattern as openImage: add on top, hide this fragment, push onto the back stack,
     * hide the bottom navigation.
     */
    private fun openNotifications() {
        val transaction = parentFragmentManager.beginTransaction()
        val pendingNotifications = PendingNotifications()
        transaction.add(R.id.full_fragment_container, pendingNotifications)
        transaction.hide(this)
        transaction.addToBackStack(null)
        transaction.commit()
        fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
            INVISIBLE
    }

    /**
     * Opens the chat list with the same overlay pattern.
     */
    private fun openChats() {
        val transaction = parentFragmentManager.beginTransaction()
        val globalChats = GlobalChats()
        transaction.add(R.id.full_fragment_container, globalChats)
        transaction.hide(this)
        transaction.addToBackStack(null)
        transaction.commit()
        fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
            INVISIBLE
    }

    /**
     * Opens the scoreboard with the same overlay pattern.
     */
    private fun openScoreboard() {
        val transaction = parentFragmentManager.beginTransaction()
        val scoreboard = Scoreboard()
        transaction.add(R.id.full_fragment_container, scoreboard)
        transaction.hide(this)
        transaction.addToBackStack(null)
        transaction.commit()
        fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
            INVISIBLE
    }

    /**
     * Switches to the upcoming panel and stops both loading animations, whatever state either list
     * is in. Selecting tab 1 again is harmless when this is called from the tab listener, since
     * the tab is already selected and onTabReselected does nothing.
     */
    private fun showUpcoming() {
        games.gamesSelector.getTabAt(1)?.select()
        games.loadingAnimation.visibility = INVISIBLE
        games.loadingAnimation.cancelAnimation()
        games.loadingAnimationPast.visibility = INVISIBLE
        games.loadingAnimationPast.cancelAnimation()
        games.pastView.visibility = INVISIBLE
        games.upcomingView.visibility = VISIBLE
    }

    /**
     * Same as showUpcoming but leaves the tab selection alone, for callers outside the tab
     * listener.
     */
    fun showUpcomingFromOtherView() {
        games.loadingAnimation.visibility = INVISIBLE
        games.loadingAnimation.cancelAnimation()
        games.loadingAnimationPast.visibility = INVISIBLE
        games.loadingAnimationPast.cancelAnimation()
        games.pastView.visibility = INVISIBLE
        games.upcomingView.visibility = VISIBLE
    }

    /**
     * Public so that code outside the tab listener can show the past panel; checkPhotoId also uses
     * it.
     */
    fun showPast() {
        games.loadingAnimation.visibility = INVISIBLE
        games.loadingAnimation.cancelAnimation()
        games.loadingAnimationPast.visibility = INVISIBLE
        games.loadingAnimationPast.cancelAnimation()
        games.upcomingView.visibility = INVISIBLE
        games.pastView.visibility = VISIBLE
    }

    /**
     * Opens the game options bottom sheet. fromHome is set to true, and fragmentStart points back
     * at this fragment.
     */
    private fun createGame(btnCreate: Button) {
        btnCreate.bounceButton()
        val gameOptions = GameOptionsBS()
        gameOptions.fragmentActivity = fragmentActivity
        gameOptions.fromHome = true
        gameOptions.fragmentStart = this
        gameOptions.show(fragmentActivity.supportFragmentManager, gameOptions.tag)
    }

    /**
     * Opens this app's details page in system settings. Both location buttons bounce, whichever
     * one was pressed.
     */
    private fun openPhoneSettings() {
        games.btnLocation.bounceButton()
        games.btnLocationPast.bounceButton()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.setData(Uri.fromParts("package", requireContext().packageName, null))
        fragmentActivity.startActivity(intent)
    }

    /**
     * Empties both upcoming lists and the adapter before the query listener attaches, so its ADDED
     * changes rebuild the list from scratch. The time stored in reloadedGames is the base that
     * reloadAfterOneHour measures against.
     */
    private fun freshLoad() {
        arrGames.clear()
        items.clear()
        updateRecyclerView(items)
        prefs?.reloadedGames = Date().time
        showLoading()
        checkGames()
    }

    /**
     * Writes the same reloadedGames timestamp as freshLoad, so whichever of the two runs last sets
     * it.
     */
    private fun freshLoadPast() {
        arrGamesPast.clear()
        itemsPast.clear()
        updateRecyclerViewPast(itemsPast)
        prefs?.reloadedGames = Date().time
        showLoadingPast()
        checkGamesPast()
    }

    /**
     * Attaches the upcoming query on the user's games subcollection, limited to documents where
     * future and attending are both true. MODIFIED changes are ignored here; changes to a game
     * itself arrive through the document listener from handleGameAdded.
     */
    private fun checkGames() {
        val listener = DBRefs.usersRef.document(currentUser.uid).collection("games")
            .whereEqualTo("future", true).whereEqualTo("attending", true)
            .addSnapshotListener { value, e ->
                if (value == null) {
                    populateGames()
                    return@addSnapshotListener
                }
                // A snapshot with no changes, such as the first one of an empty query, schedules
                // the empty or found state instead of showing it at once.
                if (value.documentChanges.isEmpty()) {
                    delayedPopulateGames()
                    return@addSnapshotListener
                }
                // Each ADDED document attaches one game listener; each REMOVED document detaches
                // it and drops the row.
                for (dc in value.documentChanges) {
                    val gId = dc.document.id

                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            handleGameAdded(gId)
                        }

                        DocumentChange.Type.REMOVED -> {
                            handleGameRemoved(gId)
                        }

                        else -> {}
                    }
                }
            }
        // Kept in a shared field so reloadAfterOneHour can remove it.
        userGamesListener = listener
    }

    /**
     * Redraws after 2000 ms on the main thread. If no game has been added by then, populateGames
     * shows the empty state; games that arrive later redraw through updateGame.
     */
    private fun delayedPopulateGames() {
        Handler(Looper.getMainLooper()).postDelayed({
            populateGames()
        }, 2000)
    }

    /**
     * This listener stays attached until the game leaves the query, so each change to the game document re-fetches the game and
     * its participants. A game that stops being future, or whose creator is blocked in either
     * direction, is removed from the list.
     */
    private fun handleGameAdded(gId: String) {
        val listener = DBRefs.gamesRef.document(gId).addSnapshotListener { documentSnapshot, e ->
            if (documentSnapshot == null) {
                populateGames()
                return@addSnapshotListener
            }
            // A game without a Boolean future field counts as future. A missing creator is checked
            // as an empty id against both block lists.
            val future = documentSnapshot.data?.get("future") as? Boolean ?: true
            val createdBy = documentSnapshot.data?.get("createdBy") as? String
            val blocked = blockedUsers.contains(createdBy ?: "")
            val blockedBy = blockedByUsers.contains(createdBy ?: "")
            if (future && !blocked && !blockedBy) {
                fetchGameAndParticipants(gId)
            } else {
                delayedPopulateGames()
                // Removal uses the same index in arrGames and items; redrawing the list tells the
                // adapter.
                val index = arrGames.indexOfFirst { it.id == gId }
                if (index != -1) {
                    arrGames.removeAt(index)
                    items.removeAt(index)
                    populateGames()
                }
            }
        }
        // Stored in two places: myGameListeners for bulk removal and gameDocListeners for removing
        // this one game.
        myGameListeners?.add(listener)
        gameDocListeners[gId] = listener
    }

    /**
     * Detaches the game's document listener first, so a later snapshot of that document cannot
     * fetch and re-insert the game. It then drops the entry and the row at the same index. An id
     * that was never added changes nothing.
     */
    private fun handleGameRemoved(gId: String) {
        gameDocListeners.remove(gId)?.remove()
        val index = arrGames.indexOfFirst { it.id == gId }
        if (index != -1) {
            arrGames.removeAt(index)
            items.removeAt(index)
            populateGames()
        }
    }

    /**
     * Runs two async steps: fetchGame yields the game, then fetchGameParticipants passes its
     * result to ParticipantsFetched together with this fragment and the game. A result that is not
     * a Game only redraws the list as it stands.
     */
    private fun fetchGameAndParticipants(gameId: String) {
        fetchGame(gameId) { fetchedGame ->
            val game = fetchedGame as? Game
            if (game == null) {
                populateGames()
                return@fetchGame
            }
            fetchGameParticipants(gameId, ParticipantsFetched(this, game))
        }
    }

    /**
     * Inserts or refreshes one upcoming game. A listed game is replaced in place and its row
     * redrawn without re-sorting. A new game is added only while future is true: it is appended,
     * sorted into date order by populateGames, and given its unread and participants listeners,
     * which attach only when the game enters the list. A non-future game that is not listed is
     * dropped.
     */
    internal fun updateGame(gameToAdd: Game) {
        val index = arrGames.indexOfFirst { it.id == gameToAdd.id }
        if (index != -1) {
            arrGames[index] = gameToAdd
            items[index] = UserGameRecycler(
                gameToAdd, fragmentActivity, gamesContext!!, currentView, this, this, launcherNotifications
            )
            games.recyclerViewUserGames.adapter?.notifyItemChanged(index)
        } else if (gameToAdd.future) {
            arrGames.add(gameToAdd)
            items.add(
                UserGameRecycler(
                    gameToAdd, fragmentActivity, gamesContext!!, currentView, this, this, launcherNotifications
                )
            )
            populateGames()
            addUnreadListener(gameToAdd.id)
            addParticipantsListener(gameToAdd)
        }
        updateGames()
    }

    /**
     * Sorting both lists by the same dayTime key keeps them aligned, because both sorts are stable
     * and start aligned. The earliest game comes first.
     */
    internal fun populateGames() {
        if (arrGames.isEmpty()) {
            showEmpty()
        } else {
            arrGames.sortBy { it.dayTime }
            items.sortBy { (it as UserGameRecycler).game.dayTime }
            updateRecyclerView(items)
            showFound()
        }
    }

    /**
     * Pushes the current rows to the adapter without sorting. It is used after in-place changes
     * that keep the order.
     */
    internal fun updateGames() {
        updateRecyclerView(items)
    }

    /**
     * Listens to the game's participants subcollection and rebuilds the game's row on each change.
     * The index is looked up again for every change, since sorting and removals shift positions.
     */
    private fun addParticipantsListener(gameAdded: Game) {
        val listener = DBRefs.gamesRef.document(gameAdded.id)
            .collection("participants").addSnapshotListener { dcs, e ->
                dcs?.let {
                    for (dc in it.documentChanges) {
                        val index = arrGames.indexOfFirst { it.id == gameAdded.id }
                        if (index != -1) {
                            when (dc.type) {
                                DocumentChange.Type.ADDED -> {
                                    val changes = dc.document
                                    // The participant's user document is fetched asynchronously.
                                    // The callback looks up this game's position again before
                                    // writing to it.
                                    createParticipant(changes) { participant ->
                                        val index = arrGames.indexOfFirst { it.id == gameAdded.id }
                                        // The listener's first snapshot reports the participants already fetched as ADDED.
                                        if (participant != null && index != -1 &&
                                            arrGames[index].participants?.none { it.participantId == participant.participantId } != false) {
                                            arrGames[index].participants?.add(participant)
                                            items[index] = UserGameRecycler(
                                                arrGames[index], fragmentActivity, gamesContext!!, currentView, this, this, launcherNotifications
                                            )
                                            updateGames()
                                        }
                                    }
                                }

                                // A modified participant document is read by its fields. If
                                // attending is true, the participant is replaced; otherwise the
                                // invitation number decides which list the person goes to.
                                DocumentChange.Type.MODIFIED -> {
                                    if (arrGames[index].id == gameAdded.id) {
                                        val attending = dc.document.getBoolean("attending")
                                        if (attending == true) {
                                            val changes = dc.document
                                            // removeAll before add keeps one entry per participant
                                            // id when the same person changes more than once.
                                            createParticipant(changes) { participant ->
                                                val index = arrGames.indexOfFirst { it.id == gameAdded.id }
                                                if (participant != null && index != -1) {
                                                    arrGames[index].participants?.removeAll { it.participantId == participant.participantId }
                                                    arrGames[index].participants?.add(participant)
                                                    items[index] = UserGameRecycler(
                                                        arrGames[index], fragmentActivity, gamesContext!!, currentView, this, this, launcherNotifications
                                                    )
                                                    updateGames()
                                                }
                                            }
                                        } else {
                                            // A missing invitation field defaults to 3, which
                                            // matches neither 2 nor 4 and so takes the removal
                                            // branch below.
                                            val invitation = dc.document.getLong("invitation") ?: 3
                                            // Invitation 2 adds the person to pendingParticipants
                                            // without checking for an existing entry.
                                            if (invitation.toInt() == 2) {
                                                val changes = dc.document
                                                createParticipant(changes) { participant ->
                                                    val index = arrGames.indexOfFirst { it.id == gameAdded.id }
                                                    if (participant != null && index != -1) {
                                                        arrGames[index].pendingParticipants?.add(participant)
                                                        items[index] = UserGameRecycler(
                                                            arrGames[index], fragmentActivity, gamesContext!!, currentView, this, this, launcherNotifications
                                                        )
                                                        updateGames()
                                                    }
                                                }
                                            } else {
                                                // Invitation 4 adds the person to
                                                // rejectedParticipants in the same way.
                                                if (invitation.toInt() == 4) {
                                                    val changes = dc.document
                                                    createParticipant(changes) { participant ->
                                                        val index = arrGames.indexOfFirst { it.id == gameAdded.id }
                                                        if (participant != null && index != -1) {
                                                            arrGames[index].rejectedParticipants?.add(participant)
                                                            items[index] = UserGameRecycler(
                                                                arrGames[index], fragmentActivity, gamesContext!!, currentView, this, this, launcherNotifications
                                                            )
                                                            updateGames()
                                                        }
                                                    }
                                                } else {
                                                    // For the signed-in user, this branch drops the
                                                    // whole game from the upcoming list. For anyone
                                                    // else, it strips that id from all four participant
                                                    // lists and rebuilds the row.
                                                    if (dc.document.id == currentUser.uid) {
                                                        arrGames.removeAt(index)
                                                        items.removeAt(index)
                                                        populateGames()
                                                    } else {
                                                        arrGames[index].participants?.removeAll {
                                                            it.participantId ==
                                                                    dc.document.id
                                                        }
                                                        arrGames[index].pendingParticipants?.removeAll {
                                                            it.participantId ==
                                                                    dc.document.id
                                                        }
                                                        arrGames[index].rejectedParticipants?.removeAll {
                                                            it.participantId ==
                                                                    dc.document.id
                                                        }
                                                        arrGames[index].removedParticipants?.removeAll {
                                                            it.participantId ==
                                                                    dc.document.id
                                                        }
                                                        items[index] =
                                                            UserGameRecycler(
                                                                arrGames[index],
                                                                fragmentActivity,
                                                                gamesContext!!,
                                                                currentView,
                                                                this,
                                                                this,
                                                                launcherNotifications
                                                            )
                                                        games.recyclerViewUserGames.adapter?.notifyItemChanged(
                                                            index
                                                        )
                                                        updateGames()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // A deleted participant document strips that id from all four
                                // lists, and the game itself stays listed.
                                DocumentChange.Type.REMOVED -> {
                                    if (arrGames[index].id == gameAdded.id) {
                                        arrGames[index].participants?.removeAll { it.participantId == dc.document.id }
                                        arrGames[index].pendingParticipants?.removeAll { it.participantId == dc.document.id }
                                        arrGames[index].rejectedParticipants?.removeAll { it.participantId == dc.document.id }
                                        arrGames[index].removedParticipants?.removeAll { it.participantId == dc.document.id }
                                        items[index] = UserGameRecycler(
                                            arrGames[index], fragmentActivity, gamesContext!!, currentView, this, this, launcherNotifications
                                        )
                                        updateGames()
                                    }
                                }

                                else -> {}
                            }
                        }
                    }
                }
            }
        // Kept in the shared collection so reloadAfterOneHour can remove it.
        gameParticipantsListeners?.add(listener)
    }

    /**
     * Builds a participant from its document plus the matching user document. A document without
     * data completes with null at once, and every caller above skips null results.
     */
    private fun createParticipant(
        dc: DocumentSnapshot,
        completion: (GameParticipant?) -> Unit
    ) {
        val data = dc.data
        if (data == null) {
            completion(null)
            return
        }
        val uid = dc.id
        fetchParticipantUser(uid, data) { participant ->
            completion(participant)
        }
    }

    /**
     * ParticipantUserCallback turns the user document and the participant data into the result. A
     * failed read completes with null.
     */
    private fun fetchParticipantUser(
        uid: String,
        data: Map<String, Any>,
        completion: (GameParticipant?) -> Unit
    ) {
        DBRefs.usersRef.document(uid).get()
            .addOnSuccessListener { userDocument ->
                ParticipantUserCallback(completion, data, uid)(userDocument)
            }
            .addOnFailureListener {
                completion(null)
            }
    }

    /**
     * Each show function first checks the status field, so a repeated call in the same state
     * changes nothing. For example, many populateGames calls while games are listed apply
     * showFound only once. The notifications button is hidden while loading and shown by the found
     * and empty functions of both panels.
     */
    private fun showLoading() {
        if (lastStatus != 0) {
            lastStatus = 0
            games.notificationsBtn.visibility = INVISIBLE
            games.emptyView.visibility = INVISIBLE
            games.foundView.visibility = INVISIBLE
            games.noLocationView.visibility = INVISIBLE
            games.loadingAnimation.playAnimation()
            games.loadingView.visibility = VISIBLE
        }
    }

    /**
     * Loading state of the past panel, gated on lastStatusPast in the same way.
     */
    private fun showLoadingPast() {
        if (lastStatusPast != 0) {
            lastStatusPast = 0
            games.notificationsBtn.visibility = INVISIBLE
            games.emptyViewPast.visibility = INVISIBLE
            games.foundViewPast.visibility = INVISIBLE
            games.noLocationViewPast.visibility = INVISIBLE
            games.loadingAnimationPast.playAnimation()
            games.loadingViewPast.visibility = VISIBLE
        }
    }

    /**
     * Found state: the list is shown and the loading animation stops.
     */
    private fun showFound() {
        if (lastStatus != 3) {
            lastStatus = 3
            games.notificationsBtn.visibility = VISIBLE
            games.emptyView.visibility = INVISIBLE
            games.loadingView.visibility = INVISIBLE
            games.loadingAnimation.cancelAnimation()
            games.noLocationView.visibility = INVISIBLE
            games.foundView.visibility = VISIBLE
        }
    }

    /**
     * Found state of the past panel.
     */
    private fun showFoundPast() {
        if (lastStatusPast != 3) {
            lastStatusPast = 3
            games.notificationsBtn.visibility = VISIBLE
            games.emptyViewPast.visibility = INVISIBLE
            games.loadingViewPast.visibility = INVISIBLE
            games.loadingAnimationPast.cancelAnimation()
            games.noLocationViewPast.visibility = INVISIBLE
            games.foundViewPast.visibility = VISIBLE
        }
    }

    /**
     * Empty state: the empty view is shown and the loading animation stops.
     */
    private fun showEmpty() {
        if (lastStatus != 1) {
            lastStatus = 1
            games.notificationsBtn.visibility = VISIBLE
            games.foundView.visibility = INVISIBLE
            games.loadingView.visibility = INVISIBLE
            games.loadingAnimation.cancelAnimation()
            games.noLocationView.visibility = INVISIBLE
            games.emptyView.visibility = VISIBLE
        }
    }

    /**
     * Empty state of the past panel.
     */
    private fun showEmptyPast() {
        if (lastStatusPast != 1) {
            lastStatusPast = 1
            games.notificationsBtn.visibility = VISIBLE
            games.foundViewPast.visibility = INVISIBLE
            games.loadingViewPast.visibility = INVISIBLE
            games.loadingAnimationPast.cancelAnimation()
            games.noLocationViewPast.visibility = INVISIBLE
            games.emptyViewPast.visibility = VISIBLE
        }
    }

    /**
     * Builds the adapter once, with a vertical LinearLayoutManager and a GroupAdapter holding a
     * single Section of the given rows. Item animations are turned off.
     */
    private fun updateRecyclerViewInit(items: List<Item<GroupieViewHolder>>) {
        val recyclerView = games.recyclerViewUserGames
        recyclerView.apply {
            layoutManager = LinearLayoutManager(gamesContext)
            val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
                userGamesSection = Section(items)
                add(userGamesSection)
            }
            adapter = groupAdapter
            itemAnimator = null
        }
        shouldInitRecyclerView = false
    }

    /**
     * After the first call, each call replaces the section's contents through Section.update
     * instead of creating a new adapter.
     */
    private fun updateRecyclerView(items: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerView) {
            updateRecyclerViewInit(items)
        } else {
            userGamesSection.update(items)
        }
    }

    /**
     * Same one-time setup for the past list.
     */
    private fun updateRecyclerViewPastInit(items: List<Item<GroupieViewHolder>>) {
        val recyclerView = games.recyclerViewUserGamesPast
        recyclerView.apply {
            layoutManager = LinearLayoutManager(gamesContext)
            val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
                userGamesSectionPast = Section(items)
                add(userGamesSectionPast)
            }
            adapter = groupAdapter
            itemAnimator = null
        }
        shouldInitRecyclerViewPast = false
    }

    /**
     * Same init-then-update switch for the past list, driven by shouldInitRecyclerViewPast.
     */
    private fun updateRecyclerViewPast(items: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerViewPast) {
            updateRecyclerViewPastInit(items)
        } else {
            userGamesSectionPast.update(items)
        }
    }

    /**
     * Follows the user's own document for this game and copies its unread count into the game; a
     * missing or non-Long value counts as 0. The index is looked up again on each snapshot, and a
     * game no longer listed is ignored.
     */
    private fun addUnreadListener(gId: String) {
        val listener = DBRefs.usersRef.document(currentUser.uid).collection("games")
            .document(gId).addSnapshotListener { ds, e ->
                ds?.let {
                    val index = arrGames.indexOfFirst { it.id == gId }
                    if (index != -1) {
                        arrGames[index].unread = (ds.data?.get("unread") as? Long ?: 0L).toInt()
                        items[index] = UserGameRecycler(
                            arrGames[index],
                            fragmentActivity,
                            gamesContext!!,
                            currentView,
                            this,
                            this,
                            launcherNotifications
                        )
                        games.recyclerViewUserGames.adapter?.notifyItemChanged(index)
                        updateGames()
                    }
                }
            }
        gamesUnreadsListeners?.add(listener)
    }

    /**
     * Same scheme as checkGames() for games marked not future and attending. The listener handle
     * is kept with the game listeners, so the upcoming handle stays in its own field.
     */
    private fun checkGamesPast() {
        // Only documents with future false and attending true. Null and empty snapshots are
        // handled as in checkGames.
        val listener = DBRefs.usersRef.document(currentUser.uid).collection("games")
            .whereEqualTo("future", false).whereEqualTo("attending", true)
            .addSnapshotListener { value, e ->
                if (value == null) {
                    populateGamesPast()
                    return@addSnapshotListener
                }
                if (value.documentChanges.isEmpty()) {
                    delayedPopulateGamesPast()
                    return@addSnapshotListener
                }
                for (dc in value.documentChanges) {
                    val gId = dc.document.id

                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            handleGameAddedPast(gId)
                        }

                        DocumentChange.Type.REMOVED -> {
                            handleGameRemovedPast(gId)
                        }

                        else -> {}
                    }
                }
            }
        myGameListeners?.add(listener)
    }

    private fun delayedPopulateGamesPast() {
        Handler(Looper.getMainLooper()).postDelayed({
            populateGamesPast()
        }, 2000)
    }

    /**
     * Unlike the upcoming handler, the game must carry future set explicitly to false; a missing
     * field or true only schedules a redraw. Blocked creators are not checked here, and the
     * registration goes only to myGameListeners, with no per-game entry.
     */
    private fun handleGameAddedPast(gId: String) {
        val listener = DBRefs.gamesRef.document(gId).addSnapshotListener { documentSnapshot, e ->
            if (documentSnapshot == null) {
                populateGamesPast()
                return@addSnapshotListener
            }
            val future = documentSnapshot.data?.get("future") as? Boolean
            if (future != null && !future) {
                fetchGameAndParticipantsPast(gId)
            } else {
                delayedPopulateGamesPast()
            }
        }
        myGameListeners?.add(listener)
    }

    /**
     * No game listener is detached here. The row is removed if present and the list redrawn.
     */
    private fun handleGameRemovedPast(gId: String) {
        val index = arrGamesPast.indexOfFirst { it.id == gId }
        if (index != -1) {
            arrGamesPast.removeAt(index)
            itemsPast.removeAt(index)
            populateGamesPast()
        }
    }

    /**
     * Same two-step fetch as fetchGameAndParticipants, handing the result to
     * ParticipantsFetchedPast.
     */
    private fun fetchGameAndParticipantsPast(gameId: String) {
        fetchGame(gameId) { fetchedGame ->
            val game = fetchedGame as? Game
            if (game == null) {
                populateGamesPast()
                return@fetchGame
            }
            fetchGameParticipants(gameId, ParticipantsFetchedPast(this, game))
        }
    }

    /**
     * Unlike updateGame, this adds any game not yet listed, with no future check. The unread and
     * participants listeners attach only on first insertion.
     */
    internal fun updateGamePast(gameToAdd: Game) {
        val index = arrGamesPast.indexOfFirst { it.id == gameToAdd.id }
        if (index != -1) {
            arrGamesPast[index] = gameToAdd
            itemsPast[index] =
                PastUserGameRecycler(
                    arrGamesPast[index],
                    fragmentActivity,
                    gamesContext!!,
                    this, this
                )
            games.recyclerViewUserGamesPast.adapter?.notifyItemChanged(index)
        } else {
            arrGamesPast.add(gameToAdd)
            itemsPast.add(
                PastUserGameRecycler(
                    gameToAdd,
                    fragmentActivity,
                    gamesContext!!,
                    this, this
                )
            )
            populateGamesPast()
            addUnreadListenerPast(gameToAdd.id)
            addParticipantsListenerPast(gameToAdd.id)
        }
        updateGamesPast()
    }

    /**
     * Only MODIFIED and REMOVED changes are handled. ADDED changes, including those in the first
     * snapshot, are ignored, so the participant list comes from the initial fetch.
     */
    private fun addParticipantsListenerPast(gId: String) {
        val listener = DBRefs.gamesRef.document(gId)
            .collection("participants").addSnapshotListener { dcs, e ->
                dcs?.let {
                    for (dc in it.documentChanges) {
                        val index = arrGamesPast.indexOfFirst { it.id == gId }
                        if (index != -1) {
                            when (dc.type) {
                                DocumentChange.Type.MODIFIED -> {
                                    // Position of the changed participant in this game's list: -1
                                    // when absent, null when the game has no participants list.
                                    val pastIndex =
                                        arrGamesPast[index].participants?.indexOfFirst { it.participantId == dc.document.id }
                                    if (arrGamesPast[index].id == gId) {
                                        val attending = dc.document.getBoolean("attending")
                                        if (attending == true) {
                                            // A participant who is not already listed is not added
                                            // on becoming attending. When the list is null, the
                                            // fetch still runs, but only the row is rebuilt.
                                            if (pastIndex == null || pastIndex != -1) {
                                                val changes = dc.document
                                                createParticipantPast(changes) { participant ->
                                                    if (participant != null) {
                                                        if (pastIndex != null) {
                                                            arrGamesPast[index].participants?.set(pastIndex, participant)
                                                        }
                                                        itemsPast[index] = PastUserGameRecycler(
                                                            arrGamesPast[index],
                                                            fragmentActivity,
                                                            gamesContext!!,
                                                            this, this
                                                        )
                                                        updateGamesPast()
                                                    }
                                                }
                                            }
                                        } else {
                                            // Someone who is no longer attending is removed only
                                            // if listed.
                                            if (pastIndex != null && pastIndex != -1) {
                                                arrGamesPast[index].participants?.removeAt(
                                                    pastIndex
                                                )
                                                itemsPast[index] = PastUserGameRecycler(
                                                    arrGamesPast[index],
                                                    fragmentActivity,
                                                    gamesContext!!,
                                                    this, this
                                                )
                                                games.recyclerViewUserGamesPast.adapter?.notifyItemChanged(
                                                    index
                                                )
                                                updateGamesPast()
                                            }
                                        }
                                    }
                                }

                                // A deleted participant document removes that person from the
                                // participants list if present; the other lists are not touched.
                                DocumentChange.Type.REMOVED -> {
                                    val pastIndex =
                                        arrGamesPast[index].participants?.indexOfFirst { it.participantId == dc.document.id }
                                    if (pastIndex != null && pastIndex != -1 && arrGamesPast[index].id == gId) {
                                        arrGamesPast[index].participants?.removeAt(pastIndex)
                                        itemsPast[index] =
                                            PastUserGameRecycler(
                                                arrGamesPast[index],
                                                fragmentActivity,
                                                gamesContext!!,
                                                this, this
                                            )
                                        games.recyclerViewUserGamesPast.adapter?.notifyItemChanged(
                                            index
                                        )
                                        updateGamesPast()
                                    }
                                }

                                else -> {}
                            }
                        }
                    }
                }
            }
        gameParticipantsListeners?.add(listener)
    }

    /**
     * Like addUnreadListener, but also copies unreadPhotos, which defaults to 0.
     */
    private fun addUnreadListenerPast(gId: String) {
        val listener = DBRefs.usersRef.document(currentUser.uid).collection("games")
            .document(gId).addSnapshotListener { ds, e ->
                ds?.let {
                    val index = arrGamesPast.indexOfFirst { it.id == gId }
                    if (index != -1) {
                        arrGamesPast[index].unread = (ds.data?.get("unread") as? Long ?: 0L).toInt()
                        arrGamesPast[index].unreadPhotos =
                            (ds.data?.get("unreadPhotos") as? Long ?: 0L).toInt()
                        itemsPast[index] = PastUserGameRecycler(
                            arrGamesPast[index],
                            fragmentActivity,
                            gamesContext!!,
                            this, this
                        )
                        games.recyclerViewUserGamesPast.adapter?.notifyItemChanged(index)
                        updateGamesPast()
                    }
                }
            }
        gamesUnreadsListeners?.add(listener)
    }

    /**
     * Same as createParticipant, used by the past panel's listener.
     */
    private fun createParticipantPast(
        dc: DocumentSnapshot,
        completion: (GameParticipant?) -> Unit
    ) {
        val data = dc.data
        if (data == null) {
            completion(null)
            return
        }
        val uid = dc.id
        fetchParticipantUserPast(uid, data) { participant ->
            completion(participant)
        }
    }

    private fun fetchParticipantUserPast(
        uid: String,
        data: Map<String, Any>,
        completion: (GameParticipant?) -> Unit
    ) {
        DBRefs.usersRef.document(uid).get()
            .addOnSuccessListener { userDocument ->
                ParticipantUserCallback(completion, data, uid)(userDocument)
            }
            .addOnFailureListener {
                completion(null)
            }
    }

    /**
     * Sorted newest first, the reverse of the upcoming panel. Both lists use the same key, so they
     * stay aligned.
     */
    internal fun populateGamesPast() {
        if (arrGamesPast.isEmpty()) {
            showEmptyPast()
        } else {
            arrGamesPast.sortByDescending { it.dayTime }
            itemsPast.sortByDescending { (it as PastUserGameRecycler).game.dayTime }
            updateRecyclerViewPast(itemsPast)
            showFoundPast()
        }
    }

    internal fun updateGamesPast() {
        updateRecyclerViewPast(itemsPast)
    }

    /**
     * The same receiver is registered for both actions, and the single unregisterReceiver call in
     * onPause removes both. The hourly reload check runs on every resume.
     */
    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver, IntentFilter("NotificationsNumberChanged"))
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver, IntentFilter("ChatsNumberChanged"))
        reloadAfterOneHour()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(gamesContext!!).unregisterReceiver(broadcastReceiver)
    }

    /**
     * After 1000 ms on the main thread, opens the chat whose uid equals prefs.chatToShow, if that
     * chat is in globalChats. The stored id is cleared only when a chat matches, so an unknown id
     * stays stored.
     */
    fun checkChatId() {
        Handler(Looper.getMainLooper()).postDelayed({
            val foundChat = globalChats.firstOrNull { it.uid == prefs?.chatToShow }
            if (foundChat != null) {
                val transaction = parentFragmentManager.beginTransaction()
                // From this line on, the local globalChats names the new fragment and shadows the
                // imported list of the same name.
                val globalChats = GlobalChats()
                globalChats.chatToShow = prefs?.chatToShow ?: ""
                transaction.add(R.id.full_fragment_container, globalChats)
                transaction.hide(this)
                transaction.addToBackStack(null)
                // The transaction is dropped when the activity is finishing or destroyed; after
                // the state has been saved, it is committed allowing state loss. The bottom
                // navigation is hidden in every case.
                if (!fragmentActivity.isFinishing && !fragmentActivity.isDestroyed) {
                    if (!fragmentActivity.supportFragmentManager.isStateSaved) {
                        transaction.commit()
                    } else {
                        transaction.commitAllowingStateLoss()
                    }
                }
                fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
                    INVISIBLE
                prefs?.chatToShow = ""
            }
        }, 1000)
    }

    /**
     * After 1000 ms, looks for prefs.photoToShow among the past games. A match switches to the
     * past tab, opens PhotosFragment once the photos are fetched, and resets unread photos without
     * waiting for that fetch. The stored id is cleared whether or not a game matched, so a game
     * not yet loaded by then is not tried again.
     */
    fun checkPhotoId() {
        Handler(Looper.getMainLooper()).postDelayed({
            val index = arrGamesPast.indexOfFirst { it.id == prefs?.photoToShow }
            if (index != -1) {
                val game = arrGamesPast[index]
                // Selecting tab 0 also triggers the tab listener's showPast; the direct call
                // covers the case where tab 0 was already selected.
                games.gamesSelector.getTabAt(0)?.select()
                showPast()
                val photosFragment = PhotosFragment()
                photosFragment.game = game
                fetchPhotos(game.id) { urls, uids ->
                    photosFragment.photosToAdd = urls.toMutableList()
                    photosFragment.uploaders = uids.toMutableList()
                    val transaction = parentFragmentManager.beginTransaction()
                    transaction.add(R.id.full_fragment_container, photosFragment)
                    transaction.hide(this)
                    transaction.addToBackStack(null)
                    transaction.commit()
                    fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
                        INVISIBLE
                }
                resetUnreadPhotos(game.id)
            }
            prefs?.photoToShow = ""
        }, 1000)
    }

    /**
     * Reads every photo document and returns two lists aligned by index, so URL i was uploaded by
     * uid i; missing fields become empty strings. The completion runs once, after the last
     * document; with 3 documents, it runs when count reaches 3. An empty collection or a failed
     * read gives two empty lists.
     */
    private fun fetchPhotos(
        gameId: String,
        completion: (List<String>, List<String>) -> Unit
    ) {
        DBRefs.gamesRef.document(gameId).collection("photos").get()
            .addOnCompleteListener { documentSnapshot ->
                if (documentSnapshot.isSuccessful) {
                    val documents = documentSnapshot.result?.documents
                    if (documents?.isNotEmpty() == true) {
                        val arrUrls = mutableListOf<String>()
                        val arrUIDs = mutableListOf<String>()
                        val result = documents.size
                        var count = 0
                        for (p in documents) {
                            count++
                            val pictureUrl = p.getString("url") ?: ""
                            val pictureUploadedBy = p.getString("uploadedBy") ?: ""
                            arrUrls.add(pictureUrl)
                            arrUIDs.add(pictureUploadedBy)
                            if (count == result) {
                                completion(arrUrls, arrUIDs)
                            }
                        }
                    } else {
                        completion(emptyList(), emptyList())
                    }
                } else {
                    completion(emptyList(), emptyList())
                }
            }
    }

    /**
     * Reads the user's game document first and writes only if it exists, since a Firestore update
     * on a missing document fails instead of creating it.
     */
    private fun resetUnreadPhotos(gId: String) {
        val ds = DBRefs.usersRef.document(currentUser.uid).collection("games")
            .document(gId).get()
        ds.addOnSuccessListener { documentSnapshot ->
            if (documentSnapshot.exists()) {
                setUnreadPhotos(gId)
            }
        }
    }

    /**
     * Sets the stored unread photo count for this game back to 0.
     */
    private fun setUnreadPhotos(gId: String) {
        DBRefs.usersRef.document(currentUser.uid).collection("games")
            .document(gId).update("unreadPhotos", 0)
    }

    /**
     * Restarts both panels when at least 3600 seconds have passed since the last fresh load. For
     * example, reloadedGames 1,000,000 ms and now 4,600,000 ms give 3,600,000 / 1000 = 3600, which
     * reloads; one millisecond earlier, integer division gives 3599 and nothing happens. Nothing
     * runs without a signed-in uid.
     */
    private fun reloadAfterOneHour() {
        if (currentUser.uid.isNotEmpty()) {
            val currentTime = Date().time
            val diff = (currentTime - prefs?.reloadedGames!!) / 1000L
            if (diff >= 3600) {
                // Only this screen fills these lists, so the old listeners go before new ones attach.
                userGamesListener?.remove()
                for (listeners in listOf(myGameListeners, gameParticipantsListeners, gamesUnreadsListeners)) {
                    listeners.forEach { it?.remove() }
                    listeners.clear()
                }
                // The registrations in gameDocListeners were already removed through
                // myGameListeners, so clearing the map is enough.
                gameDocListeners.clear()
                freshLoad()
                freshLoadPast()
            }
        }
    }

    /**
     * Row callback that covers the upcoming panel with its loading view while a tournament action
     * runs. lastStatus is left untouched, so hideLoadingTournament can restore the view shown
     * before.
     */
    override fun showLoadingTournament() {
        games.gamesView.visibility = INVISIBLE
        games.emptyView.visibility = INVISIBLE
        games.foundView.visibility = INVISIBLE
        games.noLocationView.visibility = INVISIBLE
        games.tabDivider.visibility = INVISIBLE
        games.loadingAnimation.playAnimation()
        games.loadingView.visibility = VISIBLE
    }

    /**
     * Restores only the empty (1) or found (3) view. With any other status, neither view is made
     * visible again.
     */
    override fun hideLoadingTournament() {
        games.loadingView.visibility = INVISIBLE
        games.loadingAnimation.cancelAnimation()
        games.tabDivider.visibility = VISIBLE
        games.gamesView.visibility = VISIBLE
        if (lastStatus == 1) {
            games.emptyView.visibility = VISIBLE
        } else if (lastStatus == 3) {
            games.foundView.visibility = VISIBLE
        }
    }

    /**
     * Past-panel version of showLoadingTournament, also leaving lastStatusPast untouched.
     */
    override fun showLoadingTournamentPast() {
        games.gamesView.visibility = INVISIBLE
        games.emptyViewPast.visibility = INVISIBLE
        games.foundViewPast.visibility = INVISIBLE
        games.noLocationViewPast.visibility = INVISIBLE
        games.tabDivider.visibility = INVISIBLE
        games.loadingAnimationPast.playAnimation()
        games.loadingViewPast.visibility = VISIBLE
    }

    /**
     * Restores the past panel's empty or found view from lastStatusPast, with the same two cases
     * as hideLoadingTournament.
     */
    override fun hideLoadingTournamentPast() {
        games.loadingViewPast.visibility = INVISIBLE
        games.loadingAnimationPast.cancelAnimation()
        games.tabDivider.visibility = VISIBLE
        games.gamesView.visibility = VISIBLE
        if (lastStatusPast == 1) {
            games.emptyViewPast.visibility = VISIBLE
        } else if (lastStatusPast == 3) {
            games.foundViewPast.visibility = VISIBLE
        }
    }
}
