/*
 * Shows a bottom sheet listing a game's participants for one team slot, where the user either
 * picks a participant or creates a guest player. The caller must assign the lateinit fields and
 * flags before the view is created, because onViewCreated reads them at once. Tapping a row
 * reaches selectUser through TournamentPlayerCallback, which writes the team to the participant
 * document, then reads the user document and reports to callback.updateUser. The guest path writes
 * new user and participant documents under one random UUID, reports the guest at once, and later
 * refetches the participants to set the count and status fields. Rows live in one Groupie Section
 * that is built on the first update and diffed after that.
 */
package com.valvovex.outyplay.controller.tournaments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentPlayersBsBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.fetchGameParticipants
import com.valvovex.outyplay.recyclerview.item.TournamentPlayerCallback
import com.valvovex.outyplay.recyclerview.item.TournamentPlayerRecycler
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.showKeyboard
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.UUID

class TournamentPlayersBS : BottomSheetDialogFragment(), TournamentPlayerCallback {
    private lateinit var tournamentPlayers: TournamentPlayersBsBinding
    /**
     * These lateinit fields must be assigned before onViewCreated runs, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragmentActivity: FragmentActivity
    lateinit var arrParticipants: List<GameParticipant>
    lateinit var game: Game
    /**
     * Every row and any new guest's participant record get this team number.
     */
    var team: Int = 1
    var player: Int = 1
    lateinit var callback: TournamentSelectionCallback
    /**
     * When true the list stays hidden even if arrParticipants has entries.
     */
    var empty = false
    var atLeastOnePlayerInTeam = false
    private var tournamentPlayersContext: Context? = null
    private var currentView: View? = null
    /**
     * Chooses between building the adapter and diffing the existing Section, so initRecyclerView
     * runs only on the first update.
     */
    private var shouldInitRecyclerView = true
    private lateinit var participantsSection: Section
    private val items: MutableList<Item<GroupieViewHolder>> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tournament_players_bs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tournamentPlayers = TournamentPlayersBsBinding.bind(view)
        currentView = view
        tournamentPlayersContext = context

        tournamentPlayers.btnGuestPlayer.setOnClickListener { addGuestPlayer() }
        // INVISIBLE rather than GONE, so the hidden button still takes its space in the layout.
        if (game.allowGuestPlayers && atLeastOnePlayerInTeam) {
            tournamentPlayers.btnGuestPlayer.visibility = View.VISIBLE
        } else {
            tournamentPlayers.btnGuestPlayer.visibility = View.INVISIBLE
        }

        if (empty) {
            tournamentPlayers.recyclerViewPlayers.visibility = View.GONE
        } else if (arrParticipants.isNotEmpty()) {
            tournamentPlayers.emptyLabel.visibility = View.GONE
            tournamentPlayers.recyclerViewPlayers.visibility = View.VISIBLE
            tournamentPlayers.recyclerViewPlayers.layoutManager =
                LinearLayoutManager(fragmentActivity)
            tournamentPlayers.recyclerViewPlayers.itemAnimator = null
            // The list is pushed after each add: with three participants, the first call builds
            // the Section with one row and the next two diff it to two rows, then three.
            for (participant in arrParticipants) {
                items.add(TournamentPlayerRecycler(participant, fragmentActivity, this, team))
                updateRecyclerView(items)
            }
        } else {
            tournamentPlayers.recyclerViewPlayers.visibility = View.GONE
        }
    }

    /**
     * The sheet closes first, and an empty id ends there with nothing written. No failure
     * listeners are attached, so callback.updateUser runs only if both the team update and the
     * user read succeed.
     */
    override fun selectUser(userId: String, team: Int) {
        dismiss()
        if(userId.isEmpty()) return
        DBRefs.gamesRef.document(game.id).collection("participants").document(userId).update(mapOf("team" to team)).addOnSuccessListener {
            DBRefs.usersRef.document(userId).get().addOnSuccessListener {
                // A missing username or picture field becomes an empty string.
                val userName = it.getString("username") ?: ""
                val pictureId = it.getString("picture") ?: ""
                callback.updateUser(userId, userName, pictureId, team, false)
            }
        }
    }

    private fun addGuestPlayer() {
        val btnGuestPlayer: Button = tournamentPlayers.btnGuestPlayer
        btnGuestPlayer.bounceButton()
        val input = EditText(context)
        input.inputType = InputType.TYPE_CLASS_TEXT
        // The filter below builds the text as it would read after the edit and checks every
        // character. For example, typing "c-" after "ab" gives "abc-", which fails. Returning the
        // replaced span of dest (empty for a pure insertion) keeps the field unchanged. Returning
        // null accepts the edit.
        input.tag = team
        input.hint = ""
        // Rejects any edit that would leave a non-alphanumeric character in the name
        input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15), InputFilter { source, start, end, dest, dstart, dend ->
                val builder = StringBuilder(dest)
                builder.replace(dstart, dend, source.subSequence(start, end).toString())
                val result = builder.toString()
                for (i in result.indices) {
                    if (!Character.isLetterOrDigit(result[i])) {
                        return@InputFilter dest.subSequence(dstart, dend)
                    }
                }
                null
            })
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle(StringUtils.getString(R.string.add_guest_player_title))
        // The minimum of 6 in this message matches the 6..15 check in the save handler, and the
        // LengthFilter caps input at 15.
        dialog.setMessage(StringUtils.getString(R.string.username_rules, "6"))
        dialog.setView(input)
        dialog.setPositiveButton(StringUtils.getString(R.string.save_photo)) { _: DialogInterface, _: Int ->
            val username = input.text.toString()
            // A shorter name closes the sheet without writing anything.
            if (username.length in 6..15) {
                // One UUID is the id of both the new user document and the participant document.
                val userId = java.util.UUID.randomUUID().toString()
                DBRefs.usersRef.document(userId).set(mapOf(
                    game.sport to true,
                    "disabled" to 0,
                    "isGuestPlayer" to true,
                    "signup_status" to 2,
                    "uid" to userId,
                    "username" to username,
                    "usernameVerified" to 0
                ))
                DBRefs.gamesRef.document(game.id).collection("participants").document(userId).set(mapOf(
                    "attending" to true,
                    "team" to team,
                    "tournamentRequest" to 1,
                    "willPlay" to true,
                    "username" to username,
                    "isGuestPlayer" to true
                )).addOnSuccessListener {
                    // The refetch starts only after the participant write succeeds, so the count
                    // should include the new guest. With four participants, participantNumber
                    // becomes 4.
                    fetchGameParticipants(game.id) { participants ->
                        val guestPlayers = (participants as? List<*>)?.filterIsInstance<GameParticipant>() ?: return@fetchGameParticipants
                        if (game.participantsCount) {
                            val participantsCount = guestPlayers.size
                            DBRefs.gamesRef.document(game.id).collection("participants").document(userId).update(mapOf("participantNumber" to participantsCount))
                        }
                        val totalParticipants = guestPlayers.size
                        if (totalParticipants >= Values.maxParticipantsTournament) {
                            DBRefs.gamesRef.document(game.id).update(mapOf("isFullyBooked" to true))
                        }
                        // Confirmation needs an exact match with peopleNeeded, while the fully
                        // booked flag above needs only the maximum or more.
                        if(totalParticipants == game.peopleNeeded) {
                            DBRefs.gamesRef.document(game.id).update(mapOf("confirmed" to true))
                        }
                    }
                }
                // The callback fires without waiting for any write, with an empty picture and
                // isGuest set to true.
                callback.updateUser(userId, username, "", team, true)
            }
            dismiss()
        }
        dialog.setNegativeButton(StringUtils.getString(R.string.later)) { _: DialogInterface, _: Int -> dismiss() }
        val alertDialog = dialog.create()
        // Focus and the keyboard wait until the dialog is shown, plus 100 ms, so the EditText is
        // attached first.
        alertDialog.setOnShowListener {
            input.requestFocus()
            input.postDelayed({
                context.showKeyboard(input)
            }, 100)
        }
        alertDialog.show()
    }


    /**
     * Replaces the layout manager set in onViewCreated and gives the adapter its only Section,
     * which later updates diff against.
     */
    private fun initRecyclerView(newItems: List<Item<GroupieViewHolder>>) {
        tournamentPlayers.recyclerViewPlayers.apply {
            layoutManager = LinearLayoutManager(fragmentActivity)
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                participantsSection = Section(newItems)
                add(participantsSection)
            }
        }
        shouldInitRecyclerView = false
    }

    /**
     * Needs initRecyclerView to have run first, since participantsSection is lateinit.
     */
    private fun updateItems(newItems: List<Item<GroupieViewHolder>>) {
        participantsSection.update(newItems)
    }

    private fun updateRecyclerView(newItems: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerView)
            initRecyclerView(newItems)
        else
            updateItems(newItems)
    }
}
