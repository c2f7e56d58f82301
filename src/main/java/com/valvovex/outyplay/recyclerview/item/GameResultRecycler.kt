/*
 * Renders one game as a Groupie list cell with two sides and their scores, lets the game's creator
 * edit each score through a GameResultBS sheet, and completes the game in Firestore. bind fills
 * the labels, decides which fields and buttons are active, and wires touch listeners that hand
 * this item, the cell binding and the tapped field to the sheet. updateResults takes that same
 * binding and field, stores the new score on the shared game object and in Firestore, then
 * getResultAndUpdateMatch re-checks whether the complete button can be enabled. A stored result of
 * 999 or more counts as unset. completeMatch runs a chain of Firestore calls: mark completed,
 * reread, pick a winner, write it, reread, and award points once.
 */
package com.valvovex.outyplay.recyclerview.item

import android.app.AlertDialog
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.games.GameResultBS
import com.valvovex.outyplay.controller.tournaments.TeamName
import com.valvovex.outyplay.databinding.GameResultCellBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

/**
 * The item is keyed by game id for diffing, and its equality follows the whole Game, so a changed
 * game makes Groupie rebind the cell.
 */
class GameResultRecycler(
    private val game: Game,
    private val teamNames: List<TeamName>,
    private val context: Context,
    private val fragmentActivity: FragmentActivity
) : Item<GroupieViewHolder>() {
    override fun getLayout(): Int {
        return R.layout.game_result_cell
    }

    /**
     * bind sets labels, enabled states, listeners, score text and complete button state from the
     * current game fields each time the cell is bound.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val bindingMatch = GameResultCellBinding.bind(viewHolder.itemView)

        // Only the game's creator may edit scores or see the complete button.
        val createdByMatch = currentUser.uid == game.createdBy

        // Team games take labels from teamNames by teamNumber 1 or 2; with no entry for team 2,
        // for example, the label becomes the team_number string filled with "2".
        if (game.type != "1v1") {
            val team1 = teamNames.indexOfFirst { it.teamNumber == 1}
            if(team1 != -1) {
                bindingMatch.team1Label.text = teamNames[team1].teamName
            } else {
                bindingMatch.team1Label.text = StringUtils.getString(R.string.team_number, "1")
            }
            val team2 = teamNames.indexOfFirst { it.teamNumber == 2}
            if(team2 != -1) {
                bindingMatch.team2Label.text = teamNames[team2].teamName
            } else {
                bindingMatch.team2Label.text = StringUtils.getString(R.string.team_number, "2")
            }
        } else {
            //Append participant names for 1 vs 1
            game.participants?.let { participants ->
                if(participants.isNotEmpty()) {
                    // 1v1 sides are ordered by username, so side 1 is the alphabetically first
                    // player; the point award in completeMatch relies on this same order. With
                    // "zoe" and "amy", side 1 is amy and side 2 is zoe.
                    val alphabeticallyParticipants = participants.sortedBy { it.username}
                    alphabeticallyParticipants[0].let {
                        bindingMatch.team1Label.text = it.username
                    }

                    // With a single participant the second label keeps whatever text the layout
                    // gives it.
                    if(participants.size > 1) {
                        alphabeticallyParticipants[1].let {
                            bindingMatch.team2Label.text = it.username
                        }
                    }
                }
            }
        }

        //Results
        if (game.type == "1v1") {
            // In 1v1 both score fields need the creator, two or more participants, no winner yet,
            // and both labels holding text.
            val enableTeam1Ok = createdByMatch && bindingMatch.team1Label.text != "" && bindingMatch.team2Label.text != ""
            bindingMatch.team1TextField.isEnabled = (game.participants?.size ?: 0) > 1 && game.winner == 0 && enableTeam1Ok
            val enableTeam2Ok = createdByMatch && bindingMatch.team1Label.text != "" && bindingMatch.team2Label.text != ""
            bindingMatch.team2TextField.isEnabled = (game.participants?.size ?: 0) > 1 && game.winner == 0 && enableTeam2Ok
        } else {
            // Team games skip the label check but keep the creator, participant-count and
            // no-winner conditions.
            bindingMatch.team1TextField.isEnabled = createdByMatch && (game.participants?.size ?: 0) > 1 && game.winner == 0
            bindingMatch.team2TextField.isEnabled = createdByMatch && (game.participants?.size ?: 0) > 1 && game.winner == 0
        }

        // The listener returns true for every event, so the EditText never handles touches itself
        // and the sheet is the only way to change the score; the sheet opens on ACTION_UP only.
        bindingMatch.team1TextField.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                val shareBS = GameResultBS()
                // An empty field or the "-" placeholder seeds the sheet with 0; any other text is
                // parsed as an integer.
                if(bindingMatch.team1TextField.text.toString().isNotEmpty() && bindingMatch.team1TextField.text.toString() != "-") {
                    shareBS.team1Result = bindingMatch.team1TextField.text.toString().toInt()
                } else {
                    shareBS.team1Result = 0
                }
                shareBS.teamNumber = "1"
                shareBS.gameId = game.id
                shareBS.gameResultRecycler = this
                shareBS.textField = bindingMatch.team1TextField
                shareBS.team = 1
                shareBS.bindingMatch = bindingMatch
                shareBS.sport = game.sport
                shareBS.show(fragmentActivity.supportFragmentManager, shareBS.tag)
            }
            true
        }


        // The losing side's field is greyed: winner 1 styles field 2, winner 2 styles field 1, and
        // any other winner value leaves both untouched.
        if(game.winner == 1) {
            bindingMatch.team2TextField.setBackgroundResource(R.drawable.otp_background_light)
            bindingMatch.team2TextField.setTextColor(ContextCompat.getColor(context, R.color.secondary))
        } else if(game.winner == 2) {
            bindingMatch.team1TextField.setBackgroundResource(R.drawable.otp_background_light)
            bindingMatch.team1TextField.setTextColor(ContextCompat.getColor(context, R.color.secondary))
        }

        bindingMatch.team2TextField.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                val shareBS = GameResultBS()
                if(bindingMatch.team2TextField.text.toString().isNotEmpty() && bindingMatch.team2TextField.text.toString() != "-") {
                    // The sheet's team1Result carries the tapped field's current score for either
                    // side; team and teamNumber say which side it is.
                    shareBS.team1Result = bindingMatch.team2TextField.text.toString().toInt()
                } else {
                    shareBS.team1Result = 0
                }
                shareBS.teamNumber = "2"
                shareBS.gameId = game.id
                shareBS.gameResultRecycler = this
                shareBS.textField = bindingMatch.team2TextField
                shareBS.team = 2
                shareBS.bindingMatch = bindingMatch
                shareBS.sport = game.sport
                shareBS.show(fragmentActivity.supportFragmentManager, shareBS.tag)
            }
            true
        }

        // Scores of 999 or more show "-"; for example 3 shows "3" and 999 shows "-".
        if(game.resultTeam1 < 999) {
            bindingMatch.team1TextField.setText(game.resultTeam1.toString())
        } else {
            bindingMatch.team1TextField.setText("-")
        }

        if(game.resultTeam2 < 999) {
            bindingMatch.team2TextField.setText(game.resultTeam2.toString())
        } else {
            bindingMatch.team2TextField.setText("-")
        }

        bindingMatch.completeBtn.setOnClickListener {
            completeMatch(bindingMatch)
        }

        // For the creator, the button is visible but greyed and disabled while either score is 999
        // or more.
        if(createdByMatch) {
            bindingMatch.completeBtn.visibility = View.VISIBLE
            // The complete button is active only while both stored results are below 999 and no
            // winner is set. A game that already has a winner hides the button.
            if(game.resultTeam1 < 999 && game.resultTeam2 < 999) {
                if(game.winner == 0) {
                    bindingMatch.completeBtn.setTextColor(ContextCompat.getColor(context, R.color.primary))
                    bindingMatch.completeBtn.isClickable = true
                    bindingMatch.completeBtn.isEnabled = true
                } else {
                    bindingMatch.completeBtn.visibility = View.GONE
                }

            } else {
                bindingMatch.completeBtn.setTextColor(ContextCompat.getColor(context, R.color.secondary))
                bindingMatch.completeBtn.isClickable = false
                bindingMatch.completeBtn.isEnabled = false
            }
        } else {
            bindingMatch.completeBtn.visibility = View.GONE
        }



    }

    /**
     * completeMatch asks for confirmation; the negative button only dismisses the dialog.
     */
    private fun completeMatch(bindingMatch: GameResultCellBinding) {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(context)
        alertDialog.setTitle(StringUtils.getString(R.string.complete_match_title))
        alertDialog.setMessage(StringUtils.getString(R.string.complete_match_subtitle))
        alertDialog.setPositiveButton(StringUtils.getString(R.string.complete_match_action)) { _, _ ->

            val setCompletionField = DBRefs.gamesRef.document(game.id).update(mapOf("completed" to true, "editedBy" to currentUser.uid))
            setCompletionField.addOnSuccessListener { task ->
                DBRefs.gamesRef.document(game.id).get().addOnSuccessListener { theGameResult ->
                    val theGameResultData = theGameResult.data
                    bindingMatch.completeBtn.visibility = View.GONE
                    bindingMatch.team1TextField.isEnabled = false
                    bindingMatch.team2TextField.isEnabled = false

                    // A missing result field is treated as 999, the unset value.
                    val resultTeam1 = theGameResult.getLong("resultTeam1")?.toInt() ?: 999
                    val resultTeam2 = theGameResult.getLong("resultTeam2")?.toInt() ?: 999

                    val winnerField = mutableMapOf<String, Any>()
                    // The higher score wins. For 3 to 1, side 1 wins and winner is the document's
                    // numeric "team1" field if present, otherwise 1; equal scores store
                    // Values.drawTeams.
                    if(resultTeam1 > resultTeam2) {
                        bindingMatch.team2TextField.setBackgroundResource(R.drawable.otp_background_light)
                        bindingMatch.team2TextField.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                        winnerField["winner"] = if(theGameResultData?.get("team1") as? Long != null) {
                            (theGameResultData?.get("team1") as? Long)!!.toInt()
                        } else {
                            1
                        }

                    } else if(resultTeam2 > resultTeam1) {
                        bindingMatch.team1TextField.setBackgroundResource(R.drawable.otp_background_light)
                        bindingMatch.team1TextField.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                        winnerField["winner"] = if(theGameResultData?.get("team2") as? Long != null) {
                            (theGameResultData?.get("team2") as? Long)!!.toInt()
                        } else {
                            2
                        }
                    } else {
                        winnerField["winner"] = Values.drawTeams
                    }

                    // After the winner is written the game is read again so the point award sees
                    // the stored winner and flags.
                    val updateWinner = DBRefs.gamesRef.document(game.id).update(winnerField)
                    updateWinner.addOnSuccessListener {
                        DBRefs.gamesRef.document(game.id).get().addOnSuccessListener { updateParticipantsPoints ->
                            if(updateParticipantsPoints.getBoolean("pointsAssigned") != true) {
                                DBRefs.gamesRef.document(game.id).update(mapOf("pointsAssigned" to true))
                                val winningTeam = updateParticipantsPoints["winner"] as? Long ?: Values.drawTeams
                                val confirmed = updateParticipantsPoints.getBoolean("confirmed") ?: false
                                if(winningTeam.toInt() != Values.drawTeams && confirmed) {
                                    // A game with no type field is handled as a team game.
                                    if(updateParticipantsPoints.getString("type") ?: "2v2" == "1v1") {
                                        //Award a point to the winning player
                                        game.participants?.let{ participants ->
                                            if(participants.isNotEmpty() && participants.size > 1) {
                                                // The winner value is used as a 1-based index into
                                                // the alphabetical list, so winner 2 picks the
                                                // second name; every user document with that
                                                // username gets one point.
                                                val alphabeticallyParticipants = participants.sortedBy { it.username}
                                                DBRefs.usersRef.whereEqualTo("username", alphabeticallyParticipants[winningTeam.toInt() - 1].username).get().addOnSuccessListener { othersDocs ->
                                                    for (othersDocSnapshot in othersDocs) {
                                                        // FieldValue.increment adds to the stored points on
                                                        // the server instead of writing a value computed on
                                                        // this device.
                                                        DBRefs.usersRef.document(othersDocSnapshot.id).get().addOnSuccessListener {otherPlayer ->
                                                            DBRefs.usersRef.document(otherPlayer.id).update(
                                                                "points", FieldValue.increment(1)
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // For team games, each participants subcollection document
                                        // whose team equals the winner has its id used as a user
                                        // document id, and that user gets one point.
                                        DBRefs.gamesRef.document(game.id).collection("participants").whereEqualTo("team", winningTeam).get().addOnSuccessListener { otherTeamDocs ->
                                            for (otherTeamDocSnapshot in otherTeamDocs) {
                                                DBRefs.usersRef.document(otherTeamDocSnapshot.id).get().addOnSuccessListener {otherPlayer ->
                                                    DBRefs.usersRef.document(otherPlayer.id).update(
                                                        "points", FieldValue.increment(1)
                                                    )

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The dialog is built here and shown at once; everything in the positive handler runs only
        // after the user confirms.
        alertDialog.setNegativeButton(StringUtils.getString(R.string.incomplete_match_action), null)
        val dialog: AlertDialog = alertDialog.create()

        dialog.show()
    }

    /**
     * getResultAndUpdateMatch reads the other side's stored score, treating a missing one as 1000.
     * If that score is below 999 and the current user created the game, it enables the complete
     * button. It never disables the button.
     */
    private fun getResultAndUpdateMatch(otherTeamNumber: Int, bindingMatch: GameResultCellBinding) {
        val resultToGet = "resultTeam$otherTeamNumber"
        DBRefs.gamesRef.document(game.id).get().addOnSuccessListener { theGameResult ->
            val currentOtherTeamResult = (theGameResult.data?.get(resultToGet) as? Long)?.toInt() ?: 1000
            if(currentOtherTeamResult < 999 && game.createdBy == currentUser.uid) {
                bindingMatch.completeBtn.visibility = View.VISIBLE
                bindingMatch.completeBtn.isClickable = true
                bindingMatch.completeBtn.isEnabled = true
                bindingMatch.completeBtn.setTextColor(ContextCompat.getColor(context, R.color.primary))
            }
        }
    }

    /**
     * updateResults shows the value at once and updates the in-memory game, so later binds of this
     * item show it. The Firestore write only happens when the stored game is not yet completed,
     * and then the other side's score is checked. A team value other than 1 or 2 only changes the
     * field text.
     */
    fun updateResults(
        selectedValue: Int,
        bindingMatch: GameResultCellBinding,
        textField: EditText,
        team: Int
    ) {
        textField.setText("$selectedValue")
        if(team == 1) {
            game.resultTeam1 = selectedValue
            DBRefs.gamesRef.document(game.id).get().addOnSuccessListener { theGameResult ->
                if(theGameResult.getBoolean("completed") != true) {
                    DBRefs.gamesRef.document(game.id).update(mapOf("resultTeam1" to selectedValue, "editedBy" to currentUser.uid)).addOnSuccessListener { collection ->
                        getResultAndUpdateMatch(2, bindingMatch)
                    }
                }
            }
        } else if(team == 2) {
            game.resultTeam2 = selectedValue
            DBRefs.gamesRef.document(game.id).get().addOnSuccessListener { theGameResult ->
                if(theGameResult.getBoolean("completed") != true) {
                    DBRefs.gamesRef.document(game.id).update(mapOf("resultTeam2" to selectedValue, "editedBy" to currentUser.uid)).addOnSuccessListener { collection ->
                        getResultAndUpdateMatch(1, bindingMatch)
                    }
                }
            }
        }
    }

    /**
     * Identity is the game id alone, so an updated copy of the same game is treated as the same
     * row.
     */
    override fun isSameAs(other: com.xwray.groupie.Item<*>): Boolean {
        if (other !is GameResultRecycler) return false
        return this.game.id == other.game.id
    }

    /**
     * Content equality compares the full Game, which lets Groupie tell when a row with the same id
     * needs rebinding.
     */
    override fun equals(other: Any?): Boolean {
        return other is GameResultRecycler && game == other.game
    }

    /**
     * The hash follows the game so it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return game.hashCode()
    }
}
