/*
 * Checks how points are given when a match result is completed. It seeds a confirmed football game
 * with a 3 to 1 result and two teams of two players, each starting on 0 points. It then binds a
 * GameResultRecycler cell, presses its complete button and confirms the dialog. Finally it reads
 * back the game's winner and every player's points.
 */
package com.valvovex.outyplay.recyclerview.item

import android.app.AlertDialog
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import com.google.firebase.Timestamp
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.GameResultCellBinding
import com.valvovex.outyplay.idleMain
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.value
import com.xwray.groupie.GroupieViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class GameResultPointsTest {
    @Test
    fun completingAMatchGivesAPointToTheWinningTeamOnly() {
        // copy keeps the other fields of currentUser. The uid is set to match the game's
        // createdBy.
        currentUser = currentUser.copy(uid = "referee", username = "referee")
        val game = DBRefs.gamesRef.document("final")
        game.set(mapOf("createdBy" to "referee", "future" to false, "sport" to "football", "type" to "2v2",
            "dayTime" to Timestamp.now(), "confirmed" to true, "resultTeam1" to 3L, "resultTeam2" to 1L)).value()
        val teams = mapOf("ann" to 1L, "bob" to 1L, "cat" to 2L, "dan" to 2L)
        for ((player, team) in teams) {
            DBRefs.usersRef.document(player).set(mapOf("username" to player, "points" to 0L)).value()
            game.collection("participants").document(player).set(mapOf("attending" to true, "team" to team)).value()
        }
        var fetched: Game? = null
        fetchGame("final") { fetched = it as? Game }
        idleMain()
        // The theme is set before the cell is inflated, so the layout can resolve its themed
        // attributes.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_OutyPlay)
        val cell = LayoutInflater.from(activity).inflate(R.layout.game_result_cell, null)
        // Binds directly into a holder at position 0, without a RecyclerView.
        GameResultRecycler(fetched!!, listOf(), activity, activity).bind(GroupieViewHolder(cell), 0)

        GameResultCellBinding.bind(cell).completeBtn.performClick()
        // The positive button confirms the completion that the click above asked for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleMain()

        // A result of 3 to 1 makes team 1 the winner.
        assertEquals(1L, game.get().value().getLong("winner"))
        for ((player, team) in teams) {
            // Each team 1 player goes from 0 to 1 point, and each team 2 player stays at 0.
            val expected = if (team == 1L) 1L else 0L
            assertEquals(player, expected, DBRefs.usersRef.document(player).get().value().getLong("points"))
        }
    }
}
