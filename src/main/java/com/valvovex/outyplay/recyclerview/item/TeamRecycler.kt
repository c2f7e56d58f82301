/*
 * Renders one player slot of a tournament team as a Groupie list item, so a team appears as
 * several items told apart by playerNumber. bind reads the game, team names and participant lists
 * to choose what the slot shows: the team header and rename button on slot 1, a filled player or a
 * selection prompt on the other slots, and a remove button for the creator. Removing and renaming
 * write to Firestore through DBRefs and report success through TeamCallback. Picking a player
 * hands the filtered participant list and selectionCallback to a TournamentPlayersBS sheet.
 */
package com.valvovex.outyplay.recyclerview.item

import android.app.AlertDialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.tournaments.ParticipantWithTeam
import com.valvovex.outyplay.controller.tournaments.Team
import com.valvovex.outyplay.controller.tournaments.TeamName
import com.valvovex.outyplay.controller.tournaments.TournamentPlayersBS
import com.valvovex.outyplay.controller.tournaments.TournamentSelectionCallback
import com.valvovex.outyplay.databinding.TeamCellBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.CircleBorderTransform
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.showKeyboard
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.util.Locale

/**
 * numberOfPlayersInTeam is how many slots of this team are filled, while playersPerTeam is the
 * team's capacity. Together they decide the empty-slot prompt and the header colour.
 */
class TeamRecycler(
    val team: Team,
    private val teamNames: List<TeamName>,
    private val game: Game,
    private val numberOfPlayersInTeam: Int,
    private val context: Context,
    private val teamMembers: List<ParticipantWithTeam>,
    private val playersPerTeam: Int,
    private val allParticipants: MutableList<GameParticipant>,
    private val participantWithTeam: List<ParticipantWithTeam>,
    private val fragmentActivity: FragmentActivity,
    val callback: TeamCallback,
    private val selectionCallback: TournamentSelectionCallback
) : Item<GroupieViewHolder>() {

    override fun getLayout() = R.layout.team_cell

    fun getTeam(): Int = team.teamNumber
    fun getPlayer(): Int = team.playerNumber

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = TeamCellBinding.bind(viewHolder.itemView)

        // Creator status drives the remove button, the select-player prompt and the rename button,
        // so it is computed once per bind.
        val isCreator = currentUser.uid == game.createdBy

        // Show teamLabel and container only if player 1 in team
        if (team.playerNumber == 1) {
            binding.containerView.isVisible = true
            binding.teamLabel.isVisible = true

            val currentPlayer = participantWithTeam.find { it.userId == currentUser.uid }
            val participantTeam = currentPlayer?.teamNumber

            // Non-creators may rename only their own team. A user with no team entry gets no
            // button, and no one gets it unless game.future is true.
            if (!isCreator && (participantTeam == null || team.teamNumber != participantTeam)) {
                binding.editTeamBtn.isVisible = false
            } else if (game.future) {
                binding.editTeamBtn.isVisible = true
                binding.editTeamBtn.setOnClickListener {
                    editTeamName(team.teamNumber, team.playerNumber)
                }
            } else {
                binding.editTeamBtn.isVisible = false
            }
        } else {
            // The header exists only on slot 1. It is hidden explicitly here so a recycled view
            // from a slot-1 row does not keep showing it.
            binding.containerView.isVisible = false
            binding.teamLabel.isVisible = false
            binding.editTeamBtn.isVisible = false
        }

        // Set team label
        val teamNameExist = teamNames.indexOfFirst { it.teamNumber == team.teamNumber }
        // A stored name wins over the default. For example, team 3 with no TeamName entry shows
        // the team_number string formatted with "3".
        if (teamNameExist != -1) {
            val teamName = teamNames.first { it.teamNumber == team.teamNumber }
            binding.teamLabel.text = teamName.teamName
        } else {
            binding.teamLabel.text = StringUtils.getString(R.string.team_number, team.teamNumber.toString())
        }

        // Player section
        binding.playerName.setOnClickListener(null)
        // Listeners are cleared before rebinding because views are recycled. Otherwise a former
        // empty-slot row would keep opening the selector.
        binding.picturePlayer.setOnClickListener(null)
        // Precondition: a filled slot's team.userId must appear in teamMembers with this team
        // number, since first throws NoSuchElementException when nothing matches.
        if (team.playerNumber <= numberOfPlayersInTeam) {
            val teamPlayer = teamMembers.first {
                it.teamNumber == team.teamNumber && it.userId == team.userId
            }

            binding.playerName.text = teamPlayer.username
            binding.playerName.setTextColor(ContextCompat.getColor(context, R.color.text))

            if (teamPlayer.picture.isNotEmpty()) {
                Glide.with(context)
                    .load(teamPlayer.picture)
                    .transform(CircleBorderTransform(2f, ContextCompat.getColor(context, R.color.text)))
                    .placeholder(R.drawable.picture_default)
                    .into(binding.picturePlayer)
            } else {
                binding.picturePlayer.setImageResource(R.drawable.picture_default)
            }

            // Players can be removed only by the creator and only until matches are created.
            if (!game.matchesCreated && isCreator) {
                binding.removeBtn.isVisible = true
                binding.removeBtn.setOnClickListener {
                    removeUser(teamPlayer.userId, binding.removeBtn, teamPlayer.isGuest)
                }
            } else {
                binding.removeBtn.isVisible = false
            }

        } else {
            binding.picturePlayer.setImageResource(R.drawable.picture_default)
            binding.playerName.setTextColor(ContextCompat.getColor(context, R.color.primary))
            // Only the first empty slot gets the prompt. With 2 of 4 filled, slot 3 shows "select
            // player" to the creator, while slot 4 stays blank.
            if (team.playerNumber == numberOfPlayersInTeam + 1) {
                if (game.matchesCreated) binding.playerName.text = ""
                if (!game.matchesCreated && isCreator) {
                    binding.playerName.text = StringUtils.getString(R.string.select_player)
                    binding.playerName.setOnClickListener {
                        openPlayerSelector(team.teamNumber, team.playerNumber)
                    }
                    binding.picturePlayer.setOnClickListener {
                        openPlayerSelector(team.teamNumber, team.playerNumber)
                    }
                } else {
                    binding.playerName.text = ""
                }
            } else {
                binding.playerName.text = ""
            }
            binding.removeBtn.isVisible = false
        }

        // Set container colors
        if (numberOfPlayersInTeam != playersPerTeam && !game.matchesCreated) {
            binding.containerView.setBackgroundColor(ContextCompat.getColor(context, R.color.accent))
            binding.teamLabel.setTextColor(ContextCompat.getColor(context, R.color.primary))
            binding.editTeamBtn.backgroundTintList = ContextCompat.getColorStateList(context, R.color.primary)
        } else {
            binding.containerView.setBackgroundColor(ContextCompat.getColor(context, R.color.secondary))
            binding.teamLabel.setTextColor(ContextCompat.getColor(context, R.color.text))
            binding.editTeamBtn.backgroundTintList = ContextCompat.getColorStateList(context, R.color.text)
        }
    }

    /**
     * i is the team number and j the player slot. Both are passed to the sheet so the selection
     * callback knows where the chosen participant goes.
     */
    private fun openPlayerSelector(i: Int, j: Int) {
        val availableParticipants = allParticipants
        // Drops every participant who already has a team, so the sheet offers only unassigned
        // people.
        participantWithTeam.forEach { participant ->
            availableParticipants.removeAll { it.participantId == participant.userId }
        }
        val modal = TournamentPlayersBS()
        modal.game = game
        // Sorted by participantNumber and then by case-insensitive username. Two participants
        // numbered 1 named "bob" and "Alice" list Alice first.
        modal.arrParticipants = availableParticipants.sortedWith(compareBy<GameParticipant>({ it.participantNumber }, { it.username.lowercase(Locale.ROOT) })).toMutableList()
        modal.team = i
        modal.player = j
        val atLeastOnePlayerInTeam = participantWithTeam.any { it.teamNumber == i }
        modal.atLeastOnePlayerInTeam = atLeastOnePlayerInTeam
        modal.fragmentActivity = fragmentActivity
        modal.callback = selectionCallback
        // The sheet is flagged empty when no unassigned participant remains. Every property is set
        // before show.
        if (availableParticipants.isEmpty()) modal.empty = true
        modal.show(fragmentActivity.supportFragmentManager, modal.tag)
    }

    private fun removeUser(userId: String, button: MaterialButton, isGuest: Boolean) {
        button.bounceButton()
        // The button is hidden at once to block repeated taps and is shown again only if the write
        // fails.
        button.isInvisible = true

        // Guests are deleted outright, first their participant document and then their user
        // document. The callback runs after the first delete succeeds and does not wait for the
        // second.
        if (isGuest) {
            DBRefs.gamesRef.document(game.id)
                .collection("participants")
                .document(userId)
                .delete()
                .addOnSuccessListener {
                    DBRefs.usersRef.document(userId).delete()
                    callback.removeUserTeam(userId)
                }
                .addOnFailureListener { button.isInvisible = false }
        } else {
            // Registered users stay in the game, and only their "team" field is removed so they
            // become unassigned.
            val update = mapOf("team" to FieldValue.delete())

            DBRefs.gamesRef.document(game.id)
                .collection("participants")
                .document(userId)
                .update(update)
                .addOnSuccessListener { callback.removeUserTeam(userId) }
                .addOnFailureListener { button.isInvisible = false }
        }
    }

    private fun editTeamName(team: Int, player: Int) {
        val editText = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT
            tag = team
            hint = ""
            // LengthFilter caps input at 15 characters. The custom filter drops a whitespace char
            // when it would lead the kept text or follow a kept space, provided the field is empty
            // or ends in a space. Pasting "a  b" into an empty field keeps "a", " ", skips the
            // second space and keeps "b", giving "a b".
            filters = arrayOf(InputFilter.LengthFilter(15), InputFilter { source, start, end, dest, _, _ ->
                val filtered = StringBuilder()
                for (i in start until end) {
                    val c = source[i]
                    val prevChar = filtered.lastOrNull()
                    val isNewWord = prevChar == ' '
                    val isDestInWord = dest.isEmpty() || dest.last() == ' '

                    when {
                        c.isWhitespace() && (filtered.isEmpty() || isNewWord) && isDestInWord -> {
                        }

                        else -> filtered.append(c)
                    }
                }
                filtered.toString()
            })
        }

        val dialog = AlertDialog.Builder(context).apply {
            setTitle(StringUtils.getString(R.string.change_team_name))
            // The "4" fills the minimum length into the rules message, matching the 4..15 check on
            // save.
            setMessage(StringUtils.getString(R.string.username_rules, "4"))
            setView(editText)
            setPositiveButton(StringUtils.getString(R.string.save_photo)) { _, _ ->
                val teamName = editText.text.toString()

                // Names outside 4 to 15 characters are ignored silently and the dialog still
                // closes.
                if (teamName.length in 4..15) {
                    // Check if team name is unique
                    DBRefs.gamesRef.document(game.id).collection("teams")
                        .whereEqualTo("teamName", teamName)
                        .get()
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                // The name is saved to teams/<team number> only when no team
                                // document already has it. A duplicate name produces no write and
                                // no callback.
                                val documentsSnapshot = task.result?.documents
                                if (documentsSnapshot != null && documentsSnapshot.isEmpty()) {
                                    DBRefs.gamesRef.document(game.id)
                                        .collection("teams")
                                        .document(team.toString())
                                        .set(mapOf("teamName" to teamName))
                                        .addOnSuccessListener {
                                            callback.editTeam(team, teamName, player)
                                        }
                                }
                            } else {
                                // When the uniqueness query itself fails, the name is saved
                                // without that check.
                                DBRefs.gamesRef.document(game.id)
                                    .collection("teams")
                                    .document(team.toString())
                                    .set(mapOf("teamName" to teamName))
                                    .addOnSuccessListener {
                                        callback.editTeam(team, teamName, player)
                                    }
                            }
                        }
                }
            }
            setNegativeButton(StringUtils.getString(R.string.later), null)
        }.create()
        // Focus is requested once the dialog is shown. The keyboard is opened 100 ms later, after
        // the view has been laid out.
        dialog.setOnShowListener {
            editText.requestFocus()
            editText.postDelayed({
                showKeyboard(context, editText)
            }, 100)
        }
        dialog.show()
    }

    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is TeamRecycler) return false

        // Identity is the slot, team number plus player number, so Groupie treats a rebuilt item
        // for the same slot as the same item even if its player changed.
        return (team.teamNumber == other.team.teamNumber && team.playerNumber == other.team.playerNumber)
    }

    override fun equals(other: Any?): Boolean {
        // Equality reuses the slot identity, so items for the same slot compare equal even when
        // their lists or player data differ.
        return other is TeamRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return team.hashCode()
    }
}
