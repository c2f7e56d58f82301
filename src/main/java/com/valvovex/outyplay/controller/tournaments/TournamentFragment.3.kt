package com.valvovex.outyplay.controller.tournaments

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.NumberPicker
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Scoreboard
import com.valvovex.outyplay.utils.hideKeyboard
import com.valvovex.outyplay.utils.tournamentsListeners
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Manages the tournament workflow: teams, matches, groups and results,
 * switched through the tournament selector tabs.
 * When a tournament is completed, the outy points are assigned according to its type.
 * @constructor Create empty Tournament fragment
 */
class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {

    private lateinit var currentView: View
    lateinit var fragmentActivity: FragmentActivity
    lateinit var tournament: TournamentFragmentBinding
    var tournamentContext: Context? = null
    private var playersPerTeam = 2
    private var shouldInitRecyclerViewTeams = true

    /**
     * 1v1 games use selectors 2 and 3, and the others use 1, 4 and 5. Every branch opens on the
     * matches view.
     */
    private fun configureTournamentSelector() {
        when (game.type) {
            "1v1" -> {
                when (game.tournamentType) {
                    0 -> {
                        tournament.tournamentsSelector2.isVisible = true
                    }

                    1 -> {
                        tournament.tournamentsSelector3.isVisible = true
                        loadGroups()
                    }

                    else -> {
                        // Any other 1v1 tournament type shows no selector, so only the matches
                        // view is reachable.
                        tournament.tournamentsSelector1.isVisible = false
                        tournament.tournamentsSelector2.isVisible = false
                        tournament.tournamentsSelector3.isVisible = false
                        tournament.tournamentsSelector4.isVisible = false
                        tournament.tournamentsSelector5.isVisible = false
                    }
                }
                setupMatches()
                showMatches()
            }
            else -> { //not-1v1
                when (game.tournamentType) {
                    0 -> { //round robin
                        tournament.tournamentsSelector4.isVisible = true
                    }

                    1 -> { //groups
                        tournament.tournamentsSelector1.isVisible = true
                        loadGroups()
                    }

                    2 -> { //knockout
                        tournament.tournamentsSelector5.isVisible = true
                    }
                }
                showMatches()
                loadTeams()
                setupMatches()
            }
        }
    }

    private fun showTeams() {
        hideKeyboard(tournamentContext, currentView)
        tournament.teamsView.isVisible = true

        tournament.matchesView.isInvisible = true
        tournament.scrollViewResults.isInvisible = true
        tournament.scrollViewGroups.isInvisible = true

        // Each selector has its own tab order (selector1: teams, matches, groups; selector4:
        // teams, matches, results; selector5: teams, matches), so each index is chosen per
        // selector. getTabAt returns null for a missing index, and ?. skips it.
        tournament.tournamentsSelector1.getTabAt(0)?.select()
        tournament.tournamentsSelector4.getTabAt(0)?.select()
        tournament.tournamentsSelector5.getTabAt(0)?.select()
    }

    private fun showMatches() {
        hideKeyboard(tournamentContext, currentView)
        tournament.matchesView.isVisible = true

        tournament.teamsView.isInvisible = true
        tournament.scrollViewResults.isInvisible = true
        tournament.scrollViewGroups.isInvisible = true

        // Selectors 2 and 3 have matches at index 0, while selectors 1, 4 and 5 have teams first.
        tournament.tournamentsSelector1.getTabAt(1)?.select()
        tournament.tournamentsSelector2.getTabAt(0)?.select()
        tournament.tournamentsSelector3.getTabAt(0)?.select()
        tournament.tournamentsSelector4.getTabAt(1)?.select()
        tournament.tournamentsSelector5.getTabAt(1)?.select()
    }

    private fun showResults() {
        hideKeyboard(tournamentContext, currentView)
        tournament.scrollViewResults.isVisible = true

        tournament.teamsView.isInvisible = true
        tournament.matchesView.isInvisible = true
        tournament.scrollViewGroups.isInvisible = true

        tournament.tournamentsSelector2.getTabAt(1)?.select()
        tournament.tournamentsSelector4.getTabAt(2)?.select()
    }

    private fun showGroups() {
        hideKeyboard(tournamentContext, currentView)
        tournament.scrollViewGroups.isVisible = true

        tournament.teamsView.isInvisible = true
        tournament.matchesView.isInvisible = true
        tournament.scrollViewResults.isInvisible = true
        tournament.tournamentsSelector1.getTabAt(2)?.select()
        tournament.tournamentsSelector3.getTabAt(1)?.select()
    }



    /**
     * The picker allows 4 to 32 teams. Cancelling leaves the game document unchanged.
     */
    private fun showNumberPickerDialog() {
        var numberTeamSelected = 0
        val numberPicker = NumberPicker(tournamentContext)
        numberPicker.minValue = 4
        numberPicker.maxValue = 32
        numberPicker.value = game.numberOfTeams
        var dialogTitle = getString(R.string.number_of_teams)
        if(game.type == "1v1" && game.tournamentType == 0){
            dialogTitle = getString(R.string.number_of_teams_teams," ")
        }

        val builder = AlertDialog.Builder(tournamentContext)
        builder.setTitle(dialogTitle)
        builder.setView(numberPicker)
        builder.setPositiveButton(getString(R.string.select)) { dialog, which ->
            numberTeamSelected = numberPicker.value
            // The fragment is closed and its listeners removed before the update is sent; the
            // write only needs game.id.
            handleBtnBack()
            // Save this info in the game document
            val teamsUpdate = mapOf(
                "numberOfTeams" to numberTeamSelected,
                "peopleNeeded" to playersPerTeam * numberTeamSelected
            )
            DBRefs.gamesRef.document(game.id).update(teamsUpdate)
            dialog.dismiss()
        }
        builder.setNegativeButton(getString(R.string.later)) { dialog, _ ->
            dialog.cancel()
        }
        builder.show()
    }

    private fun handleBtnBack() {
        // Remove all of the snapshot listeners
        for (listener in tournamentsListeners.orEmpty()) {
            // Entries may be null, and a null list is treated as empty.
            listener?.remove()
        }
        hideKeyboard(tournamentContext, currentView)
        // Returns to the previous fragment
        parentFragmentManager.popBackStack()
        // Makes the BottomNavigationView visible
        val bottomNavigationView: BottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation)
        bottomNavigationView.isVisible = true
        // Makes soft input bar regular
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    private fun openScoreboard() {
        // Opens the scoreboard over the full screen
        val activity = parentFragmentManager.beginTransaction()
        activity.add(R.id.full_fragment_container, Scoreboard())
        // The fragment is hidden, not replaced, so popping the back stack shows it again with its
        // state.
        activity.hide(this)
        activity.addToBackStack(null)
        activity.commit()
        val bottomNavigationView: BottomNavigationView = fragmentActivity.findViewById(R.id.bottom_navigation)
        // handleBtnBack makes this bar visible again.
        bottomNavigationView.isInvisible = true
    }

    fun setTournamentFull(){
        DBRefs.gamesRef.document(game.id).update(
            mapOf("isFullyBooked" to true,
                "matchesCreated" to true,)
        )
        // The local copy is updated at once instead of waiting for the document write.
        game.matchesCreated = true
        if(game.type != "1v1") {
            // Forces refreshTeams to rebuild the team list now that matches exist.
            shouldInitRecyclerViewTeams = true
            refreshTeams()
        }
        sendNotificationForCreatedMatches()
        // Cancel all pending requests
        DBRefs.gamesRef.document(game.id).collection("participants").whereNotEqualTo("tournamentRequest", 1).get().addOnSuccessListener { snapshot ->
            for(participant in snapshot){
                DBRefs.gamesRef.document(game.id).collection("participants").document(participant.id).update(
                    mapOf("attending" to false, "tournamentRequest" to 2, "willPlay" to false)
                )
                DBRefs.usersRef.document(participant.id).collection("games").document(game.id).delete()
            }
        }
    }

    private fun sendNotificationForCreatedMatches(){
        // A null participant list is treated as empty. Only attending participants with an
        // accepted request are looked up.
        for(participant in game.participants ?: ArrayList()) {
            if (participant.attending && participant.tournamentRequest == 1) {
                val participantId = participant.participantId
                DBRefs.usersRef.document(participantId).get().addOnSuccessListener { user ->
                }
            }

        }
    }

    fun completeTournament() {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        // Formatting in UTC keeps utcEndDayTime independent of the device time zone; the pattern
        // is minute-precision, with no seconds.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val currentTimeNow = sdf.format(Date())
        DBRefs.gamesRef.document(game.id).update(mapOf("utcEndDayTime" to currentTimeNow))
        // Other tournament types get an end time but no outy points.
        when (game.tournamentType) {
            0 -> assignOutyPointsRoundRobin()
            1 -> assignOutyPointsGroups()
            2 -> assignOutyPointsKnockout()
        }

    }

}
