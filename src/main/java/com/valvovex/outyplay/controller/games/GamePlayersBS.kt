/*
 * Shows a bottom sheet listing a game's participants and, when one is picked, saves that
 * participant's team and reports the user back through callback. The caller must assign
 * arrParticipants, fragmentActivity, game and callback before the view is created or a row is
 * picked. onViewCreated builds one TournamentPlayerRecycler row per participant, passing the team
 * value and this sheet as the row callback. Rows call selectUser, which writes the team and then
 * reads the user's name and picture for callback.updateUser. The list is built once by
 * initRecyclerView and later refreshed through updateItems, chosen by the shouldInitRecyclerView
 * flag.
 */
package com.valvovex.outyplay.controller.games

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.tournaments.TournamentSelectionCallback
import com.valvovex.outyplay.databinding.GamePlayersBsBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.recyclerview.item.TournamentPlayerCallback
import com.valvovex.outyplay.recyclerview.item.TournamentPlayerRecycler
import com.valvovex.outyplay.utils.DBRefs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

class GamePlayersBS : BottomSheetDialogFragment(), TournamentPlayerCallback {

    private var empty = false
    private lateinit var currentView: View
    private var gamePlayersContext: Context? = null
    private lateinit var participantsSection: Section
    /**
     * Team number handed to every row built in onViewCreated; selectUser gets its own team
     * argument, which shadows this field.
     */
    var team = 1
    /**
     * True until the first initRecyclerView call builds the adapter; after that,
     * updateRecyclerView only replaces the section's items.
     */
    private var shouldInitRecyclerView = true
    private val items = mutableListOf<Item<GroupieViewHolder>>()

    lateinit var callback: TournamentSelectionCallback
    lateinit var fragmentActivity: FragmentActivity
    /**
     * Must be assigned before the view is created unless empty is true, since onViewCreated reads
     * its size.
     */
    lateinit var arrParticipants: List<GameParticipant>
    private lateinit var gamePlayers: GamePlayersBsBinding
    lateinit var game: Game

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_players_bs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gamePlayers = GamePlayersBsBinding.bind(view)
        currentView = view
        gamePlayersContext = context
        // When empty is set or there are no participants, the list is hidden and emptyLabel keeps
        // its visibility from the layout.
        if (!this.empty) {
            if (this.arrParticipants.size > 0) {
                gamePlayers.emptyLabel.visibility = View.GONE
                gamePlayers.recyclerViewPlayers.visibility = View.VISIBLE
                gamePlayers.recyclerViewPlayers.layoutManager = LinearLayoutManager(fragmentActivity)
                gamePlayers.recyclerViewPlayers.itemAnimator = null
                for (participant in arrParticipants) {
                    this.items.add(
                        TournamentPlayerRecycler(
                            participant,
                            fragmentActivity,
                            this, team
                        )
                    )
                    // Runs once per participant on the same growing list: the first call builds
                    // the adapter with one row, and later calls replace the section contents. With
                    // three participants, the section goes from one row to two and then to three.
                    updateRecyclerView(this.items)
                }
            } else {
                gamePlayers.recyclerViewPlayers.visibility = View.GONE
            }
        } else {
            gamePlayers.recyclerViewPlayers.visibility = View.GONE
        }
    }

    override fun selectUser(userId: String, team: Int) {
        // The sheet closes before the write, so the caller learns the result only through
        // callback. That happens only after both the team update and the user read succeed; an
        // empty userId just closes the sheet.
        dismiss()
        if (userId.isNotEmpty()) {
            DBRefs.gamesRef.document(game.id).collection("participants").document(userId).update(
                mapOf("team" to team)
            ).addOnSuccessListener {
                DBRefs.usersRef.document(userId).get().addOnSuccessListener { userSnapshot ->
                    val name = userSnapshot.getString("username") ?: ""
                    val picture = userSnapshot.getString("picture") ?: ""
                    callback.updateUser(userId, name, picture, team, false)
                }
            }
        }
    }

    private fun initRecyclerView(items: List<Item<GroupieViewHolder>>) {
        gamePlayers.recyclerViewPlayers.layoutManager = LinearLayoutManager(this.fragmentActivity)
        val newAdapter = GroupAdapter<GroupieViewHolder>()
        // All rows live in this single section so updateItems can later replace them in place.
        participantsSection = Section(items)
        newAdapter.add(participantsSection)
        gamePlayers.recyclerViewPlayers.adapter = newAdapter
        shouldInitRecyclerView = false
    }

    private fun updateItems(items: List<Item<GroupieViewHolder>>) {
        // Requires initRecyclerView to have run first, since participantsSection is lateinit;
        // updateRecyclerView's flag enforces that order.
        participantsSection.update(items)
    }

    private fun updateRecyclerView(items: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerView) {
            initRecyclerView(items)
        } else {
            updateItems(items)
        }
    }
}
