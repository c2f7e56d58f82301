package com.valvovex.outyplay.controller.tournaments

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvovex.outyplay.R
import com.valvovex.outyplay.recyclerview.item.GroupRecycler
import com.xwray.groupie.GroupieAdapter

/**
 * Fills the group result tables from results already sorted. Each group keeps the order of
 * sortedResults, below a header row.
 */
private fun TournamentFragment.populateResultGroups(sortedResults: List<ResultGroup>)
{
    // The first two groups are always shown
    tournament.recyclerViewGroups1.visibility = View.VISIBLE
    tournament.recyclerViewGroups2.visibility = View.VISIBLE
    // All eight flags are set, even for lists that stay hidden below.
    shouldInitRecyclerViewGroups1 = true
    shouldInitRecyclerViewGroups2 = true
    shouldInitRecyclerViewGroups3 = true
    shouldInitRecyclerViewGroups4 = true
    shouldInitRecyclerViewGroups5 = true
    shouldInitRecyclerViewGroups6 = true
    shouldInitRecyclerViewGroups7 = true
    shouldInitRecyclerViewGroups8 = true

    val adapterGroups1 = GroupieAdapter()
    // The layout manager is also kept in managerGroups1.
    tournament.recyclerViewGroups1.layoutManager = LinearLayoutManager(tournamentContext).also { managerGroups1 = it }
    tournament.recyclerViewGroups1.adapter = adapterGroups1
    // Disable animations
    tournament.recyclerViewGroups1.itemAnimator = null
    val adapterGroups2 = GroupieAdapter()
    tournament.recyclerViewGroups2.layoutManager = LinearLayoutManager(tournamentContext).also { managerGroups2 = it }
    tournament.recyclerViewGroups2.adapter = adapterGroups2
    // Disable animations
    tournament.recyclerViewGroups2.itemAnimator = null
    // More than 2 groups shows four lists, and more than 4 shows eight. So 3 groups still show
    // four lists and 6 groups show eight.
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
            tournament.recyclerViewGroups5.visibility = View.GONE
            tournament.recyclerViewGroups6.visibility = View.GONE
            tournament.recyclerViewGroups7.visibility = View.GONE
            tournament.recyclerViewGroups8.visibility = View.GONE
        }
    }
    else {
        tournament.recyclerViewGroups3.visibility = View.GONE
        tournament.recyclerViewGroups4.visibility = View.GONE
        tournament.recyclerViewGroups5.visibility = View.GONE
        tournament.recyclerViewGroups6.visibility = View.GONE
        tournament.recyclerViewGroups7.visibility = View.GONE
        tournament.recyclerViewGroups8.visibility = View.GONE
    }

    // Distribute the results into their groups
    for (result in sortedResults) {
        val teamNumber = result.teamNumber
        // The first participant on the team supplies the username. It is null when no participant
        // has this team number.
        val participant = participantsWithUsername.find { it.team == teamNumber }
        var participantUsername: String? = participant?.username
        // For any game type other than "1v1", the team name replaces the username. If teamNames
        // has no entry for this team, the team_number string formatted with the number is used
        // instead.
        if (game.type != "1v1") {
            val adInx = teamNames.indexOfFirst{ it.teamNumber == teamNumber }
            if (adInx !=-1) {
                participantUsername = teamNames[adInx].teamName
            } else {
                participantUsername = getString(R.string.team_number, teamNumber.toString())
            }
        }
        // An empty name is passed when no participant matches in a 1v1 game.
        val adapterGroupRecycler = GroupRecycler(participantUsername ?: "", result, game.sport, tournamentContext!!)
        // A groupNumber outside 1 to 8 matches no branch, so that result is added to no list.
        when (result.groupNumber) {
            1 -> {
                // The groupsNRecycler lists outlive this call. contains() relies on GroupRecycler
                // equality to keep an existing row from being added again.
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
    // Header rows are built only after the results are distributed and are inserted at index 0, so
    // each header sits above that group's result rows. The second ResultGroup argument is the
    // group number, and every other field is zero.
    var adapterGroupRecycler = GroupRecycler("", result, game.sport, tournamentContext!!)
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
    tournament.resultsExplanationGroupsLabel.visibility = View.VISIBLE

    // Populate groups
    updateRecyclerViewGroups1(groups1Recycler)
    // All eight lists are pushed, including hidden ones, which still receive their header and any
    // results with that group number.
    updateRecyclerViewGroups2(groups2Recycler)
    updateRecyclerViewGroups3(groups3Recycler)
    updateRecyclerViewGroups4(groups4Recycler)
    updateRecyclerViewGroups5(groups5Recycler)
    updateRecyclerViewGroups6(groups6Recycler)
    updateRecyclerViewGroups7(groups7Recycler)
    updateRecyclerViewGroups8(groups8Recycler)
}
