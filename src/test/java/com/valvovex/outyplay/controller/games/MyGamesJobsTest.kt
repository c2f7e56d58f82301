/*
 * Drives the My Games tab of TabActivity against the test store, clicking the real cells, dialogs
 * and bottom sheets and reading the stored documents back with doc(). Each test signs in through
 * the overridden signedIn, seeds games with game() and then builds the screen with tabs() and
 * myGames(). Data written before tabs() is there when the lists first load; the few writes made
 * after it check that the screen follows live changes. cell() and rowsShown() lay a list out at a
 * fixed phone size and poll with waitFor, because rows bind after work on other threads.
 */
package com.valvovex.outyplay.controller.games

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.valvovex.outyplay.databinding.ChatFragmentBinding
import com.valvovex.outyplay.databinding.EquipmentBsBinding
import com.valvovex.outyplay.databinding.GlobalChatCellBinding
import com.valvovex.outyplay.databinding.GlobalChatFragmentBinding
import com.valvovex.outyplay.databinding.InfoBsBinding
import com.valvovex.outyplay.databinding.ParticipantCellBinding
import com.valvovex.outyplay.databinding.ShareBsBinding
import com.valvovex.outyplay.databinding.ShareCellBinding
import com.valvovex.outyplay.utils.GlobalChats
import com.valvovex.outyplay.utils.InfoBS
import com.valvovex.outyplay.utils.PersonProfile
import com.valvovex.outyplay.utils.ShareBS
import com.valvovex.outyplay.databinding.GameSettingsBsBinding
import com.valvovex.outyplay.databinding.FullPictureBinding
import com.valvovex.outyplay.databinding.GamesFragmentBinding
import com.valvovex.outyplay.databinding.PhotosFragmentBinding
import com.valvovex.outyplay.databinding.ScoreboardFragmentBinding
import com.valvovex.outyplay.utils.Scoreboard
import com.valvovex.outyplay.R
import com.valvovex.outyplay.TabActivity
import com.valvovex.outyplay.TabJobsTest
import com.valvovex.outyplay.model.sportEquipments
import com.valvovex.outyplay.prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Date

/** The My Games jobs from TabActivity's my_games tab, through the real cells and sheets. */
@RunWith(RobolectricTestRunner::class)
class MyGamesJobsTest : TabJobsTest() {
    @Before
    fun loggedIn() {
        prefs?.userLoggedOut = false
    }

    /**
     * The defaults sit left of the caller's map in the +, so a key the caller passes replaces
     * language or football. The base then adds uid, username and the status fields under both.
     */
    override fun signedIn(account: String, user: Map<String, Any>) =
        super.signedIn(account, mapOf("language" to "en", "football" to true) + user)

    /** A game the way NewGameBs stores it, with each player's participant and users/{p}/games docs. */
    private fun game(id: String, creator: String, players: List<String>, future: Boolean = true, extra: Map<String, Any> = mapOf()) {
        // 86_400_000 ms is one day: future games fall a day ahead of now and past ones a day
        // behind, which puts them in the upcoming or past list.
        val day = Timestamp(Date(System.currentTimeMillis() + (if (future) 1 else -1) * 86_400_000L))
        // extra is merged last, so a test can replace sport, type or peopleNeeded. placeName "Park
        // $id" is the text that cell() looks for.
        put("games/$id", mapOf("createdBy" to creator, "future" to future, "sport" to "football", "type" to "2v2",
            "placeName" to "Park $id", "dayTime" to day, "peopleNeeded" to 4L, "isOpenAnyway" to true) + extra)
        // Every player gets two documents: the game's participant entry (gameRequest 1, an
        // accepted player) and their own users/{p}/games entry. Tests that need a pending request,
        // an unread count or equipment rewrite these afterwards with put, whose set replaces the
        // whole document.
        for (p in players) {
            put("games/$id/participants/$p", mapOf("attending" to true, "willPlay" to true, "gameRequest" to 1L))
            put("users/$p/games/$id", mapOf("attending" to true, "future" to future, "unread" to 0L))
        }
    }

    /**
     * setup() takes the activity through create, start and resume; settle lets the first listeners
     * deliver before a tab is chosen.
     */
    private fun tabs(): TabActivity =
        Robolectric.buildActivity(TabActivity::class.java).setup().get().also { settle() }

    /**
     * Selecting the item through the navigation view runs the activity's own tab switch. single()
     * fails the test if no GamesFragment, or more than one, is attached.
     */
    private fun myGames(activity: TabActivity): GamesFragment {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.my_games
        settle()
        return activity.supportFragmentManager.fragments.filterIsInstance<GamesFragment>().single()
    }

    /**
     * Both lists live in the same fragment view; past picks which one is searched.
     */
    private fun GamesFragment.list(past: Boolean = false): RecyclerView =
        GamesFragmentBinding.bind(requireView()).let { if (past) it.recyclerViewUserGamesPast else it.recyclerViewUserGames }

    /** The cell of the game whose place is shown, once it is on screen. */
    private fun GamesFragment.cell(place: String, past: Boolean = false): View {
        // Each poll lays the list out again, since rows arrive as the adapter gets data. waitFor
        // simply stops after its rounds, so the error gives the failing place a message.
        var found: View? = null
        waitFor {
            val list = rows(list(past))
            found = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { c -> c.findViewById<TextView>(R.id.locationLabel)?.text?.contains(place) == true }
            found != null
        }
        return found ?: error("no cell for $place")
    }

    @Test
    fun myUpcomingAndPastGamesAreListedOnTheirTabs() {
        val me = signedIn("g3-player")
        game("g3-next", "g3-org", listOf(me, "g3-org"))
        game("g3-done", "g3-org", listOf(me), future = false)
        val games = myGames(tabs())
        // No forecast is stored for tomorrow's game: its cell shows no reading.
        val next = games.cell("Park g3-next")
        // The labels read a single space rather than being empty while no forecast exists.
        assertEquals(" ", next.findViewById<TextView>(R.id.weatherLabel).text.toString())
        assertEquals(" ", next.findViewById<TextView>(R.id.windLabel).text.toString())
        assertEquals(View.VISIBLE, games.requireView().findViewById<View>(R.id.upcomingView).visibility)
        // Tab 0 of the selector shows the past list: selecting it is expected to make pastView
        // visible.
        games.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.gamesSelector).getTabAt(0)!!.select()
        settle()
        assertEquals(View.VISIBLE, games.requireView().findViewById<View>(R.id.pastView).visibility)
        assertNotNull(games.cell("Park g3-done", past = true))
    }

    @Test
    fun leavingAnUpcomingGameDropsMyPlaceAndReopensAFullGame() {
        val me = signedIn("g4-player")
        // Four players with peopleNeeded 4 make the game full. The test expects leaving to clear
        // both isFullyBooked and confirmed.
        game("g4-full", "g4-org", listOf(me, "g4-org", "g4-b", "g4-c"), extra = mapOf("isFullyBooked" to true, "confirmed" to true))
        val games = myGames(tabs())
        games.cell("Park g4-full").findViewById<View>(R.id.leaveBtn).performClick()
        // The leave is confirmed through the dialog's negative button; the writes checked below
        // follow that click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle()
        // The participant document stays with attending and willPlay false, while the user's own
        // games entry is deleted, so doc returns null for it.
        val participant = doc("games/g4-full/participants/$me")!!
        assertEquals(false, participant["attending"])
        assertEquals(false, participant["willPlay"])
        assertEquals(null, doc("users/$me/games/g4-full"))
        assertEquals(false, doc("games/g4-full")!!["isFullyBooked"])
        assertEquals(false, doc("games/g4-full")!!["confirmed"])
    }

    @Test
    fun organiserMarksTheGameBookedInItsSettingsSheet() {
        val me = signedIn("g6-org")
        // isPrivate true lets the test check that the sheet shows stored values; needsEquipment
        // false checks that saving keeps fields the user never touched.
        game("g6-game", me, listOf(me), extra = mapOf("isPrivate" to true, "needsBooking" to true, "needsEquipment" to false))
        val activity = tabs()
        myGames(activity).cell("Park g6-game").findViewById<View>(R.id.settingsBtn).performClick()
        settle()
        val sheet = activity.shown<GameSettingsBS>()
        val binding = GameSettingsBsBinding.bind(sheet.requireView())
        assertTrue(binding.privateSwitch.isChecked)
        binding.bookedSwitch.performClick()
        // The booked flag is expected to be stored after the tap on the sheet's root, not when the
        // switch flips.
        binding.root.performClick()
        settle()
        val saved = doc("games/g6-game")!!
        assertEquals(true, saved["isBooked"])
        assertEquals(true, saved["isPrivate"])
        assertEquals(false, saved["needsEquipment"])
    }

    @Test
    fun settingsSheetOpenWhenTheScreenIsRecreatedCloses() {
        val me = signedIn("g18-org")
        game("g18-game", me, listOf(me))
        // The controller is kept rather than only its activity, so the same screen can be
        // recreated below.
        val screen = Robolectric.buildActivity(TabActivity::class.java).setup().also { settle() }
        myGames(screen.get()).cell("Park g18-game").findViewById<View>(R.id.settingsBtn).performClick()
        settle()
        // recreate() destroys and rebuilds the activity; the open settings sheet is expected not
        // to come back with it.
        screen.recreate()
        settle()
        assertTrue(screen.get().supportFragmentManager.fragments.none { it is GameSettingsBS })
    }

    @Test
    fun organiserReplacesTheGamePictureFromItsImageOptions() {
        val me = signedIn("g19-org")
        // The stored picture name ends in old.jpg, and the wait below ends as soon as the stored
        // value no longer does.
        game("g19-game", me, listOf(me), extra = mapOf("publicPicture" to "https://pictures.test/games_pictures%2Fg19-game%2Fpictures%2Fold.jpg"))
        val activity = tabs()
        myGames(activity).cell("Park g19-game").findViewById<View>(R.id.infoBtn).performClick()
        // Item 0 of the image options starts a picker for a result. receiveResult hands back a
        // small JPEG from pickedImage with RESULT_OK, as a real picker would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val choose = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK, Intent().setData(pickedImage("g19.jpg")))
        // The upload and the store write run off the main thread, so the document is polled until
        // the new name appears.
        waitFor { !(doc("games/g19-game")!!["publicPicture"] as String).endsWith("old.jpg") }
        val picture = doc("games/g19-game")!!["publicPicture"] as String
        assertFalse(picture.endsWith("old.jpg"))
        assertTrue(picture.contains("games_pictures%2Fg19-game%2Fpictures%2F"))
    }

    @Test
    fun playerSaysTheyBringTheFirstItemAndSeesWhoBringsAnother() {
        val me = signedIn("g10-player")
        put("users/g10-b", mapOf("username" to "bella"))
        // beachvolley with needsEquipment true gives the sheet that sport's equipment list.
        game("g10-game", "g10-b", listOf(me, "g10-b"), extra = mapOf("needsEquipment" to true, "sport" to "beachvolley"))
        // The organiser's participant entry is rewritten with hasEquipment2, so item index 1 of
        // the list belongs to bella.
        put("games/g10-game/participants/g10-b", mapOf("attending" to true, "willPlay" to true, "gameRequest" to 1L, "hasEquipment2" to true))
        val activity = tabs()
        myGames(activity).cell("Park g10-game").findViewById<View>(R.id.equipmentBtn).performClick()
        settle()
        val sheet = activity.shown<EquipmentBS>()
        val binding = EquipmentBsBinding.bind(sheet.requireView())
        val items = listOf(binding.equipment1, binding.equipment2, binding.equipment3, binding.equipment4,
            binding.equipment5, binding.equipment6)
        // An item someone brings is labelled "<item> - bella" and is expected to be disabled.
        // single() fails if no label matches, or several do.
        val taken = items.single { it.text.toString() == sportEquipments.getValue("beachvolley")[1] + " - bella" }
        assertFalse(taken.isEnabled)
        items.single { it.text.toString() == sportEquipments.getValue("beachvolley")[0] }.performClick()
        binding.root.performClick()
        settle()
        val mine = doc("games/g10-game/participants/$me")!!
        assertEquals(true, mine["hasEquipment1"])
        assertEquals(false, mine["hasEquipment2"])
    }

    @Test
    fun removingAPastGameTakesItOffMyGames() {
        val me = signedIn("g14-player")
        game("g14-old", "g14-org", listOf(me, "g14-org"), future = false)
        val games = myGames(tabs())
        // The past tab is selected first, so the past list is the one shown and laid out.
        GamesFragmentBinding.bind(games.requireView()).gamesSelector.getTabAt(0)!!.select()
        games.cell("Park g14-old", past = true).findViewById<View>(R.id.leaveBtn).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle()
        assertEquals(false, doc("games/g14-old/participants/$me")!!["attending"])
        assertEquals(null, doc("users/$me/games/g14-old"))
        val screen = GamesFragmentBinding.bind(games.requireView())
        // With the only past game removed, the list is expected to turn to its empty view:
        // emptyViewPast visible and foundViewPast invisible.
        waitFor { screen.emptyViewPast.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.emptyViewPast.visibility)
        assertEquals(View.INVISIBLE, screen.foundViewPast.visibility)
    }

    @Test
    fun scoreboardCountsPointsAndKeepsThemInPrefs() {
        // The scoreboard needs no game, only a signed-in account and the tab.
        signedIn("g16-player")
        val activity = tabs()
        val games = myGames(activity)
        val button = GamesFragmentBinding.bind(games.requireView()).scoreboardBtn
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        settle()
        val board = ScoreboardFragmentBinding.bind(activity.shown<Scoreboard>().requireView())
        // Two taps on the first area and one on the second give 2 to 1. The scores are also
        // expected in prefs as strings, and reset is expected to store "0".
        board.firstTouchableArea.performClick()
        board.firstTouchableArea.performClick()
        board.secondTouchableArea.performClick()
        assertEquals("2", board.scoreTeam1.text.toString())
        assertEquals("1", board.scoreTeam2.text.toString())
        assertEquals("2", prefs?.scoreTeam1)
        assertEquals("1", prefs?.scoreTeam2)
        board.btnReset.performClick()
        settle()
        assertEquals("0", prefs?.scoreTeam1)
    }

    /** The rows a list shows once laid out on a phone-sized screen. */
    private fun rowsShown(list: RecyclerView, count: Int = 1): List<View> {
        // The last poll's rows are returned even when fewer than count appeared before waitFor
        // stopped; the callers' single() then fails instead.
        var children = listOf<View>()
        waitFor {
            children = rows(list).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
            children.size >= count
        }
        return children
    }

    private fun TabActivity.infoSheetOf(games: GamesFragment, place: String): InfoBsBinding {
        // The people button opens the InfoBS sheet, whose view is bound for the caller.
        games.cell(place).findViewById<View>(R.id.peopleBtn).performClick()
        settle()
        return InfoBsBinding.bind(shown<InfoBS>().requireView())
    }

    @Test
    fun organiserRemovesAPlayerFromTheGameInfoSheet() {
        val me = signedIn("g7-org")
        put("users/g7-p", mapOf("username" to "pia"))
        // Two players with peopleNeeded 2 make the game full and confirmed before the removal.
        game("g7-game", me, listOf(me, "g7-p"), extra = mapOf("confirmed" to true, "isFullyBooked" to true, "peopleNeeded" to 2L))
        val activity = tabs()
        val games = myGames(activity)
        games.cell("Park g7-game")
        // A change to a participant document (my equipment choice) replaces that player's entry.
        ref("games/g7-game/participants/$me").update("hasEquipment1", true)
        waitFor { games.arrGames.single().participants!!.any { it.hasEquipment1 } }
        val info = activity.infoSheetOf(games, "Park g7-game")
        // A count of 2 waits for both rows, mine and pia's, before picking hers.
        val row = rowsShown(info.recyclerViewParticipants, 2).map { ParticipantCellBinding.bind(it) }
            .single { it.participantName.text.contains("pia") }
        row.removeBtn.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle()
        val removed = doc("games/g7-game/participants/g7-p")!!
        assertEquals(false, removed["attending"])
        // A removed player's entry is expected to keep its document with attending false and
        // invitation 4, while their games entry is deleted and the game reopens.
        assertEquals(4L, removed["invitation"])
        assertEquals(null, doc("users/g7-p/games/g7-game"))
        assertEquals(false, doc("games/g7-game")!!["isFullyBooked"])
    }

    @Test
    fun invitingAMutualFollowerWritesTheInvitation() {
        val me = signedIn("g9-player")
        // finn appears in both my following and my followers collections with blocked false, which
        // makes him a mutual follower and the only row the share sheet is expected to list.
        put("users/g9-f", mapOf("uid" to "g9-f", "username" to "finn", "language" to "en", "disabled" to 0L))
        put("users/$me/following/g9-f", mapOf("blocked" to false, "followedOn" to Timestamp.now()))
        put("users/$me/followers/g9-f", mapOf("blocked" to false, "followingSince" to Timestamp.now()))
        game("g9-game", me, listOf(me))
        val activity = tabs()
        myGames(activity).cell("Park g9-game").findViewById<View>(R.id.shareBtn).performClick()
        settle()
        val share = ShareBsBinding.bind(activity.shown<ShareBS>().requireView())
        val row = rowsShown(share.recyclerViewShare).map { ShareCellBinding.bind(it) }.single()
        assertTrue(row.participantName.text.contains("finn"))
        // The row is chosen first and the invite button sends. The test expects three writes: the
        // game's invitation with invitedBy, finn's participant entry with invitation 0, and his
        // own invitation with accepted 0.
        row.userButton.performClick()
        share.inviteButton.performClick()
        settle()
        assertEquals(me, doc("games/g9-game/invitations/g9-f")!!["invitedBy"])
        assertEquals(0L, doc("games/g9-game/participants/g9-f")!!["invitation"])
        assertEquals(0L, doc("users/g9-f/invitations/g9-game")!!["accepted"])
    }

    @Test
    fun myChatsListTheGameChatAndOpeningItClearsUnread() {
        val me = signedIn("c1-player")
        game("c1-game", "c1-org", listOf(me, "c1-org"))
        // My games entry is rewritten with unread 2, which the chat row is expected to show, and
        // request 1.
        put("users/$me/games/c1-game", mapOf("attending" to true, "future" to true, "unread" to 2L, "request" to 1L))
        put("games/c1-game/messages/1", mapOf("content" to "who brings the ball?", "sender" to "c1-org",
            "sent_at" to System.currentTimeMillis()))
        val activity = tabs()
        GamesFragmentBinding.bind(myGames(activity).requireView()).chatBtn.performClick()
        settle()
        val chats = GlobalChatFragmentBinding.bind(activity.shown<GlobalChats>().requireView())
        val row = rowsShown(chats.recyclerViewChats).map { GlobalChatCellBinding.bind(it) }
            .single { it.chatMessage.text.contains("who brings the ball?") }
        assertEquals("2", row.unreadLabel.text.toString())
        row.cell.performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is ChatFragment } }
        val chat = ChatFragmentBinding.bind(activity.shown<ChatFragment>().requireView())
        assertEquals("Park c1-game", chat.chatPlace.text.toString())
        assertEquals(View.INVISIBLE, chat.btnAccept.visibility)
        assertEquals(0L, doc("users/$me/games/c1-game")!!["unread"])
    }

    @Test
    fun myChatsListKeepsTheNewestChatOnTopAsChatsComeMoveAndGo() {
        val me = signedIn("c8-player")
        val now = System.currentTimeMillis()
        // The first message is stored before the game, so the chat already has a last message when
        // the list first loads it.
        put("games/c8-first/messages/1", mapOf("content" to "c8 see you there", "sender" to "c8-org", "sent_at" to now - 120_000))
        game("c8-first", "c8-org", listOf(me, "c8-org"))
        val activity = tabs()
        GamesFragmentBinding.bind(myGames(activity).requireView()).chatBtn.performClick()
        settle()
        val list = GlobalChatFragmentBinding.bind(activity.shown<GlobalChats>().requireView()).recyclerViewChats
        // This test's rows, top to bottom: the last message, and whether the title is the 5v5 game's.
        fun shown() = rows(list).let { l -> (0 until l.childCount).map { GlobalChatCellBinding.bind(l.getChildAt(it)) } }
            .filter { it.chatMessage.text.startsWith("c8 ") }
            .map { it.chatMessage.text.toString() to it.chatTitle.text.contains(" 5v5 ") }
        waitFor { shown().size == 1 }

        // I join a second game whose chat has a newer message: it comes in on top.
        put("games/c8-second/messages/1", mapOf("content" to "c8 who has a ball?", "sender" to "c8-org", "sent_at" to now - 60_000))
        // type 5v5 sets the second game apart in the title check. Its message, sent a minute ago,
        // is newer than the first's two minutes ago.
        game("c8-second", "c8-org", listOf(me, "c8-org"), extra = mapOf("type" to "5v5"))
        waitFor { shown().size == 2 }
        assertEquals(listOf("c8 who has a ball?" to true, "c8 see you there" to false), shown())

        // A new message in the second row moves that chat to the top.
        put("games/c8-first/messages/2", mapOf("content" to "c8 I bring one", "sender" to "c8-org", "sent_at" to now))
        waitFor { shown().firstOrNull()?.first == "c8 I bring one" }
        assertEquals(listOf("c8 I bring one" to false, "c8 who has a ball?" to true), shown())

        // Leaving the 5v5 game takes its chat off the list.
        ref("users/$me/games/c8-second").delete()
        waitFor { shown().size == 1 }
        assertEquals(listOf("c8 I bring one" to false), shown())
    }

    @Test
    fun chatWithTheOrganiserCreatesTheOneToOneChat() {
        val me = signedIn("c4-player")
        put("users/c4-org", mapOf("username" to "olga", "uid" to "c4-org"))
        game("c4-game", "c4-org", listOf(me, "c4-org"))
        val activity = tabs()
        activity.infoSheetOf(myGames(activity), "Park c4-game").chatBtn.performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is ChatFragment } }
        // A new one-to-one chat id is expected as my uid, an underscore, then the other user's
        // uid. The new chat is expected to start with 1 unread on the organiser's side.
        val chatId = me + "_c4-org"
        assertEquals(listOf(me, "c4-org"), doc("friendsChats/$chatId")!!["participants"])
        assertEquals(1L, doc("users/c4-org/friendsChats/$chatId")!!["unread"])
        assertEquals("c4-org", doc("users/$me/friendsChats/$chatId")!!["otherUser"])
        assertEquals(chatId, activity.shown<ChatFragment>().chatId)
    }

    @Test
    fun messageInAnExistingOneToOneChatRaisesTheirUnread() {
        val me = signedIn("c5-player")
        put("users/c5-org", mapOf("username" to "omar", "uid" to "c5-org", "notificationChats" to true))
        game("c5-game", "c5-org", listOf(me, "c5-org"))
        // This chat's id puts the organiser first, the reverse of the id the previous test sees
        // created, so the message has to reach this existing chat instead of a new one.
        val chatId = "c5-org_" + me
        put("friendsChats/$chatId", mapOf("chatId" to chatId, "participants" to listOf("c5-org", me)))
        put("users/c5-org/friendsChats/$chatId", mapOf("unread" to 0L, "otherUser" to me))
        put("users/$me/friendsChats/$chatId", mapOf("unread" to 3L, "otherUser" to "c5-org"))
        val activity = tabs()
        activity.infoSheetOf(myGames(activity), "Park c5-game").chatBtn.performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is ChatFragment } }
        val chat = ChatFragmentBinding.bind(activity.shown<ChatFragment>().requireView())
        chat.editTextMessage.setText("running late")
        chat.btnSend.performClick()
        settle()
        var messages = 0
        db.collection("friendsChats").document(chatId).collection("messages").get()
            .addOnSuccessListener { q -> messages = q.documents.count { it.getString("content") == "running late" } }
        settle()
        assertEquals(1, messages)
        // Sending is expected to raise their unread from 0 to 1 and clear my 3 to 0.
        assertEquals(1L, doc("users/c5-org/friendsChats/$chatId")!!["unread"])
        assertEquals(0L, doc("users/$me/friendsChats/$chatId")!!["unread"])
    }

    @Test
    fun organiserAcceptsAJoinRequestFromTheRequestersChat() {
        val me = signedIn("g17-org")
        put("users/g17-r", mapOf("username" to "rosa", "uid" to "g17-r", "language" to "en"))
        game("g17-game", me, listOf(me, "g17-r"), extra = mapOf("needsApproval" to true))
        // Rewriting both of rosa's documents with 0 turns her into a pending join request in a
        // game that needs approval.
        put("games/g17-game/participants/g17-r", mapOf("attending" to true, "willPlay" to true, "gameRequest" to 0L))
        put("users/g17-r/games/g17-game", mapOf("attending" to true, "future" to true, "request" to 0L))
        val activity = tabs()
        val info = activity.infoSheetOf(myGames(activity), "Park g17-game")
        // chatBtnForCreator on rosa's row opens the chat with her from the organiser's side.
        rowsShown(info.recyclerViewParticipants, 2).map { ParticipantCellBinding.bind(it) }
            .single { it.participantName.text.contains("rosa") }.chatBtnForCreator.performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is ChatFragment } }
        val chat = ChatFragmentBinding.bind(activity.shown<ChatFragment>().requireView())
        settle()
        assertEquals(View.VISIBLE, chat.btnAccept.visibility)
        chat.btnAccept.performClick()
        settle()
        // Accepting is expected to set both request fields to 1 and hide the accept button.
        assertEquals(1L, doc("games/g17-game/participants/g17-r")!!["gameRequest"])
        assertEquals(1L, doc("users/g17-r/games/g17-game")!!["request"])
        assertEquals(View.INVISIBLE, chat.btnAccept.visibility)
    }

    /**
     * Photos are reached from a past game's cell, so the past tab is selected first. The wait
     * covers the fragment being added after the click.
     */
    private fun TabActivity.albumOf(place: String): PhotosFragmentBinding {
        val games = myGames(this)
        GamesFragmentBinding.bind(games.requireView()).gamesSelector.getTabAt(0)!!.select()
        games.cell(place, past = true).findViewById<View>(R.id.photosBtn).performClick()
        waitFor { supportFragmentManager.fragments.any { it is PhotosFragment } }
        return PhotosFragmentBinding.bind(shown<PhotosFragment>().requireView())
    }

    @Test
    fun openingThePastGameAlbumShowsItsPhotosAndClearsMyUnreadPhotos() {
        val me = signedIn("g13-player")
        game("g13-old", "g13-org", listOf(me, "g13-org"), future = false)
        // unreadPhotos 2 is expected to be 0 once the album has opened.
        put("users/$me/games/g13-old", mapOf("attending" to true, "future" to false, "unreadPhotos" to 2L))
        put("games/g13-old/photos/p1", mapOf("url" to "https://pictures.test/g13.jpg", "uploadedBy" to "g13-org"))
        val album = tabs().albumOf("Park g13-old")
        // With one stored photo, the test expects the first slot's icon hidden and the second
        // slot's icon shown.
        assertEquals(View.GONE, album.image1Icon.visibility)
        assertEquals(View.VISIBLE, album.image2Icon.visibility)
        assertEquals(0L, doc("users/$me/games/g13-old")!!["unreadPhotos"])
    }

    @Test
    fun iDeleteMyOwnAlbumPhotoFromFullScreen() {
        val me = signedIn("g12-player")
        game("g12-old", "g12-org", listOf(me, "g12-org"), future = false)
        // One photo is the organiser's and one is mine, so the delete button is expected only on
        // my own photo.
        put("games/g12-old/photos/p1", mapOf("url" to "https://pictures.test/g12-org.jpg", "uploadedBy" to "g12-org"))
        put("games/g12-old/photos/p2", mapOf("url" to "https://pictures.test/g12.jpg", "uploadedBy" to me))
        val activity = tabs()
        val album = activity.albumOf("Park g12-old")
        album.image1.performClick()
        settle()
        val others = FullPictureBinding.bind(activity.shown<FullScreenPicture>().requireView())
        assertEquals(View.GONE, others.btnDelete.visibility)
        others.btnBack.performClick()
        settle()
        album.image2.performClick()
        settle()
        val full = FullPictureBinding.bind(activity.shown<FullScreenPicture>().requireView())
        assertEquals(View.VISIBLE, full.btnDelete.visibility)
        full.btnDelete.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle()
        assertEquals(null, doc("games/g12-old/photos/p2"))
        assertNotNull(doc("games/g12-old/photos/p1"))
        // After the deletion, no FullScreenPicture is expected to remain visible, and the other
        // user's photo stays stored.
        assertTrue(activity.supportFragmentManager.fragments.none { it is FullScreenPicture && it.isVisible })
    }

    @Test
    fun pastGameMapButtonOpensTheVenueInMaps() {
        val me = signedIn("g15-player")
        // The venue is stored as a GeoPoint; the map intent is expected to be a VIEW whose data
        // carries the coordinates as query=41.9,12.5.
        game("g15-old", "g15-org", listOf(me, "g15-org"), future = false,
            extra = mapOf("place" to com.google.firebase.firestore.GeoPoint(41.9, 12.5)))
        val activity = tabs()
        val games = myGames(activity)
        GamesFragmentBinding.bind(games.requireView()).gamesSelector.getTabAt(0)!!.select()
        games.cell("Park g15-old", past = true).findViewById<View>(R.id.mapBtn).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.contains("query=41.9,12.5"))
    }

    @Test
    fun tappingTheOtherUsersPictureInTheChatOpensTheirProfile() {
        val me = signedIn("c7-player")
        put("users/c7-org", mapOf("username" to "cleo", "uid" to "c7-org"))
        game("c7-game", "c7-org", listOf(me, "c7-org"))
        val activity = tabs()
        activity.infoSheetOf(myGames(activity), "Park c7-game").chatBtn.performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is ChatFragment } }
        val strip = ChatFragmentBinding.bind(activity.shown<ChatFragment>().requireView()).horizontalScrollView
        // The avatar is reached three levels down the strip: the first child of its first child of
        // its first child.
        val avatar = ((strip.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup).getChildAt(0)
        avatar.performClick()
        settle()
        // The profile sheet is expected to open for the organiser, the only other person in the
        // chat.
        assertEquals("c7-org", activity.shown<PersonProfile>().person.uid)
    }
}
