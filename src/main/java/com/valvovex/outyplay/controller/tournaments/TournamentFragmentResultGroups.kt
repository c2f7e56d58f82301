/*
 * Builds the group-stage results tables of a tournament screen inside up to eight RecyclerViews,
 * each with a Groupie adapter and a vertical LinearLayoutManager. Both functions follow the same
 * path: numberOfGroups decides which views are shown, and the shown ones get a fresh adapter and
 * layout manager. Each result then becomes a GroupRecycler row labelled with a player or team
 * name, and its group number sends it into one of eight list fields. Every list then gets a header
 * row at the front, and all eight lists go to the matching updateRecyclerViewGroups functions. The
 * lists groups1Recycler to groups8Recycler live on the fragment and are not cleared here, so rows
 * persist across calls and the contains checks decide what is added again. populateResultGroups
 * works on a list the caller passes in, while initResultGroups sorts the fragment's own
 * resultsGroups first.
 */
package com.valvovex.outyplay.controller.tournaments

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvovex.outyplay.R
import com.valvovex.outyplay.recyclerview.item.GroupRecycler
import com.xwray.groupie.GroupieAdapter

/**
 * Takes results the caller has already ordered and appends them in that order within each group;
 * nothing here re-sorts them. Needs tournamentContext to be non-null and the fragment to be
 * attached, since it uses !! on the context and calls getString for team labels.
 */
internal fun TournamentFragment.populateResultGroups(sortedResults: List<ResultGroup>)
{
    // The first two groups are always shown
    tournament.recyclerViewGroups1.visibility = View.VISIBLE
    tournament.recyclerViewGroups2.visibility = View.VISIBLE
    // All eight flags are raised whatever numberOfGroups is, including for views that are about to
    // be hidden.
    shouldInitRecyclerViewGroups1 = true
    shouldInitRecyclerViewGroups2 = true
    shouldInitRecyclerViewGroups3 = true
    shouldInitRecyclerViewGroups4 = true
    shouldInitRecyclerViewGroups5 = true
    shouldInitRecyclerViewGroups6 = true
    shouldInitRecyclerViewGroups7 = true
    shouldInitRecyclerViewGroups8 = true

    val adapterGroups1 = GroupieAdapter()
    // The new manager is also stored in managerGroups1 through also, so after this line the field
    // and the view hold the same instance.
    tournament.recyclerViewGroups1.layoutManager = LinearLayoutManager(tournamentContext).also { managerGroups1 = it }
    tournament.recyclerViewGroups1.adapter = adapterGroups1
    // Disable animations
    tournament.recyclerViewGroups1.itemAnimator = null
    val adapterGroups2 = GroupieAdapter()
    tournament.recyclerViewGroups2.layoutManager = LinearLayoutManager(tournamentContext).also { managerGroups2 = it }
    tournament.recyclerViewGroups2.adapter = adapterGroups2
    // Disable animations
    tournament.recyclerViewGroups2.itemAnimator = null
    // Views are revealed in steps: more than two groups shows views 3 and 4, and more than four
    // shows views 5 to 8. For example, numberOfGroups = 3 shows views 1 to 4, and numberOfGroups =
    // 5 shows all eight.
    if (numberOfGroups > 2) {
        tournament.recyclerViewGroups3.visibility = View.VISIBLE
        tournament.recyclerViewGroups4.visibility = View.VISIBLE

        val adapterGroups3 = GroupieAdapter()
        tournament.recyclerViewGroups3.layoutManager = LinearLayoutManager(tournamentContext).also { managerGroups3 = it }
        tournament.recyclerViewGroups3.adapter = adapterGroups3
        // Disable animations
        tournament.recyclerViewGroups3.itemAnimator = null
        val adapterGroups4 = GroupieAdapter()
        tournament.recyclerViewGroups4.layoutManager = LinearLayoutManager(tournamentContext).also { managerGroups4 = it }
        tournament.recyclerViewGroups4.adapter = adapterGroups4
        // Disable animations
        tournament.recyclerViewGroups4.itemAnimator = null
        if (numberOfGroups > 4) {
            tournament.recyclerViewGroups5.visibility = View.VISIBLE
            tournament.recyclerViewGroups6.visibility = View.VISIBLE
            tournament.recyclerViewGroups7.visibility = View.VISIBLE
            tournament.recyclerViewGroups8.visibility = View.VISIBLE
            val adapterGroups5 = GroupieAdapter()
            tournament.recyclerViewGroups5.layoutManager = LinearLayoutManager(tournamentContext).also { managerGroups5 = it }
            tournament.recyclerViewGroups5.adapter = adapterGroups5
            // Disable animations
            tournament.recyclerViewGroups5.itemAnimator = null
            val adapterGroups6 = GroupieAdapter()
            tournament.recyclerViewGroups6.layoutManager = LinearLayoutManager(tournamentContext).also { managerGroups6 = it }
            tournament.recyclerViewGroups6.adapter = adapterGroups6
            // Disable animations
            tournament.recyclerViewGroups6.itemAnimator = null
            val adapterGroups7 = GroupieAdapter()
            tournament.recyclerViewGroups7.layoutManager = LinearLayoutManager(tournamentContext).also { managerGroups7 = it }
            tournament.recyclerViewGroups7.adapter = adapterGroups7
            // Disable animations
            tournament.recyclerViewGroups7.itemAnimator = null
            val adapterGroups8 = GroupieAdapter()
            tournament.recyclerViewGroups8.layoutManager = LinearLayoutManager(tournamentContext).also { managerGroups8 = it }
            tournament.recyclerViewGroups8.adapter = adapterGroups8
            // Disable animations
            tournament.recyclerViewGroups8.itemAnimator = null
        }
        else {
            // Hidden views keep whatever adapter, layout manager and managerGroups field they had
            // from an earlier call; only their visibility changes here.
            tournament.recyclerViewGroups5.visibility = View.GONE
            tournament.recyclerViewGroups6.visibility = View.GONE
            tournament.recyclerViewGroups7.visibility = View.GONE
            tournament.recyclerViewGroups8.visibility = View.GONE
        }
    }
    else {
        // With two or fewer groups only the first two views stay visible, and views 3 to 8 get no
        // new adapters or layout managers.
        tournament.recyclerViewGroups3.visibility = View.GONE
        tournament.recyclerViewGroups4.visibility = View.GONE
        tournament.recyclerViewGroups5.visibility = View.GONE
        tournament.recyclerViewGroups6.visibility = View.GONE
        tournament.recyclerViewGroups7.visibility = View.GONE
        tournament.recyclerViewGroups8.visibility = View.GONE
    }

    // Distribute the results into their groups
    for (result in sortedResults) {
        // The participant whose team equals the result's team number supplies the username, which
        // is the label shown for 1v1 games.
        val teamNumber = result.teamNumber
        val participant = participantsWithUsername.find { it.team == teamNumber }
        var participantUsername: String? = participant?.username
        // Any game type other than the exact string "1v1" is treated as a team game, and the team
        // label replaces the username. For instance, teamNumber 7 with no entry in teamNames falls
        // back to the R.string.team_number resource formatted with "7".
        if (game.type != "1v1") {
            val adInx = teamNames.indexOfFirst{ it.teamNumber == teamNumber }
            if (adInx !=-1) {
                participantUsername = teamNames[adInx].teamName
            } else {
                participantUsername = getString(R.string.team_number, teamNumber.toString())
            }
        }
        // A missing name becomes an empty string rather than null. The !! throws if the fragment
        // has no context at this point.
        val adapterGroupRecycler = GroupRecycler(participantUsername ?: "", result, game.sport, tournamentContext!!)
        // Group numbers outside 1 to 8 match no branch, so those results are dropped without
        // error. Rows whose group view is hidden are still collected into their list.
        when (result.groupNumber) {
            1 -> {
                // Because the list fields persist between calls, this check is what stops a row
                // equal to one already present, by GroupRecycler's equality, from being appended
                // again. Any row not equal to an existing one is appended after the earlier rows.
                if (!groups1Recycler.contains(adapterGroupRecycler))
                    groups1Recycler.add(adapterGroupRecycler)
            }
            2 -> {
                if (!groups2Recycler.contains(adapterGroupRecycler))
                    groups2Recycler.add(adapterGroupRecycler)
            }
            3 -> {
                if (!groups3Recycler.contains(adapterGroupRecycler))
                    groups3Recycler.add(adapterGroupRecycler)
            }
            4 -> {
                if (!groups4Recycler.contains(adapterGroupRecycler))
                    groups4Recycler.add(adapterGroupRecycler)
            }
            5 -> {
                if (!groups5Recycler.contains(adapterGroupRecycler))
                    groups5Recycler.add(adapterGroupRecycler)
            }
            6 -> {
                if (!groups6Recycler.contains(adapterGroupRecycler))
                    groups6Recycler.add(adapterGroupRecycler)
            }
            7 -> {
                if (!groups7Recycler.contains(adapterGroupRecycler))
                    groups7Recycler.add(adapterGroupRecycler)
            }
            8 -> {
                if (!groups8Recycler.contains(adapterGroupRecycler))
                    groups8Recycler.add(adapterGroupRecycler)
            }
        }
    }

    // Add a line at the top for the headers
    var result = ResultGroup(0, 1, 0, 0, 0, 0, 0, 0)
    // Each header comes from a ResultGroup that is zero in every field except the second, which
    // follows the group index, and it has an empty name. Inserting it at index 0 puts it above the
    // results appended just before.
    var adapterGroupRecycler = GroupRecycler("", result, game.sport, tournamentContext!!)
    // If an equal header is already in the list from an earlier call, no second header is
    // inserted, and new result rows keep landing below the earlier ones.
    if (!groups1Recycler.contains(adapterGroupRecycler))
        groups1Recycler.add(0, adapterGroupRecycler)
    result = ResultGroup(0, 2, 0, 0, 0, 0, 0, 0)
    adapterGroupRecycler = GroupRecycler("", result, game.sport, tournamentContext!!)
    if (!groups2Recycler.contains(adapterGroupRecycler))
        groups2Recycler.add(0, adapterGroupRecycler)
    result = ResultGroup(0, 3, 0, 0, 0, 0, 0, 0)
    adapterGroupRecycler = GroupRecycler("", result, game.sport, tournamentContext!!)
    if (!groups3Recycler.contains(adapterGroupRecycler))
        groups3Recycler.add(0, adapterGroupRecycler)
    result = ResultGroup(0, 4, 0, 0, 0, 0, 0, 0)
    adapterGroupRecycler = GroupRecycler("", result, game.sport, tournamentContext!!)
    if (!groups4Recycler.contains(adapterGroupRecycler))
        groups4Recycler.add(0, adapterGroupRecycler)
    result = ResultGroup(0, 5, 0, 0, 0, 0, 0, 0)
    adapterGroupRecycler = GroupRecycler("", result, game.sport, tournamentContext!!)
    if (!groups5Recycler.contains(adapterGroupRecycler))
        groups5Recycler.add(0, adapterGroupRecycler)
    result = ResultGroup(0, 6, 0, 0, 0, 0, 0, 0)
    adapterGroupRecycler = GroupRecycler("", result, game.sport, tournamentContext!!)
    if (!groups6Recycler.contains(adapterGroupRecycler))
        groups6Recycler.add(0, adapterGroupRecycler)
    result = ResultGroup(0, 7, 0, 0, 0, 0, 0, 0)
    adapterGroupRecycler = GroupRecycler("", result, game.sport, tournamentContext!!)
    if (!groups7Recycler.contains(adapterGroupRecycler))
        groups7Recycler.add(0, adapterGroupRecycler)
    result = ResultGroup(0, 8, 0, 0, 0, 0, 0, 0)
    adapterGroupRecycler = GroupRecycler("", result, game.sport, tournamentContext!!)
    if (!groups8Recycler.contains(adapterGroupRecycler))
        groups8Recycler.add(0, adapterGroupRecycler)
    // The explanation label is shown whatever the number of groups, once the lists are built.
    tournament.resultsExplanationGroupsLabel.visibility = View.VISIBLE

    // Populate groups
    updateRecyclerViewGroups1(groups1Recycler)
    // The update calls run for all eight lists, hidden views included, and each list holds at
    // least its header row by now.
    updateRecyclerViewGroups2(groups2Recycler)
    updateRecyclerViewGroups3(groups3Recycler)
    updateRecyclerViewGroups4(groups4Recycler)
    updateRecyclerViewGroups5(groups5Recycler)
    updateRecyclerViewGroups6(groups6Recycler)
    updateRecyclerViewGroups7(groups7Recycler)
    updateRecyclerViewGroups8(groups8Recycler)
}

/**
 * Does the same setup as populateResultGroups but reads the fragment's resultsGroups instead of
 * taking a list. It also writes each layout manager field first and then assigns that field to its
 * view.
 */
internal fun TournamentFragment.initResultGroups() {
    tournament.recyclerViewGroups1.visibility = View.VISIBLE
    tournament.recyclerViewGroups2.visibility = View.VISIBLE

    shouldInitRecyclerViewGroups1 = true
    shouldInitRecyclerViewGroups2 = true
    shouldInitRecyclerViewGroups3 = true
    shouldInitRecyclerViewGroups4 = true
    shouldInitRecyclerViewGroups5 = true
    shouldInitRecyclerViewGroups6 = true
    shouldInitRecyclerViewGroups7 = true
    shouldInitRecyclerViewGroups8 = true

    val adapter1 = GroupieAdapter()
    // managerGroups1 is assigned before the view reads it, so the view receives the instance that
    // was just stored.
    managerGroups1  = LinearLayoutManager(tournamentContext)
    tournament.recyclerViewGroups1.layoutManager = managerGroups1
    tournament.recyclerViewGroups1.adapter = adapter1
    tournament.recyclerViewGroups1.itemAnimator = null

    val adapter2 = GroupieAdapter()
    managerGroups2  = LinearLayoutManager(tournamentContext)
    tournament.recyclerViewGroups2.layoutManager = managerGroups2
    tournament.recyclerViewGroups2.adapter = adapter2
    tournament.recyclerViewGroups2.itemAnimator = null

    // Same thresholds as in populateResultGroups: views past the threshold are hidden but keep any
    // adapter and layout manager set earlier.
    if (numberOfGroups > 2) {
        tournament.recyclerViewGroups3.visibility = View.VISIBLE
        tournament.recyclerViewGroups4.visibility = View.VISIBLE

        val adapter3 = GroupieAdapter()
        managerGroups3  = LinearLayoutManager(tournamentContext)
        tournament.recyclerViewGroups3.layoutManager = managerGroups3
        tournament.recyclerViewGroups3.adapter = adapter3
        tournament.recyclerViewGroups3.itemAnimator = null

        val adapter4 = GroupieAdapter()
        managerGroups4  = LinearLayoutManager(tournamentContext)
        tournament.recyclerViewGroups4.layoutManager = managerGroups4
        tournament.recyclerViewGroups4.adapter = adapter4
        tournament.recyclerViewGroups4.itemAnimator = null

        if (numberOfGroups > 4) {
            tournament.recyclerViewGroups5.visibility = View.VISIBLE
            tournament.recyclerViewGroups6.visibility = View.VISIBLE
            tournament.recyclerViewGroups7.visibility = View.VISIBLE
            tournament.recyclerViewGroups8.visibility = View.VISIBLE

            val adapter5 = GroupieAdapter()
            managerGroups5  = LinearLayoutManager(tournamentContext)
            tournament.recyclerViewGroups5.layoutManager = managerGroups5
            tournament.recyclerViewGroups5.adapter = adapter5
            tournament.recyclerViewGroups5.itemAnimator = null

            val adapter6 = GroupieAdapter()
            managerGroups6  = LinearLayoutManager(tournamentContext)
            tournament.recyclerViewGroups6.layoutManager = managerGroups6
            tournament.recyclerViewGroups6.adapter = adapter6
            tournament.recyclerViewGroups6.itemAnimator = null

            val adapter7 = GroupieAdapter()
            managerGroups7  = LinearLayoutManager(tournamentContext)
            tournament.recyclerViewGroups7.layoutManager = managerGroups7
            tournament.recyclerViewGroups7.adapter = adapter7
            tournament.recyclerViewGroups7.itemAnimator = null

            val adapter8 = GroupieAdapter()
            managerGroups8  = LinearLayoutManager(tournamentContext)
            tournament.recyclerViewGroups8.layoutManager = managerGroups8
            tournament.recyclerViewGroups8.adapter = adapter8
            tournament.recyclerViewGroups8.itemAnimator = null
        } else {
            tournament.recyclerViewGroups5.visibility = View.GONE
            tournament.recyclerViewGroups6.visibility = View.GONE
            tournament.recyclerViewGroups7.visibility = View.GONE
            tournament.recyclerViewGroups8.visibility = View.GONE
        }
    } else {
        tournament.recyclerViewGroups3.visibility = View.GONE
        tournament.recyclerViewGroups4.visibility = View.GONE
        tournament.recyclerViewGroups5.visibility = View.GONE
        tournament.recyclerViewGroups6.visibility = View.GONE
        tournament.recyclerViewGroups7.visibility = View.GONE
        tournament.recyclerViewGroups8.visibility = View.GONE
    }

    // Init
    val list = resultsGroups.sortedWith(compareBy { it.groupNumber })

    // The list is sorted by groupNumber only, and sortedWith is stable, so results sharing a group
    // keep their order from resultsGroups. Each group goes into its own list, so this ordering
    // only decides the order in which rows are appended, not which list they reach.
    for (resultGroup in list) {
        val usernameThis =
            participantsWithUsername.firstOrNull { participant -> participant.team == resultGroup.teamNumber }?.username
        // The participant username is used only for "1v1"; for team games it is looked up but
        // ignored, and the team name or the R.string.team_number fallback is used instead. A 1v1
        // result with no matching participant ends up with an empty name.
        val username = if ( game.type == "1v1" ) {
            usernameThis
        } else {
            val teamName = teamNames.indexOfFirst { name -> name.teamNumber == resultGroup.teamNumber }
            if ( teamName != -1 )
                teamNames[teamName].teamName
            else
                getString(R.string.team_number, resultGroup.teamNumber.toString())
        }

        val resultItemGroup = GroupRecycler(username ?: "", resultGroup, game.sport, tournamentContext!!)

        // As in populateResultGroups, group numbers outside 1 to 8 are skipped, and a row equal to
        // one already in its list is not appended.
        when (resultGroup.groupNumber) {
            1 -> {
                if ( !groups1Recycler.contains(resultItemGroup) )
                    groups1Recycler.add(resultItemGroup)
            }
            2 -> {
                if ( !groups2Recycler.contains(resultItemGroup) )
                    groups2Recycler.add(resultItemGroup)
            }
            3 -> {
                if ( !groups3Recycler.contains(resultItemGroup) )
                    groups3Recycler.add(resultItemGroup)
            }
            4 -> {
                if ( !groups4Recycler.contains(resultItemGroup) )
                    groups4Recycler.add(resultItemGroup)
            }
            5 -> {
                if ( !groups5Recycler.contains(resultItemGroup) )
                    groups5Recycler.add(resultItemGroup)
            }
            6 -> {
                if ( !groups6Recycler.contains(resultItemGroup) )
                    groups6Recycler.add(resultItemGroup)
            }
            7 -> {
                if ( !groups7Recycler.contains(resultItemGroup) )
                    groups7Recycler.add(resultItemGroup)
            }
            8 -> {
                if ( !groups8Recycler.contains(resultItemGroup) )
                    groups8Recycler.add(resultItemGroup)
            }
        }
    }

    // Empty header row at the top of each group
    val resultItemGroup1 = GroupRecycler("", ResultGroup(0, 1, 0, 0, 0, 0, 0, 0), this.game.sport, tournamentContext!!)
    // Built the same way as the headers in populateResultGroups, with an empty name and a
    // ResultGroup that is zero except for the group index. Inserting at index 0 puts it above the
    // rows just appended.
    if ( !groups1Recycler.contains(resultItemGroup1) )
        groups1Recycler.add(0, resultItemGroup1)

    val resultItemGroup2 = GroupRecycler("", ResultGroup(0, 2, 0, 0, 0, 0, 0, 0), this.game.sport, tournamentContext!!)
    if ( !groups2Recycler.contains(resultItemGroup2) )
        groups2Recycler.add(0, resultItemGroup2)

    val resultItemGroup3 = GroupRecycler("", ResultGroup(0, 3, 0, 0, 0, 0, 0, 0), this.game.sport, tournamentContext!!)
    if ( !groups3Recycler.contains(resultItemGroup3) )
        groups3Recycler.add(0, resultItemGroup3)

    val resultItemGroup4 = GroupRecycler("", ResultGroup(0, 4, 0, 0, 0, 0, 0, 0), this.game.sport, tournamentContext!!)
    if ( !groups4Recycler.contains(resultItemGroup4) )
        groups4Recycler.add(0, resultItemGroup4)

    val resultItemGroup5 = GroupRecycler("", ResultGroup(0, 5, 0, 0, 0, 0, 0, 0), this.game.sport, tournamentContext!!)
    if ( !groups5Recycler.contains(resultItemGroup5) )
        groups5Recycler.add(0, resultItemGroup5)

    val resultItemGroup6 = GroupRecycler("", ResultGroup(0, 6, 0, 0, 0, 0, 0, 0), this.game.sport, tournamentContext!!)
    if ( !groups6Recycler.contains(resultItemGroup6) )
        groups6Recycler.add(0, resultItemGroup6)

    val resultItemGroup7 = GroupRecycler("", ResultGroup(0, 7, 0, 0, 0, 0, 0, 0), this.game.sport, tournamentContext!!)
    if ( !groups7Recycler.contains(resultItemGroup7) )
        groups7Recycler.add(0, resultItemGroup7)

    val resultItemGroup8 = GroupRecycler("", ResultGroup(0, 8, 0, 0, 0, 0, 0, 0), this.game.sport, tournamentContext!!)
    if ( !groups8Recycler.contains(resultItemGroup8) )
        groups8Recycler.add(0, resultItemGroup8)

    tournament.resultsExplanationGroupsLabel.visibility = View.VISIBLE

    // As in populateResultGroups, every list is passed on, so hidden groups still receive a list
    // that holds at least the header row.
    updateRecyclerViewGroups1(groups1Recycler)
    updateRecyclerViewGroups2(groups2Recycler)
    updateRecyclerViewGroups3(groups3Recycler)
    updateRecyclerViewGroups4(groups4Recycler)
    updateRecyclerViewGroups5(groups5Recycler)
    updateRecyclerViewGroups6(groups6Recycler)
    updateRecyclerViewGroups7(groups7Recycler)
    updateRecyclerViewGroups8(groups8Recycler)
}
