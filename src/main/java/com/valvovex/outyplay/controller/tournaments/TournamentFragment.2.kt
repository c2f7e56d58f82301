package com.valvovex.outyplay.controller.tournaments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.firebase.firestore.DocumentChange
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.model.sportsWithScoreboard
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.tournamentsListeners
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.util.Date

// This excerpt is the second part of the tournament screen class. It declares the screen's state and
// sets up the views once the layout exists: it loads the game when needed, keeps the match list in
// step with live updates, binds sponsors, tabs and buttons, and registers the back handler.
// Members used here but declared in other parts of the class:
//   private fun configureTournamentSelector()
//   private fun showTeams()
//   private fun showMatches()
//   private fun showResults()
//   private fun showGroups()
//   private fun showNumberPickerDialog()
//   private fun handleBtnBack()
//   private fun openScoreboard()
//   fun refreshMatches(reload: Boolean = false)
//   private fun goToPoster(button: Button)
//   private fun goToDetails(button: Button)
//   private fun clickSponsor(sponsor: Int)
//   private fun goToSponsorLink(sponsor: Int)
//   private fun contactOrganizer()
class TournamentFragment : Fragment(R.layout.tournament_fragment), TeamCallback,
    TournamentSelectionCallback, MatchCallback {
    private lateinit var fragmentActivity: FragmentActivity
    private var tournamentContext: Context? = null
    lateinit var game: Game
    private var gameId: String = ""
    private var playersPerTeam: Int = 2

    private lateinit var tournament: TournamentFragmentBinding
    private var currentView: View? = null

    private var results: MutableList<Result> = emptyList<Result>().toMutableList()
    private var resultsGroups: MutableList<ResultGroup> = emptyList<ResultGroup>().toMutableList()

    /**
     * These item lists are cleared together before each live reload.
     */
    private val resultsRecycler = emptyList<Item<GroupieViewHolder>>().toMutableList()
    private val groups1Recycler = emptyList<Item<GroupieViewHolder>>().toMutableList()

    private val groups2Recycler = emptyList<Item<GroupieViewHolder>>().toMutableList()
    private val groups3Recycler = emptyList<Item<GroupieViewHolder>>().toMutableList()
    private val groups4Recycler = emptyList<Item<GroupieViewHolder>>().toMutableList()
    private val groups5Recycler = emptyList<Item<GroupieViewHolder>>().toMutableList()
    private val groups6Recycler = emptyList<Item<GroupieViewHolder>>().toMutableList()
    private val groups7Recycler = emptyList<Item<GroupieViewHolder>>().toMutableList()
    private val groups8Recycler = emptyList<Item<GroupieViewHolder>>().toMutableList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentView = view
        tournament = TournamentFragmentBinding.bind(view)
        tournamentContext = context
        fragmentActivity = requireActivity()

        var closeFragment = false
        if (!::game.isInitialized) {
            // The closeFragment flag is read right after fetchGame returns, so it only reflects a
            // result the callback has already delivered by then.
            if (gameId != "") {
                fetchGame(gameId) {
                    if(it !is Game) closeFragment = true
                    else game = it
                }
            }
            else {
                // With no game and no id there is nothing to show, so the screen leaves through
                // the normal back handling.
                handleBtnBack()
                return
            }
            if(closeFragment) return
        }

        gameId = game.id
        // Takes the first digit in the game type as the team size. A type of "4x4" gives 4, a type
        // with no digit gives 2, and only a single digit is read, so "10" gives 1.
        playersPerTeam = game.type.firstOrNull { it.isDigit() }?.toString()?.toIntOrNull() ?: 2

        configureTournamentSelector()

        val homeActivityListener = DBRefs.gamesRef.document(game.id).collection("matches")
            .addSnapshotListener { snapshot, _ ->
                if(snapshot == null) return@addSnapshotListener

                for (dc in snapshot.documentChanges) {
                    val match = dc.document.data
                    when (dc.type) {
                        DocumentChange.Type.MODIFIED -> {
                            // A missing or non-numeric winner counts as 0, which the checks below
                            // treat as no winner yet.
                            val winner = match["winner"] as? Long ?: 0
                            val editedBy = match["editedBy"] as? String ?: ""
                            val subGameUpdate = match["subGameUpdate"] as? Boolean ?: false
                            // This branch handles edits made by other users that are not sub-game
                            // updates. The current user's own edits and sub-game updates go to the
                            // else branch.
                            if(editedBy != currentUser.uid && !subGameUpdate) {
                                // The organiser gets every change, so partial score entries are
                                // filtered out here to avoid reloading mid-entry.
                                if(game.createdBy == currentUser.uid) {
                                    val resultTeam1Set1 = match["resultTeam1Set1"] as? Long ?: 999
                                    val resultTeam2Set1 = match["resultTeam2Set1"] as? Long ?: 999
                                    val resultTeam1Set2 = match["resultTeam1Set2"] as? Long ?: 999
                                    val resultTeam2Set2 = match["resultTeam2Set2"] as? Long ?: 999
                                    val resultTeam1Set3 = match["resultTeam1Set3"] as? Long ?: 999
                                    val resultTeam2Set3 = match["resultTeam2Set3"] as? Long ?: 999
                                    val resultTeam1Set4 = match["resultTeam1Set4"] as? Long ?: 999
                                    val resultTeam2Set4 = match["resultTeam2Set4"] as? Long ?: 999
                                    val resultTeam1Set5 = match["resultTeam1Set5"] as? Long ?: 999
                                    val resultTeam2Set5 = match["resultTeam2Set5"] as? Long ?: 999

                                    // Each flag is true when exactly one of the two scores for
                                    // that set is present. 999 marks a missing score, so 6 against
                                    // 999 means the set is half entered.
                                    val match1 = (resultTeam1Set1.toInt() == 999 && resultTeam2Set1.toInt() != 999) ||
                                                (resultTeam2Set1.toInt() == 999 && resultTeam1Set1.toInt() != 999)
                                    val match2 = (resultTeam1Set2.toInt() == 999 && resultTeam2Set2.toInt() != 999) ||
                                            (resultTeam2Set2.toInt() == 999 && resultTeam1Set2.toInt() != 999)
                                    val match3 = (resultTeam1Set3.toInt() == 999 && resultTeam2Set3.toInt() != 999) ||
                                            (resultTeam2Set3.toInt() == 999 && resultTeam1Set3.toInt() != 999)
                                    val match4 = (resultTeam1Set4.toInt() == 999 && resultTeam2Set4.toInt() != 999) ||
                                            (resultTeam2Set4.toInt() == 999 && resultTeam1Set4.toInt() != 999)
                                    val match5 = (resultTeam1Set5.toInt() == 999 && resultTeam2Set5.toInt() != 999) ||
                                            (resultTeam2Set5.toInt() == 999 && resultTeam1Set5.toInt() != 999)

                                    // A set with only one team's score is still being entered
                                    if(match1 || match2 || match3 || match4 || match5) continue
                                }

                                // This allows at most one reload per second. The integer division
                                // means 1500 ms since the last reload gives 1 and passes, while
                                // 900 ms gives 0 and is skipped. The double-bang throws if prefs
                                // or the stored time is null.
                                if((game.createdBy == currentUser.uid || winner > 0) &&
                                    (Date().time - prefs?.reloadedTournamentMatches!!.toLong()) / 1000 >= 1) {

                                    // The time is stored before refreshing, so later changes in
                                    // the same snapshot fall inside the one-second window and are
                                    // skipped.
                                    prefs?.reloadedTournamentMatches = Date().time
                                    // Every result and group list is emptied so that
                                    // refreshMatches starts from empty lists.
                                    results.clear()
                                    resultsGroups.clear()
                                    resultsRecycler.clear()
                                    groups1Recycler.clear()
                                    groups2Recycler.clear()
                                    groups3Recycler.clear()
                                    groups4Recycler.clear()
                                    groups5Recycler.clear()
                                    groups6Recycler.clear()
                                    groups7Recycler.clear()
                                    groups8Recycler.clear()
                                    refreshMatches()
                                }
                            }
                            else {
                                // Within this branch, only users other than the organiser reload,
                                // and only once the match has a winner.
                                if (winner > 0 && game.createdBy != currentUser.uid) {
                                    if ((Date().time - prefs?.reloadedTournamentMatches!!.toLong()) / 1000 >= 1) {
                                        prefs?.reloadedTournamentMatches = Date().time
                                        results.clear()
                                        resultsGroups.clear()
                                        resultsRecycler.clear()
                                        groups1Recycler.clear()
                                        groups2Recycler.clear()
                                        groups3Recycler.clear()
                                        groups4Recycler.clear()
                                        groups5Recycler.clear()
                                        groups6Recycler.clear()
                                        groups7Recycler.clear()
                                        groups8Recycler.clear()
                                        refreshMatches()
                                    }
                                }
                            }
                        }
                        else -> break
                    }
                }
            }
        // The registration is kept so the listener can be removed later. If tournamentsListeners
        // is null, it is not kept.
        tournamentsListeners?.add(homeActivityListener)

        // This only ever shows the button. Otherwise it keeps its visibility from the layout.
        if (game.matchesCreated && game.future && sportsWithScoreboard.contains(game.sport))
            tournament.btnScoreboard.visibility = View.VISIBLE

        tournament.chatOrganizerTeams.setOnClickListener { contactOrganizer() }
        tournament.chatOrganizerMatches.setOnClickListener { contactOrganizer() }

        if (game.createdBy == currentUser.uid) {
            // This reduces to hiding the poster button only when the game is past and has no
            // public picture.
            tournament.btnPosterText.visibility = if (!game.future && (!game.future && game.publicPicture == "")) INVISIBLE else VISIBLE
            tournament.sponsor1.visibility = View.VISIBLE
            tournament.sponsor2.visibility = View.VISIBLE
            tournament.sponsor3.visibility = View.VISIBLE

            // For the organiser, a missing sponsor image leaves the placeholder visible so a
            // sponsor can be added. A set image takes the placeholder's place.
            if (game.sponsor1 == "") tournament.sponsor1Image.visibility = INVISIBLE
            else {
                Glide.with(fragmentActivity)
                    .load(game.sponsor1).transform(RoundedCorners(8))
                    .into(tournament.sponsor1Image)
                tournament.sponsor1.visibility = INVISIBLE
                tournament.sponsor1Image.visibility = VISIBLE
            }

            if (game.sponsor2 == "") tournament.sponsor2Image.visibility = INVISIBLE
            else {
                Glide.with(fragmentActivity)
                    .load(game.sponsor2).transform(RoundedCorners(8))
                    .into(tournament.sponsor2Image)
                tournament.sponsor2.visibility = INVISIBLE
                tournament.sponsor2Image.visibility = VISIBLE
            }

            if (game.sponsor3 == "") tournament.sponsor3Image.visibility = INVISIBLE
            else {
                Glide.with(fragmentActivity)
                    .load(game.sponsor3).transform(RoundedCorners(8))
                    .into(tournament.sponsor3Image)
                tournament.sponsor3.visibility = INVISIBLE
                tournament.sponsor3Image.visibility = VISIBLE
            }

            // The placeholder and the image both lead to clickSponsor, whichever of the two is
            // showing.
            tournament.sponsor1.setOnClickListener { clickSponsor(1) }
            tournament.sponsor2.setOnClickListener { clickSponsor(2) }
            tournament.sponsor3.setOnClickListener { clickSponsor(3) }
            tournament.sponsor1Image.setOnClickListener { clickSponsor(1) }
            tournament.sponsor2Image.setOnClickListener { clickSponsor(2) }
            tournament.sponsor3Image.setOnClickListener { clickSponsor(3) }

            // The organiser sees details only while the game is upcoming and matches are not yet
            // created.
            tournament.btnDetailsText.visibility = if (game.future && !game.matchesCreated) VISIBLE else INVISIBLE

        }
        else {
            // Other users see the poster button only when a public picture exists.
            tournament.btnPosterText.visibility = if (game.publicPicture == "") INVISIBLE else VISIBLE

            // For other users a missing sponsor is removed with GONE so it takes no space. The
            // image opens a link only when one is set.
            if(game.sponsor1 != "") {
                tournament.sponsor1.visibility = INVISIBLE
                tournament.sponsor1Image.visibility = View.VISIBLE
                Glide.with(fragmentActivity)
                    .load(game.sponsor1).transform(RoundedCorners(8))
                    .into(tournament.sponsor1Image)

                if(game.sponsor1Link != "") tournament.sponsor1Image.setOnClickListener { goToSponsorLink(1) }
            }
            else {
                tournament.sponsor1.visibility = GONE
                tournament.sponsor1Image.visibility = GONE
            }

            if(game.sponsor2 != "") {
                tournament.sponsor2.visibility = INVISIBLE
                tournament.sponsor2Image.visibility = View.VISIBLE
                Glide.with(fragmentActivity)
                    .load(game.sponsor2).transform(RoundedCorners(8))
                    .into(tournament.sponsor2Image)

                if(game.sponsor2Link != "") tournament.sponsor2Image.setOnClickListener { goToSponsorLink(2) }
            }
            else {
                tournament.sponsor2.visibility = GONE
                tournament.sponsor2Image.visibility = GONE
            }

            if(game.sponsor3 != "") {
                tournament.sponsor3.visibility = INVISIBLE
                tournament.sponsor3Image.visibility = View.VISIBLE
                Glide.with(fragmentActivity)
                    .load(game.sponsor3).transform(RoundedCorners(8))
                    .into(tournament.sponsor3Image)

                if(game.sponsor3Link != "") tournament.sponsor3Image.setOnClickListener { goToSponsorLink(3) }
            }
            else {
                tournament.sponsor3.visibility = GONE
                tournament.sponsor3Image.visibility = GONE
            }

            // Unlike the organiser branch, other users also need a non-empty subtitle to see
            // details.
            tournament.btnDetailsText.visibility = if (game.future && !game.matchesCreated && game.subtitle != "") VISIBLE else INVISIBLE
        }

        tournament.btnBack.setOnClickListener { handleBtnBack() }

        tournament.btnScoreboard.setOnClickListener { openScoreboard() }
        tournament.btnPosterText.setOnClickListener { goToPoster(tournament.btnPosterText) }
        tournament.btnDetailsText.setOnClickListener { goToDetails(tournament.btnDetailsText) }
        tournament.selectTeamLabel.setOnClickListener { showNumberPickerDialog() }
        tournament.selectTeamLabelMatches.setOnClickListener { showNumberPickerDialog() }

        // Each selector maps tab positions to different sections. Positions with no branch do
        // nothing.
        tournament.tournamentsSelector1.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                when (tab?.position) {
                    0 -> showTeams()
                    1 -> showMatches()
                    2 -> showGroups()
                }
            }
            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabReselected(tab: Tab?) {}
        })

        // In this selector, position 0 is matches and position 1 is results.
        tournament.tournamentsSelector2.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                when (tab?.position) {
                    0 -> showMatches()
                    1 -> showResults()
                }
            }
            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabReselected(tab: Tab?) {}
        })

        // In this selector, position 0 is matches and position 1 is groups.
        tournament.tournamentsSelector3.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                when (tab?.position) {
                    0 -> showMatches()
                    1 -> showGroups()
                }
            }
            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabReselected(tab: Tab?) {}
        })

        // In this selector, position 2 is results rather than groups.
        tournament.tournamentsSelector4.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                when (tab?.position) {
                    0 -> showTeams()
                    1 -> showMatches()
                    2 -> showResults()
                }
            }
            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabReselected(tab: Tab?) {}
        })

        tournament.tournamentsSelector5.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                when (tab?.position) {
                    0 -> showTeams()
                    1 -> showMatches()
                }
            }
            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabReselected(tab: Tab?) {}
        })

        val callback = object : OnBackPressedCallback(true) { // true indicates the callback is enabled by default
            override fun handleOnBackPressed() {
                handleBtnBack()
            }
        }
        val dispatcher = requireActivity().onBackPressedDispatcher
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed, so it is
        // not stacked on each view recreation.
        dispatcher.addCallback(viewLifecycleOwner, callback)
    }
}
