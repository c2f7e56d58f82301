/*
 * End-to-end tests of tournaments reached from TabActivity's My Games tab: drawing and playing a
 * 1v1 knock-out of eight through to the champion's points, showing a stored single-score result,
 * setting a sponsor link, and opening or creating the chat with the organiser. tournament writes
 * the game, its participants and each player's games entry. open starts the tabs, finds the game's
 * cell by its place name and taps its tournament button, returning the activity and a binding to
 * TournamentFragment's view. matches reads the matches subcollection keyed by match number, and
 * complete scores a match through its cell. Firestore work is advanced with the base class's
 * settle and waitFor.
 */
package com.valvovex.outyplay.controller.tournaments

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.valvovex.outyplay.R
import com.valvovex.outyplay.TabActivity
import com.valvovex.outyplay.TabJobsTest
import com.valvovex.outyplay.controller.games.GamesFragment
import com.valvovex.outyplay.databinding.GamesFragmentBinding
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Date

/** The tournament jobs from TabActivity's My Games tab, through the real buttons. */
@RunWith(RobolectricTestRunner::class)
class TournamentJobsTest : TabJobsTest() {
    /**
     * Signs the account in and records its uid in users.
     */
    private fun player(account: String) = signedIn(account).also { users += it }

    /** A 1v1 tennis knock-out of 8 the way NewGameBs stores it, each player accepted. */
    private fun tournament(id: String, creator: String, players: List<String>, extra: Map<String, Any> = mapOf()) {
        // dayTime is one day ahead (86,400,000 ms), so the game is upcoming. extra is merged last,
        // so its keys replace these defaults.
        put("games/$id", mapOf("createdBy" to creator, "future" to true, "sport" to "tennis", "type" to "1v1",
            "placeName" to "Cup $id", "dayTime" to Timestamp(Date(System.currentTimeMillis() + 86_400_000L)),
            "session" to 2L, "tournamentType" to 2L, "numberOfTeams" to 8L, "peopleNeeded" to 8L,
            "matchesCreated" to false) + extra)
        // Each player gets an accepted participant document and an attending entry in their own
        // games list.
        for (p in players) {
            ref("games/$id").collection("participants").document(p)
                .set(mapOf("attending" to true, "willPlay" to true, "tournamentRequest" to 1L))
            ref("users/$p").collection("games").document(id).set(mapOf("attending" to true, "future" to true, "unread" to 0L))
        }
        settle()
    }

    /** Opens the tournament from its My Games cell. */
    private fun open(id: String): Pair<TabActivity, TournamentFragmentBinding> {
        val activity = Robolectric.buildActivity(TabActivity::class.java).setup().get().also { settle() }
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.my_games
        settle()
        val list = GamesFragmentBinding.bind(activity.shown<GamesFragment>().requireView()).recyclerViewUserGames
        var cell: View? = null
        // Polls until a cell whose location label contains the place name is laid out. Rows
        // without that label are skipped by the safe calls.
        waitFor {
            cell = rows(list).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
                .firstOrNull { it.findViewById<TextView>(R.id.locationLabel)?.text?.contains("Cup $id") == true }
            cell != null
        }
        cell!!.findViewById<View>(R.id.tournamentBtn).performClick()
        // Waits for TournamentFragment to be added before binding its view.
        waitFor { activity.supportFragmentManager.fragments.any { it is TournamentFragment } }
        return activity to TournamentFragmentBinding.bind(activity.shown<TournamentFragment>().requireView())
    }

    private fun matches(id: String): Map<Int, Map<String, Any>> {
        var found = mapOf<Int, Map<String, Any>>()
        ref("games/$id").collection("matches").get()
            .addOnSuccessListener { q -> found = q.documents.associate { it.id.toInt() to it.data!! } }
        settle()
        return found
    }

    /** Scores the first set 6-3 as the score sheet stores it, then completes the match from its cell. */
    private fun TournamentFragment.complete(screen: TournamentFragmentBinding, match: Int) {
        // Later rounds get their teams from earlier winners, so the match is scored only once its
        // first team is set.
        waitFor { matches(game.id).getValue(match)["team1"] != null }
        val data = matches(game.id).getValue(match)
        ref("games/${game.id}").collection("matches").document("$match")
            .update(mapOf("resultTeam1Set1" to 6L, "resultTeam2Set1" to 3L))
        // The cell is found by the same label the row shows, built from the match's type and
        // typeNumber.
        val label = when (data["type"]) {
            "quarterfinal" -> getString(R.string.quarter_final, data["typeNumber"].toString())
            "semifinal" -> getString(R.string.semifinal, data["typeNumber"].toString())
            "third place" -> getString(R.string.third_place)
            else -> getString(R.string.final_match)
        }
        var cell: View? = null
        waitFor {
            cell = rows(screen.recyclerViewMatches).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
                .firstOrNull { it.findViewById<TextView>(R.id.matchLabel).text == label }
            cell != null
        }
        cell!!.findViewById<View>(R.id.completeBtnSet).performClick()
        // Confirms the dialog the complete button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { matches(game.id).getValue(match)["winner"] != null }
        // The screen then checks the round on the IO dispatcher; the next result waits for that
        // check, or two checks could both find the tournament complete.
        repeat(10) { settle(); Thread.sleep(100) }
    }

    @Test
    fun oneOnOneKnockoutGoesFromTheOnePlayerTeamsThroughTheFinalToThePoints() {
        val me = player("t7-org")
        // Eight players with the organiser first, one per team.
        val players = listOf(me) + (1..7).map { "t7-p$it" }
        users += players.drop(1)
        // Starting every other player at 0 points makes the champion's total equal the award.
        players.drop(1).forEach { put("users/$it", mapOf("uid" to it, "username" to it, "language" to "en", "points" to 0L)) }
        tournament("t7-cup", me, players)
        val (activity, screen) = open("t7-cup")
        // The button works once the screen has counted the players and offers it.
        waitFor { screen.emptyMatchesLabel.text == activity.getString(R.string.create_matches_label) }
        screen.createMatchesBtn.performClick()
        // Eight match documents are expected for eight teams.
        waitFor { matches("t7-cup").size == 8 }
        // Each player has a team of their own, and the quarter-finals pair all eight.
        val drawn = matches("t7-cup")
        // Team numbers 1 to 8 each appear exactly once across matches 1 to 4.
        assertEquals((1..8).toList(), (1..4).flatMap { listOf(drawn.getValue(it)["team1"], drawn.getValue(it)["team2"]) }
            .map { (it as Long).toInt() }.sorted())
        val fragment = activity.shown<TournamentFragment>()
        // Matches are completed in number order, so each round's winners exist before the next
        // round is scored.
        for (match in 1..8) fragment.complete(screen, match)
        val played = matches("t7-cup")
        // The final, match 8, pairs the winners of matches 5 and 6.
        assertEquals(listOf(played.getValue(5)["winner"], played.getValue(6)["winner"]),
            listOf(played.getValue(8)["team1"], played.getValue(8)["team2"]))
        waitFor { doc("games/t7-cup")!!["pointsAssigned"] == true }
        // The champion is the player whose participant team equals the final's winner.
        val champion = players.single { doc("games/t7-cup/participants/$it")!!["team"] == played.getValue(8)["winner"] }
        // The flag is set first; the points follow from reads on the IO dispatcher.
        waitFor { doc("users/$champion")!!["points"] == 15L }
        assertEquals(15L, doc("users/$champion")!!["points"])
    }

    @Test
    fun aCompletedSingleScoreMatchShowsItsScores() {
        val me = player("m3-org")
        // Football with matches already created, so the stored final is shown without a draw.
        tournament("m3-cup", me, listOf(me), mapOf("sport" to "football", "matchesCreated" to true))
        put("games/m3-cup/matches/8", mapOf("team1" to 1L, "team2" to 2L, "type" to "final", "resultTeam1" to 3L,
            "resultTeam2" to 1L, "completed" to true, "winner" to 1L, "loser" to 2L))
        val (_, screen) = open("m3-cup")
        var cell: View? = null
        waitFor { cell = rows(screen.recyclerViewMatches).getChildAt(0); cell != null }
        // Stored results 3 and 1 appear in the two team fields.
        assertEquals(listOf("3", "1"), listOf(R.id.team1TextField, R.id.team2TextField)
            .map { cell!!.findViewById<EditText>(it).text.toString() })
    }

    @Test
    fun organiserSetsTheSponsorLink() {
        val me = player("t13-org")
        tournament("t13-cup", me, listOf(me), mapOf("sponsor1" to "https://pictures.test/sponsor.jpg"))
        val (_, screen) = open("t13-cup")
        screen.sponsor1Image.performClick()
        // The sponsor image opens a list dialog, and item 1 leads to the link editor.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        settle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The whole link set at once, as autofill or a restored dialog sets it.
        (shadowOf(dialog).view as EditText).setText("https://club.test/cup")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // The link is saved exactly as set.
        assertEquals("https://club.test/cup", doc("games/t13-cup")!!["sponsor1Link"])
    }

    @Test
    fun messagingTheOrganiserCreatesTheChatAndOpensIt() {
        val org = player("c6-org")
        val me = player("c6-player")
        tournament("c6-cup", org, listOf(me, org))
        val (activity, screen) = open("c6-cup")
        waitFor { screen.chatOrganizerMatches.visibility == View.VISIBLE }
        screen.chatOrganizerMatches.performClick()
        settle()
        // A new chat's id puts the player first, then the organiser.
        val chatId = me + "_" + org
        assertEquals(listOf(me, org), doc("friendsChats/$chatId")!!["participants"])
        // The organiser's chat list entry starts with one unread.
        assertEquals(1L, doc("users/$org/friendsChats/$chatId")!!["unread"])
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FriendsChatActivity::class.java.name, intent.component!!.className)
        assertEquals(chatId, intent.getStringExtra("CHAT_ID"))
        // The tournament screen is removed once the chat opens.
        assertTrue(activity.supportFragmentManager.fragments.none { it is TournamentFragment })
    }

    @Test
    fun aChatTheOrganiserStartedIsOpenedInsteadOfANewOne() {
        val org = player("c6b-org")
        val me = player("c6b-player")
        // The organiser's existing chat has the organiser first.
        val chatId = org + "_" + me
        put("friendsChats/$chatId", mapOf("chatId" to chatId, "participants" to listOf(org, me)))
        tournament("c6b-cup", org, listOf(me, org))
        val (activity, screen) = open("c6b-cup")
        waitFor { screen.chatOrganizerMatches.visibility == View.VISIBLE }
        screen.chatOrganizerMatches.performClick()
        settle()
        // The existing chat is opened.
        assertEquals(chatId, shadowOf(activity).nextStartedActivity.getStringExtra("CHAT_ID"))
        // No chat is created under the player-first id.
        assertNull(doc("friendsChats/${me}_$org"))
    }
}
