/*
 * Renders one tournament match, or one set of a match, as a Groupie list cell and writes score
 * edits and match completion to that match's Firestore document at
 * games/{game.id}/matches/{match.gameNumber}. bind fills the title, both side names, the score
 * fields and the action buttons from the MatchTournament and Game it was given. Touching a score
 * field opens a ResultBS sheet that receives this item, its binding and the field. The sheet's
 * choice comes back through updateResults, which saves the value and then calls
 * getResultAndUpdateMatch to check the other side's score and enable the actions. addSet,
 * completeMatch and completeMatchWithSets write to Firestore first; only in the success listeners
 * do they change the shared match object and call MatchCallback.
 */
package com.valvovex.outyplay.recyclerview.item

import android.app.AlertDialog
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils.getString
import com.google.android.material.button.MaterialButton
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.home.NewGameBs
import com.valvovex.outyplay.controller.tournaments.MatchTournament
import com.valvovex.outyplay.controller.tournaments.ParticipantWithUsername
import com.valvovex.outyplay.controller.tournaments.ResultBS
import com.valvovex.outyplay.controller.tournaments.TeamName
import com.valvovex.outyplay.databinding.MatchCellBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.sportsWithSets
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

/**
 * One row in the tournament match list. When match.withSets is true, setNumber (1 to 5) selects
 * which set's scores this row shows and edits; otherwise only resultTeam1 and resultTeam2 are
 * used. index is zero-based and is shown to users as index + 1. context supplies colors and the
 * dialog builders, and fragmentActivity supplies the fragment manager for the bottom sheets. The
 * match object is mutated in place by the write paths below, so the caller sees those changes.
 */
class MatchRecycler(
    private val match: MatchTournament,
    private val game: Game,
    private val index: Int,
    private val participantsWithUsername: List<ParticipantWithUsername>,
    private val teamNames: List<TeamName>,
    private val context: Context,
    private val fragmentActivity: FragmentActivity,
    private val setNumber: Int,
    private val matchCallback: MatchCallback,
    private val fragment: Fragment
) : Item<GroupieViewHolder>() {

    override fun getLayout() = R.layout.match_cell

    /**
     * Rebuilds the whole cell on every call, because Groupie reuses views: every visibility,
     * color, enabled flag and listener is set again here rather than assumed from a previous bind.
     * The steps run in order: title, side names, field enabling, touch listeners, set-row
     * visibility and loser highlighting, score text, then the action buttons chosen by completion
     * state, set progress and whether the current user created the game.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val binding = MatchCellBinding.bind(viewHolder.itemView)

        // Only the user whose uid equals game.createdBy gets the complete buttons and the sub-game
        // button; every other user is shown the ask-organizer labels instead.
        val currentUserIsOrganizer = currentUser.uid == game.createdBy

        //MATCH TITLE
        if (match.matchType == "groups") {
            // Group matches are numbered by their position in the list. When tournamentType is 1
            // the group number is added too, so index 0 in group 2 passes "1" and "2" to
            // match_number_with_group.
            if (game.tournamentType == 1) {
                binding.matchLabel.text = getString(
                    R.string.match_number_with_group,
                    (index + 1).toString(),
                    match.groupNumber.toString()
                )
            } else {
                val matchNumberText = getString(
                    R.string.match_number,
                    (index + 1).toString()
                )
                binding.matchLabel.text = matchNumberText
            }
        } else {
            // Knockout-style matches take their label from matchType and typeNumber; an
            // unrecognised type gives an empty label.
            val matchTypeText = matchTypeText(match.matchType, match.typeNumber)
            binding.matchLabel.text = matchTypeText
        }

        //TEAM NAMES
        if (game.type != "1v1") {
            // Team games look up a custom name by team number. If none exists, a generic "team N"
            // string is used. Team 0 gives an empty label, which disables that side's score field
            // further down.
            val team1Index =
                teamNames.indexOfFirst { it.teamNumber == match.team1 }
            if (team1Index != -1) {
                binding.team1Label.text = teamNames[team1Index].teamName
            } else {
                if (match.team1 != 0) {
                    binding.team1Label.text = getString(
                        R.string.team_number,
                        match.team1.toString()
                    )
                } else {
                    binding.team1Label.text = ""
                }
            }

            val team2Index =
                teamNames.indexOfFirst { it.teamNumber == match.team2 }
            if (team2Index != -1) {
                binding.team2Label.text = teamNames[team2Index].teamName
            } else {
                if (match.team2 != 0) {
                    binding.team2Label.text = getString(
                        R.string.team_number,
                        match.team2.toString()
                    )
                } else {
                    binding.team2Label.text = ""
                }
            }
        } else {
            // In 1v1 games each side is the participant whose team equals the match's team number,
            // and a side with no such participant gets an empty label.
            binding.team1Label.text = usernameForTeam(match.team1)
            binding.team2Label.text = usernameForTeam(match.team2)
        }

        // A score field can be used only while the match is open and its side has a name. Android
        // does not call an OnTouchListener on a disabled view, so a disabled field cannot open the
        // result sheet.
        binding.team1TextField.isEnabled =
            !match.completedMatch && binding.team1Label.text != ""
        binding.team2TextField.isEnabled =
            !match.completedMatch && binding.team2Label.text != ""

        //Listeners selección resultados
        binding.team1TextField.setOnTouchListener { _, event ->
            when (event.action) {
                // On finger release, opens the score sheet prefilled with this side's current
                // value. Empty text and "-" both become 0. Those are the only non-numeric texts
                // this class puts in the field, so the remaining text parses as an integer.
                MotionEvent.ACTION_UP -> {
                    val resultBs = ResultBS()
                    if (binding.team1TextField.text.toString().isNotEmpty()
                        && binding.team1TextField.text.toString() != "-"
                    ) {
                        resultBs.team1Result = (
                            Integer.parseInt(
                                binding.team1TextField.text.toString()
                            )
                        )
                    } else {
                        resultBs.team1Result = 0
                    }
                    // The sheet receives the set number as a string, the 1-based match number and
                    // the game's sport. It also gets this item, its binding, the touched field and
                    // team = 1, which are the arguments updateResults expects.
                    resultBs.teamNumber = match.team1.toString()
                    resultBs.setNumber = setNumber.toString()
                    resultBs.matchIndex = index + 1
                    // Whether the sport uses sets comes from the global sportsWithSets list, not
                    // from match.withSets.
                    resultBs.sportWithSets = sportsWithSets.contains(game.sport)
                    resultBs.gameId = game.id
                    resultBs.matchRecycler = this
                    resultBs.textField = binding.team1TextField
                    resultBs.team = 1
                    resultBs.bindingMatch = binding
                    resultBs.sport = game.sport
                    resultBs.show(
                        fragmentActivity.supportFragmentManager,
                        resultBs.tag
                    )
                }
            }
            // Returning true consumes every touch event. The EditText never handles touches
            // itself, so it does not take focus or show a keyboard, and its value changes only
            // through the sheet.
            true
        }

        // A match with sets has one row per set. Only the set 1 row shows the colored container
        // and the match title; rows for later sets hide both and show just the cell with the two
        // scores.
        if (match.withSets) {
            if (setNumber == 1) {
                binding.cell.visibility = View.VISIBLE
                binding.containerView.visibility = View.VISIBLE
                binding.matchLabel.visibility = View.VISIBLE
                if (match.completedMatch) {
                    // On a completed match, the side that lost this set gets the light background
                    // and secondary text color; equal scores leave both fields unchanged. For
                    // example, set 1 at 6-4 restyles team2's field.
                    if (match.resultTeam1Set1 > match.resultTeam2Set1) {
                        binding.team2TextField.setBackgroundResource(R.drawable.otp_background_light)
                        binding.team2TextField.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                    } else if (match.resultTeam2Set1 > match.resultTeam1Set1) {
                        binding.team1TextField.setBackgroundResource(R.drawable.otp_background_light)
                        binding.team1TextField.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                    }
                }
            } else {
                binding.containerView.visibility = View.GONE
                binding.matchLabel.visibility = View.GONE
            }
            if (setNumber == 2) {
                // Rows for sets 2 to 5 are shown or hidden by team1's value alone. At 1000 or more
                // the row is hidden. Exactly 999 hides it only once the match is completed, while
                // an open match shows the row with "-". Any lower value shows it. The same rule is
                // repeated below for sets 3, 4 and 5.
                if (match.resultTeam1Set2 < 1000) {
                    if (match.resultTeam1Set2 == 999 && match.completedMatch) {
                        binding.cell.visibility = View.GONE
                    } else {
                        binding.cell.visibility = View.VISIBLE
                    }
                } else {
                    binding.cell.visibility = View.GONE
                }
                if (match.completedMatch) {
                    if (match.resultTeam1Set2 > match.resultTeam2Set2) {
                        binding.team2TextField.setBackgroundResource(R.drawable.otp_background_light)
                        binding.team2TextField.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                    } else if (match.resultTeam2Set2 > match.resultTeam1Set2) {
                        binding.team1TextField.setBackgroundResource(R.drawable.otp_background_light)
                        binding.team1TextField.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                    }
                }
            }
            // Set 3 uses the same visibility and loser-highlighting rules as set 2, applied to the
            // Set3 fields.
            if (setNumber == 3) {
                if (match.resultTeam1Set3 < 1000) {
                    if (match.resultTeam1Set3 == 999 && match.completedMatch) {
                        binding.cell.visibility = View.GONE
                    } else {
                        binding.cell.visibility = View.VISIBLE
                    }
                } else {
                    binding.cell.visibility = View.GONE
                }
                if (match.completedMatch) {
                    if (match.resultTeam1Set3 > match.resultTeam2Set3) {
                        binding.team2TextField.setBackgroundResource(R.drawable.otp_background_light)
                        binding.team2TextField.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                    } else if (match.resultTeam2Set3 > match.resultTeam1Set3) {
                        binding.team1TextField.setBackgroundResource(R.drawable.otp_background_light)
                        binding.team1TextField.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                    }
                }
            }
            // Set 4 uses the same visibility and loser-highlighting rules, applied to the Set4
            // fields.
            if (setNumber == 4) {
                if (match.resultTeam1Set4 < 1000) {
                    if (match.resultTeam1Set4 == 999 && match.completedMatch) {
                        binding.cell.visibility = View.GONE
                    } else {
                        binding.cell.visibility = View.VISIBLE
                    }
                } else {
                    binding.cell.visibility = View.GONE
                }
                if (match.completedMatch) {
                    if (match.resultTeam1Set4 > match.resultTeam2Set4) {
                        binding.team2TextField.setBackgroundResource(R.drawable.otp_background_light)
                        binding.team2TextField.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                    } else if (match.resultTeam2Set4 > match.resultTeam1Set4) {
                        binding.team1TextField.setBackgroundResource(R.drawable.otp_background_light)
                        binding.team1TextField.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                    }
                }
            }
            // Set 5 uses the same visibility and loser-highlighting rules, applied to the Set5
            // fields.
            if (setNumber == 5) {
                if (match.resultTeam1Set5 < 1000) {
                    if (match.resultTeam1Set5 == 999 && match.completedMatch) {
                        binding.cell.visibility = View.GONE
                    } else {
                        binding.cell.visibility = View.VISIBLE
                    }
                } else {
                    binding.cell.visibility = View.GONE
                }
                if (match.completedMatch) {
                    if (match.resultTeam1Set5 > match.resultTeam2Set5) {
                        binding.team2TextField.setBackgroundResource(R.drawable.otp_background_light)
                        binding.team2TextField.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                    } else if (match.resultTeam2Set5 > match.resultTeam1Set5) {
                        binding.team1TextField.setBackgroundResource(R.drawable.otp_background_light)
                        binding.team1TextField.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                    }
                }
            }
            // Picks the score pair for this row's set. If setNumber is outside 1 to 5, the set 1
            // defaults are kept.
            var result1 = match.resultTeam1Set1
            var result2 = match.resultTeam2Set1
            when (setNumber) {
                1 -> {
                    result1 = match.resultTeam1Set1
                    result2 = match.resultTeam2Set1
                }
                2 -> {
                    result1 = match.resultTeam1Set2
                    result2 = match.resultTeam2Set2
                }
                3 -> {
                    result1 = match.resultTeam1Set3
                    result2 = match.resultTeam2Set3
                }
                4 -> {
                    result1 = match.resultTeam1Set4
                    result2 = match.resultTeam2Set4
                }
                5 -> {
                    result1 = match.resultTeam1Set5
                    result2 = match.resultTeam2Set5
                }
            }
            // Any value of 999 or more shows as "-". This covers both the 999 that addSet writes
            // and larger values; for example, a set 2 pair of 999/999 shows "-" in both fields.
            if (result1 < 999) {
                binding.team1TextField.setText(result1.toString())
            } else {
                binding.team1TextField.setText("-")
            }
            if (result2 < 999) {
                binding.team2TextField.setText(result2.toString())
            } else {
                binding.team2TextField.setText("-")
            }
        } else {
            // A match without sets always shows its container and title. Here only exactly 1000 is
            // shown as "-"; any other value, including 999, is printed as a number.
            binding.containerView.visibility = View.VISIBLE
            binding.matchLabel.visibility = View.VISIBLE
            if (match.resultTeam1 != 1000) binding.team1TextField.setText(match.resultTeam1.toString()) else binding.team1TextField.setText(
                "-"
            )
            if (match.resultTeam2 != 1000) binding.team2TextField.setText(match.resultTeam2.toString()) else binding.team2TextField.setText(
                "-"
            )
            // Without sets, the loser is found by comparing match.winner with the two team
            // numbers, not by comparing scores. A winner equal to neither team highlights nothing.
            if (match.winner == match.team1) {
                binding.team2TextField.setBackgroundResource(R.drawable.otp_background_light)
                binding.team2TextField.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.secondary
                    )
                )
            } else if (match.winner == match.team2) {
                binding.team1TextField.setBackgroundResource(R.drawable.otp_background_light)
                binding.team1TextField.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.secondary
                    )
                )
            }
        }
        binding.team2TextField.setOnTouchListener { _, event ->
            when (event.action) {
                // Mirrors the team1 listener for the second field: it passes teamNumber =
                // match.team2 and team = 2, but still places the current value in the sheet's
                // team1Result property.
                MotionEvent.ACTION_UP -> {
                    val resultBs = ResultBS()
                    if (binding.team2TextField.text.toString().isNotEmpty()
                        && binding.team2TextField.text.toString() != "-"
                    ) {
                        resultBs.team1Result = Integer.parseInt(binding.team2TextField.text.toString())
                    } else {
                        resultBs.team1Result = 0
                    }
                    resultBs.teamNumber = match.team2.toString()
                    resultBs.setNumber = setNumber.toString()
                    resultBs.matchIndex = index + 1
                    resultBs.sportWithSets = sportsWithSets.contains(game.sport)
                    resultBs.gameId = game.id
                    resultBs.matchRecycler = this
                    resultBs.textField = binding.team2TextField
                    resultBs.team = 2
                    resultBs.bindingMatch = binding
                    resultBs.sport = game.sport
                    resultBs.show(
                        fragmentActivity.supportFragmentManager,
                        resultBs.tag
                    )
                }
            }
            true
        }

        // A completed match gets the secondary container color and text-colored title, and every
        // action control is hidden. addGameBtn uses INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (match.completedMatch) {
            binding.containerView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.secondary
                )
            )
            binding.matchLabel.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.text
                )
            )
            binding.addGameBtn.visibility = View.INVISIBLE
            binding.askOrganizerLabelSets.visibility = View.GONE
            binding.askOrganizerLabel.visibility = View.GONE
            binding.completeBtnSet.visibility = View.GONE
            binding.completeBtn.visibility = View.GONE
            binding.addSetBtn.visibility = View.GONE
        } else {
            // This listener is set for every open match, but the visibility rules below decide
            // whether the button can be seen.
            binding.addGameBtn.setOnClickListener {
                createSubGame(binding.addGameBtn)
            }
            binding.containerView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.accent
                )
            )
            binding.matchLabel.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.primary
                )
            )
            if (match.withSets) {
                //Is match with sets
                binding.completeBtn.visibility = View.GONE
                binding.askOrganizerLabel.visibility = View.GONE
                // Both set actions are wired regardless of role. completeBtnSet is then hidden for
                // non-organizers, and each button's clickability follows the set checks below.
                binding.completeBtnSet.setOnClickListener {
                    completeMatchWithSets(binding)
                }
                binding.addSetBtn.setOnClickListener {
                    addSet()
                }
                if (currentUserIsOrganizer) {
                    //Current user is organizer. Can updates and complete match
                    binding.askOrganizerLabelSets.visibility = View.GONE
                    binding.addGameBtn.setOnClickListener {
                        createSubGame(binding.addGameBtn)
                    }
                    // An empty subGame means no game is linked to this match yet. The button
                    // appears only on the set 1 row, because the second assignment replaces the
                    // VISIBLE set just before it.
                    if (match.subGame == "") {
                        //Has not a sub game. current user can create a tournament game linked to the current match
                        binding.addGameBtn.visibility = View.VISIBLE
                        if (setNumber == 1)
                            binding.addGameBtn.visibility = View.VISIBLE
                        else
                            binding.addGameBtn.visibility = View.INVISIBLE
                    } else {
                        binding.addGameBtn.visibility = View.INVISIBLE
                    }
                } else {
                    //Current user is not organizer. Current user only can see results and add set
                    binding.addGameBtn.visibility = View.INVISIBLE
                    binding.completeBtnSet.visibility = View.GONE
                }
                // Walks through the sets in order to find the first one whose scores are not both
                // below 1000; that set has not been added. Only the row for the set just before it
                // shows the add-set and complete controls. For example, with set 1 at 6-4, set 2
                // at 999/999 and set 3 at 1000, the third-set branch runs and the set 2 row shows
                // the buttons. They stay grey and unclickable because set 2 still holds 999.
                if (match.resultTeam1Set1 < 1000 && match.resultTeam2Set1 < 1000) {
                    //Results of first set is valid. Can add set or complete match
                    if (match.resultTeam1Set2 < 1000 && match.resultTeam2Set2 < 1000) {
                        //Results of second set is valid
                        if (match.resultTeam1Set3 < 1000 && match.resultTeam2Set3 < 1000) {
                            //Results of third set ia valid
                            if (match.resultTeam1Set4 < 1000 && match.resultTeam2Set4 < 1000) {
                                //Results of fourth set is valid
                                if (match.resultTeam1Set5 < 1000 && match.resultTeam2Set5 < 1000) {
                                    //Results of fifth sata is valid
                                    if (setNumber == 5) {
                                        // With all five sets present, only the set 5 row shows
                                        // controls, and add set is never offered. The organizer
                                        // sees complete, and everyone else sees the ask-organizer
                                        // label with add set kept INVISIBLE.
                                        if (currentUserIsOrganizer) {
                                            binding.addSetBtn.visibility = View.GONE
                                            binding.completeBtnSet.visibility = View.VISIBLE
                                            binding.askOrganizerLabelSets.visibility = View.GONE
                                        } else {
                                            binding.addSetBtn.visibility = View.INVISIBLE
                                            binding.completeBtnSet.visibility = View.GONE
                                            binding.askOrganizerLabelSets.visibility = View.VISIBLE
                                        }
                                        // Completing is allowed only when both set 5 scores are
                                        // real values below 999, not the placeholder that addSet
                                        // writes.
                                        if (match.resultTeam1Set5 < 999 && match.resultTeam2Set5 < 999) {
                                            binding.completeBtnSet.setTextColor(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.primary
                                                )
                                            )
                                            binding.completeBtnSet.isClickable = true
                                        } else {
                                            binding.completeBtnSet.setTextColor(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.secondary
                                                )
                                            )
                                            binding.completeBtnSet.isClickable = false
                                        }
                                    } else {
                                        // When five sets exist, rows for sets 1 to 4 carry no set
                                        // controls.
                                        binding.addSetBtn.visibility = View.GONE
                                        binding.completeBtnSet.visibility = View.GONE
                                        binding.askOrganizerLabelSets.visibility = View.GONE
                                    }
                                } else {
                                    //Results of fifth set are invalid
                                    if (setNumber == 4) {
                                        //Is last set loaded
                                        binding.addSetBtn.visibility = View.VISIBLE
                                        // When set 4 is the last added set, add set is offered to
                                        // everyone, and complete goes to the organizer or the
                                        // label to others. Both buttons become clickable only when
                                        // both set 4 scores are below 999.
                                        if (currentUserIsOrganizer) {
                                            binding.completeBtnSet.visibility = View.VISIBLE
                                            binding.askOrganizerLabelSets.visibility = View.GONE
                                        } else {
                                            binding.completeBtnSet.visibility = View.GONE
                                            binding.askOrganizerLabelSets.visibility = View.VISIBLE
                                        }
                                        if (match.resultTeam1Set4 < 999 && match.resultTeam2Set4 < 999) {
                                            binding.addSetBtn.setTextColor(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.primary
                                                )
                                            )
                                            binding.addSetBtn.isClickable = true
                                            binding.completeBtnSet.setTextColor(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.primary
                                                )
                                            )
                                            binding.completeBtnSet.isClickable = true
                                        } else {
                                            binding.addSetBtn.setTextColor(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.secondary
                                                )
                                            )
                                            binding.addSetBtn.isClickable = false
                                            binding.completeBtnSet.setTextColor(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.secondary
                                                )
                                            )
                                            binding.completeBtnSet.isClickable = false
                                        }
                                    } else {
                                        //Is not last set loaded. Fifth set not dispalyed
                                        binding.addSetBtn.visibility = View.GONE
                                        binding.completeBtnSet.visibility = View.GONE
                                        binding.askOrganizerLabelSets.visibility = View.GONE
                                    }
                                }
                            } else {
                                //Results of fourth set are invalid
                                if (setNumber == 3) {
                                    //Is last set loaded. Displayed a add set button or complete match button
                                    binding.addSetBtn.visibility = View.VISIBLE
                                    // Same rule for when set 3 is the last added set: buttons are
                                    // shown on the set 3 row and enabled only when both set 3
                                    // scores are below 999.
                                    if (currentUserIsOrganizer) {
                                        binding.completeBtnSet.visibility = View.VISIBLE
                                        binding.askOrganizerLabelSets.visibility = View.GONE
                                    } else {
                                        binding.completeBtnSet.visibility = View.GONE
                                        binding.askOrganizerLabelSets.visibility = View.VISIBLE
                                    }
                                    if (match.resultTeam1Set3 < 999 && match.resultTeam2Set3 < 999) {
                                        binding.addSetBtn.setTextColor(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.primary
                                            )
                                        )
                                        binding.addSetBtn.isClickable = true
                                        binding.completeBtnSet.setTextColor(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.primary
                                            )
                                        )
                                        binding.completeBtnSet.isClickable = true
                                    } else {
                                        binding.addSetBtn.setTextColor(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.secondary
                                            )
                                        )
                                        binding.addSetBtn.isClickable = false
                                        binding.completeBtnSet.setTextColor(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.secondary
                                            )
                                        )
                                        binding.completeBtnSet.isClickable = false
                                    }
                                } else {
                                    //Is not last set loaded. Fourth set not dispalyed
                                    binding.addSetBtn.visibility = View.GONE
                                    binding.completeBtnSet.visibility = View.GONE
                                    binding.askOrganizerLabelSets.visibility = View.GONE
                                }
                            }
                        } else {
                            //Results of third set are invalid
                            if (setNumber == 2) {
                                //Set two is displayed
                                binding.addSetBtn.visibility = View.VISIBLE
                                // Same rule for when set 2 is the last added set: buttons are
                                // shown on the set 2 row and enabled only when both set 2 scores
                                // are below 999.
                                if (currentUserIsOrganizer) {
                                    binding.completeBtnSet.visibility = View.VISIBLE
                                    binding.askOrganizerLabelSets.visibility = View.GONE
                                } else {
                                    binding.completeBtnSet.visibility = View.GONE
                                    binding.askOrganizerLabelSets.visibility = View.VISIBLE
                                }
                                if (match.resultTeam1Set2 < 999 && match.resultTeam2Set2 < 999) {
                                    binding.addSetBtn.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.primary
                                        )
                                    )
                                    binding.addSetBtn.isClickable = true
                                    binding.completeBtnSet.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.primary
                                        )
                                    )
                                    binding.completeBtnSet.isClickable = true
                                } else {
                                    binding.addSetBtn.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.secondary
                                        )
                                    )
                                    binding.addSetBtn.isClickable = false
                                    binding.completeBtnSet.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.secondary
                                        )
                                    )
                                    binding.completeBtnSet.isClickable = false
                                }
                            } else {
                                //Is not last set loaded. Third set not dispalyed
                                binding.addSetBtn.visibility = View.GONE
                                binding.completeBtnSet.visibility = View.GONE
                                binding.askOrganizerLabelSets.visibility = View.GONE
                            }
                        }
                    } else {
                        //Results of second set is invalid (at least one result is 1000 or more)

                        if (setNumber == 1) {
                            //Set one displayed
                            //Displayed a add set button or complete match button
                            binding.addSetBtn.visibility = View.VISIBLE
                            // When set 1 is the only added set, its buttons are enabled based only
                            // on the outer check that both set 1 scores are below 1000; there is
                            // no separate below-999 check here.
                            binding.addSetBtn.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.primary
                                )
                            )
                            binding.addSetBtn.isClickable = true
                            if (currentUserIsOrganizer) {
                                binding.completeBtnSet.visibility = View.VISIBLE
                                binding.askOrganizerLabelSets.visibility = View.GONE
                            } else {
                                binding.completeBtnSet.visibility = View.GONE
                                binding.askOrganizerLabelSets.visibility = View.VISIBLE
                            }
                            binding.completeBtnSet.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.primary
                                )
                            )
                            binding.completeBtnSet.isClickable = true
                        } else {
                            //Is not last set loaded. Second set not dispalyed
                            binding.addSetBtn.visibility = View.GONE
                            binding.completeBtnSet.visibility = View.GONE
                            binding.askOrganizerLabelSets.visibility = View.GONE
                        }
                    }
                } else {
                    //Results of first set is invalid
                    //Add set and complete match buttons are disabled
                    if (setNumber == 1) {
                        // Set 1 has no scores yet, so the set 1 row shows disabled, grey add-set
                        // and complete buttons. Non-organizers see neither complete nor the
                        // ask-organizer label.
                        binding.addSetBtn.visibility = View.VISIBLE
                        binding.addSetBtn.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                        binding.addSetBtn.isClickable = false
                        if (currentUserIsOrganizer) {
                            binding.completeBtnSet.visibility = View.VISIBLE
                            binding.askOrganizerLabelSets.visibility = View.GONE
                        } else {
                            binding.completeBtnSet.visibility = View.GONE
                            binding.askOrganizerLabelSets.visibility = View.GONE
                        }
                        binding.completeBtnSet.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                        binding.completeBtnSet.isClickable = false
                    } else {
                        //First set not displayed.
                        binding.addSetBtn.visibility = View.GONE
                        binding.completeBtnSet.visibility = View.GONE
                        binding.askOrganizerLabelSets.visibility = View.GONE
                    }
                }
            } else {
                //Is match with one set
                binding.addSetBtn.visibility = View.GONE
                // A match without sets uses completeBtn and askOrganizerLabel; all set controls
                // are hidden.
                binding.completeBtnSet.visibility = View.GONE
                binding.askOrganizerLabelSets.visibility = View.GONE
                binding.completeBtn.setOnClickListener {
                    completeMatch(binding)
                }
                if (currentUserIsOrganizer) {
                    binding.askOrganizerLabel.visibility = View.GONE
                    binding.askOrganizerLabel.visibility = View.GONE
                    binding.completeBtn.visibility = View.VISIBLE
                    // The organizer's complete button becomes clickable once both results are
                    // below 1000, so a stored 999 counts as a result here.
                    if (match.resultTeam1 < 1000 && match.resultTeam2 < 1000) {
                        binding.completeBtn.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.primary
                            )
                        )
                        binding.completeBtn.isClickable = true
                    } else {
                        binding.completeBtn.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.secondary
                            )
                        )
                        binding.completeBtn.isClickable = false
                    }
                    // The sub-game button follows the same rule as for matches with sets: it is
                    // shown only when no sub-game is linked and only on the set 1 row.
                    if (match.subGame == "") {
                        if (setNumber == 1)
                            binding.addGameBtn.visibility = View.VISIBLE
                        else
                            binding.addGameBtn.visibility = View.INVISIBLE
                    } else {
                        binding.addGameBtn.visibility = View.INVISIBLE
                    }
                } else {
                    binding.completeBtn.visibility = View.GONE
                    // Non-organizers are asked to contact the organizer only after both results
                    // are below 1000.
                    if (match.resultTeam1 < 1000 && match.resultTeam2 < 1000) {
                        binding.askOrganizerLabel.visibility = View.VISIBLE
                    } else {
                        binding.askOrganizerLabel.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Adds the set after this row's set by writing 999 to both of its score fields. bind and the
     * completion code both treat 999 as a set that exists but has no score. Only after the write
     * succeeds are the same placeholders copied into the local match and refreshGameWithSets
     * called. match.gameNumber must parse as an Int there, or toInt() throws. From the set 5 row
     * this would write Set6 fields and change nothing locally, but bind hides the button on that
     * row.
     */
    private fun addSet() {
        val currentMatchRef = DBRefs.gamesRef.document(game.id)
            .collection("matches").document(match.gameNumber)

        val updates = hashMapOf<String, Any>()
        updates["resultTeam1Set${setNumber + 1}"] = 999
        updates["resultTeam2Set${setNumber + 1}"] = 999
        // Every score write in this class records the current user in editedBy and sets
        // subGameUpdate to false.
        updates["editedBy"] = currentUser.uid
        updates["subGameUpdate"] = false

        currentMatchRef.update(updates).addOnSuccessListener {
            if (setNumber + 1 == 2) {
                match.resultTeam1Set2 = 999
                match.resultTeam2Set2 = 999
            } else if (setNumber + 1 == 3) {
                match.resultTeam1Set3 = 999
                match.resultTeam2Set3 = 999
            } else if (setNumber + 1 == 4) {
                match.resultTeam1Set4 = 999
                match.resultTeam2Set4 = 999
            } else if (setNumber + 1 == 5) {
                match.resultTeam1Set5 = 999
                match.resultTeam2Set5 = 999
            }
            matchCallback.refreshGameWithSets(match.gameNumber.toInt())
        }
    }

    /**
     * Asks for confirmation, then marks the match completed in Firestore and reads the document
     * back, so the winner comes from the stored results rather than the local copy. Then it greys
     * out this row, disables both fields and sets match.completedMatch. It writes winner, loser
     * and points, and only after that write succeeds calls the callbacks for the tournament type.
     */
    private fun completeMatch(binding: MatchCellBinding) {

        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.complete_match_title))
        builder.setMessage(getString(R.string.complete_match_subtitle))
        builder.setPositiveButton(getString(R.string.complete_match_action)) { _, _ ->
            DBRefs.gamesRef.document(game.id)
                .collection("matches").document(match.gameNumber)
                .update(mapOf("completed" to true, "editedBy" to currentUser.uid))
                .addOnSuccessListener {
                    DBRefs.gamesRef.document(game.id)
                        .collection("matches").document(match.gameNumber)
                        .get()
                        .addOnSuccessListener { document ->
                            val data = document.data
                            binding.containerView.setBackgroundColor(
                                ContextCompat.getColor(
                                    builder.context,
                                    R.color.secondary
                                )
                            )
                            binding.matchLabel.setTextColor(
                                ContextCompat.getColor(
                                    builder.context,
                                    R.color.text
                                )
                            )
                            binding.addGameBtn.visibility = View.INVISIBLE
                            binding.addSetBtn.visibility = View.GONE
                            binding.completeBtn.visibility = View.GONE
                            binding.completeBtnSet.visibility = View.GONE
                            binding.team1TextField.isEnabled = false
                            binding.team2TextField.isEnabled = false
                            match.completedMatch = true
                            // A missing result defaults to 999 on both sides. If both are missing,
                            // the scores are equal and the match is written as a draw.
                            val result1 = document.getLong("resultTeam1")?.toInt() ?: 999
                            val result2 = document.getLong("resultTeam2")?.toInt() ?: 999
                            val updates = mutableMapOf<String, Any>()
                            val loser: Int?
                            val matchType = data?.get("type") as? String ?: "groups"
                            // The higher result wins, and the loser's field is dimmed. For
                            // example, 3-1 stores the document's team1 number as winner, or 1 if
                            // that field is missing or not a Long. Firestore returns stored
                            // integers as Long, so the cast succeeds for numeric fields.
                            if (result1 > result2) {
                                binding.team2TextField.setBackgroundResource(R.drawable.otp_background_light)
                                binding.team2TextField.setTextColor(
                                    ContextCompat.getColor(
                                        builder.context,
                                        R.color.secondary
                                    )
                                )
                                updates["winner"] = (data?.get("team1") as? Long)?.toInt() ?: 1
                                // A loser is recorded only for semifinal matches. The match type
                                // defaults to "groups" when the document has no type.
                                loser = if (matchType=="semifinal"){
                                    (data?.get("team2") as? Long)?.toInt() ?: 2
                                } else null
                            } else if (result2 > result1) {
                                binding.team1TextField.setBackgroundResource(R.drawable.otp_background_light)
                                binding.team1TextField.setTextColor(
                                    ContextCompat.getColor(
                                        builder.context,
                                        R.color.secondary
                                    )
                                )
                                updates["winner"] = (data?.get("team2") as? Long)?.toInt() ?: 2
                                loser = if (matchType=="semifinal"){
                                    (data?.get("team1") as? Long)?.toInt() ?: 1
                                } else null
                            } else {
                                // Equal results store the draw marker from Values as the winner,
                                // and no loser is written.
                                updates["winner"] = Values.drawTeams
                                loser = null
                            }
                            if (loser != null) updates["loser"] = loser
                            // For a match without sets, the points are just the two final results,
                            // including the 999 defaults when a result is missing.
                            updates["pointsTeam1"] = result1
                            updates["pointsTeam2"] = result2
                            DBRefs.gamesRef.document(game.id)
                                .collection("matches").document(match.gameNumber).update(updates)
                                .addOnSuccessListener {
                                    // refreshResult runs for every tournament type except 2. Then
                                    // exactly one follow-up check runs for types 0, 1 or 2; any
                                    // other type gets no check.
                                    if (game.tournamentType != 2) matchCallback.refreshResult()
                                    when (game.tournamentType) {
                                        0 ->
                                            matchCallback.checkCompletionRoundRobin()

                                        1 -> matchCallback.checkFinalMatches()
                                        2 -> matchCallback.checkFinalMatchesKnockout()
                                    }
                                }
                        }
                }
        }
        // The negative button has no listener, so it only closes the dialog and leaves the match
        // open.
        builder.setNegativeButton(
            getString(R.string.incomplete_match_action),
            null
        )
        builder.create().show()
    }

    /**
     * Same confirm, write and read-back flow as completeMatch, but the winner is found from the
     * five stored set scores. The side with more sets won wins. If sets are level, total points
     * decide, and if points are also level the match is a draw. For example, 6-4, 3-6, 7-5 gives
     * sets 2-1, so team1 wins with 16 points against 15. 6-4, 3-7 gives sets 1-1 and points 9-11,
     * so team2 wins.
     */
    private fun completeMatchWithSets(binding: MatchCellBinding) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.complete_match_title))
        builder.setMessage(getString(R.string.complete_match_subtitle))
        builder.setPositiveButton(getString(R.string.complete_match_action)) { _, _ ->
            DBRefs.gamesRef.document(game.id)
                .collection("matches").document(match.gameNumber)
                .update(mapOf("completed" to true, "editedBy" to currentUser.uid))
                .addOnSuccessListener {
                    DBRefs.gamesRef.document(game.id)
                        .collection("matches").document(match.gameNumber)
                        .get()
                        .addOnSuccessListener { document ->
                            val data = document.data
                            // The local flag and refreshGameWithSets run right after the
                            // read-back, before the winner and points are written, so the refresh
                            // happens while those fields are still being saved.
                            match.completedMatch = true
                            matchCallback.refreshGameWithSets(match.gameNumber.toInt())
                            binding.addSetBtn.visibility = View.GONE
                            binding.completeBtnSet.visibility = View.GONE
                            val updates = mutableMapOf<String, Any>()
                            val loser: Int?
                            val matchType = data?.get("type") as? String ?: "groups"
                            var team1Set = 0
                            var team2Set = 0
                            var pointsTeam1 = 0
                            var pointsTeam2 = 0
                            // This loop variable shadows the setNumber property, so this block
                            // reads all five sets no matter which row started the completion.
                            for (setNumber in 1..5) {
                                val result1Set =
                                    (data?.get("resultTeam1Set${setNumber}") as? Long)?.toInt()
                                        ?: 999
                                val result2Set =
                                    (data?.get("resultTeam2Set${setNumber}") as? Long)?.toInt()
                                        ?: 999
                                // A set counts only if both scores are present and not 999. An
                                // equal set adds points but gives neither side a set. A
                                // placeholder or missing set has both of its fields deleted from
                                // the document in the same update.
                                if (result1Set != 999 && result2Set != 999) {
                                    pointsTeam1 += result1Set
                                    pointsTeam2 += result2Set
                                    if (result1Set > result2Set) {
                                        // Each decisive set restyles this row's field for the side
                                        // that lost that set. This is separate from the set count
                                        // used to pick the winner.
                                        team1Set++
                                        binding.team2TextField.setBackgroundResource(R.drawable.otp_background_light)
                                        binding.team2TextField.setTextColor(
                                            ContextCompat.getColor(
                                                builder.context,
                                                R.color.secondary
                                            )
                                        )
                                    } else if (result2Set > result1Set) {
                                        team2Set++
                                        binding.team1TextField.setBackgroundResource(R.drawable.otp_background_light)
                                        binding.team1TextField.setTextColor(
                                            ContextCompat.getColor(
                                                builder.context,
                                                R.color.secondary
                                            )
                                        )
                                    }
                                } else {
                                    updates["resultTeam1Set${setNumber}"] = FieldValue.delete()
                                    updates["resultTeam2Set${setNumber}"] = FieldValue.delete()
                                }
                            }
                            updates["pointsTeam1"] = pointsTeam1
                            updates["pointsTeam2"] = pointsTeam2
                            if (team1Set > team2Set) {
                                updates["winner"] = (data?.get("team1") as? Long)?.toInt() ?: 1
                                loser = if (matchType=="semifinal"){
                                    (data?.get("team2") as? Long)?.toInt() ?: 2
                                } else null
                            } else if (team2Set > team1Set) {
                                updates["winner"] = (data?.get("team2") as? Long)?.toInt() ?: 2
                                loser = if (matchType=="semifinal"){
                                    (data?.get("team1") as? Long)?.toInt() ?: 1
                                } else null
                            } else if (pointsTeam1 > pointsTeam2) {
                                updates["winner"] = (data?.get("team1") as? Long)?.toInt() ?: 1
                                loser = if (matchType=="semifinal"){
                                    (data?.get("team2") as? Long)?.toInt() ?: 2
                                } else null
                            } else if (pointsTeam2 > pointsTeam1) {
                                updates["winner"] = (data?.get("team2") as? Long)?.toInt() ?: 2
                                loser = if (matchType=="semifinal"){
                                    (data?.get("team1") as? Long)?.toInt() ?: 1
                                } else null
                            } else {
                                updates["winner"] = Values.drawTeams
                                loser = null
                            }
                            if (loser != null) updates["loser"] = loser
                            // The deletes, points, winner and optional loser are written in one
                            // update, and the tournament checks run only after that write
                            // succeeds.
                            DBRefs.gamesRef.document(game.id)
                                .collection("matches").document(match.gameNumber).update(updates)
                                .addOnSuccessListener {
                                    if (game.tournamentType != 2) matchCallback.refreshResult()
                                    when (game.tournamentType) {
                                        0 ->
                                            matchCallback.checkCompletionRoundRobin()

                                        1 -> matchCallback.checkFinalMatches()
                                        2 -> matchCallback.checkFinalMatchesKnockout()
                                    }
                                }
                        }
                }
        }
        builder.setNegativeButton(
            getString(R.string.incomplete_match_action),
            null
        )
        builder.create().show()
    }

    /**
     * Hides the button at once and sets subGame to "1" locally, so a rebind of this row keeps the
     * button hidden. Then it opens NewGameBs as a tournament game, with this match's gameNumber as
     * the sub-game id.
     */
    private fun createSubGame(button: MaterialButton) {
        button.visibility = View.INVISIBLE

        match.subGame = "1"

        val newGameBs = NewGameBs()
        newGameBs.fragmentActivity = fragmentActivity
        newGameBs.fragment = fragment
        newGameBs.tournamentGame = game
        newGameBs.subGameId = match.gameNumber
        newGameBs.isTournamentGame = true
        newGameBs.show(fragmentActivity.supportFragmentManager, newGameBs.tag)
    }

    /**
     * Maps the stored match type to a localized label. Numbered rounds include typeNumber, so
     * "quarterfinal" with 2 fills the quarter_final string with "2". "third place" and "final"
     * take no number, and any other type returns "".
     */
    private fun matchTypeText(matchType: String, typeNumber: Int): String {
        return when (matchType) {
            "round of 16" -> getString(R.string.round_of_16, typeNumber.toString())
            "third place" -> getString(R.string.third_place)
            "quarterfinal" -> getString(R.string.quarter_final, typeNumber.toString())
            "semifinal" -> getString(R.string.semifinal, typeNumber.toString())
            "round of 8" -> getString(R.string.round_of_8, typeNumber.toString())
            "final" -> getString(R.string.final_match)
            else -> ""
        }
    }

    private fun usernameForTeam(teamNumber: Int): String {
        // Takes the first participant whose team matches; if there is none, the side name is
        // empty.
        return participantsWithUsername.find { it.team == teamNumber }?.username ?: ""
    }

    /**
     * Applies a score chosen in the sheet. It sets the field text and the local match value right
     * away, then reads the match document and writes the value only if the document is not marked
     * completed. After a successful write it checks the opposite side. For example, choosing 6 for
     * team 1 in set 2 writes resultTeam1Set2 = 6 and then inspects resultTeam2Set2. A team value
     * other than 1 or 2 changes only the text.
     */
    fun updateResults(
        selectedValue: Int,
        binding: MatchCellBinding,
        textField: EditText,
        team: Int
    ) {

        textField.setText(selectedValue.toString())

        when (team) {
            1 -> {
                val resultField: String
                if (match.withSets) {
                    resultField = "resultTeam1Set${setNumber}"
                    when (setNumber) {
                        // For a set number outside 1 to 5, no local field changes, but the
                        // resultTeam1SetN field is still written to Firestore.
                        1 -> match.resultTeam1Set1 = selectedValue
                        2 -> match.resultTeam1Set2 = selectedValue
                        3 -> match.resultTeam1Set3 = selectedValue
                        4 -> match.resultTeam1Set4 = selectedValue
                        5 -> match.resultTeam1Set5 = selectedValue
                    }
                } else {
                    resultField = "resultTeam1"
                    match.resultTeam1 = selectedValue
                }
                val gameRef = DBRefs.gamesRef.document(game.id)
                    .collection("matches").document(match.gameNumber)
                gameRef.get().addOnSuccessListener {
                    // A missing completed field counts as open. If the match was completed in the
                    // meantime, nothing is written, but the text field and local match already
                    // hold the new value.
                    if (it.getBoolean("completed") != true) {
                        gameRef.update(
                            mapOf(
                                resultField to selectedValue,
                                "editedBy" to currentUser.uid,
                                "subGameUpdate" to false
                            )
                        ).addOnSuccessListener {
                            if (match.withSets)
                                // The team number passed here is the opposite side, so the check
                                // finds out whether both sides now have a score. The set number
                                // goes in as a string, or "" when the match has no sets.
                                getResultAndUpdateMatch(2, setNumber.toString(), binding)
                            else
                                getResultAndUpdateMatch(2, "", binding)
                        }
                    }
                }
            }

            // Team 2 follows the same path, writing the Team2 fields and then checking team 1.
            2 -> {
                val resultField: String
                if (match.withSets) {
                    resultField = "resultTeam2Set${setNumber}"
                    when (setNumber) {
                        1 -> match.resultTeam2Set1 = selectedValue
                        2 -> match.resultTeam2Set2 = selectedValue
                        3 -> match.resultTeam2Set3 = selectedValue
                        4 -> match.resultTeam2Set4 = selectedValue
                        5 -> match.resultTeam2Set5 = selectedValue
                    }
                } else {
                    resultField = "resultTeam2"
                    match.resultTeam2 = selectedValue
                }
                val gameRef = DBRefs.gamesRef.document(game.id)
                    .collection("matches").document(match.gameNumber)
                gameRef.get().addOnSuccessListener {
                    if (it.getBoolean("completed") != true) {
                        gameRef.update(
                            mapOf(
                                resultField to selectedValue,
                                "editedBy" to currentUser.uid,
                                "subGameUpdate" to false
                            )
                        )
                            .addOnSuccessListener {
                                if (match.withSets)
                                    getResultAndUpdateMatch(1, setNumber.toString(), binding)
                                else
                                    getResultAndUpdateMatch(1, "", binding)
                            }
                    }
                }
            }
        }
    }

    /**
     * Reads the other side's stored score and unlocks the actions once it is a real value. The
     * field name is resultTeam{team}, with Set{setNumber} added when setNumber is not empty; team
     * 2 and "3" read resultTeam2Set3. A missing value counts as 1000. Any score of 999 or more
     * leaves the buttons as they are, because this method only ever enables them.
     */
    internal fun getResultAndUpdateMatch(
        team: Int,
        setNumber: String,
        bindingAllMatches: MatchCellBinding
    ) {
        var fieldName = "resultTeam$team"
        if (setNumber.isNotEmpty()) {
            fieldName = "resultTeam$team" + "Set" + setNumber
        }
        val currentMatchRef =
            DBRefs.gamesRef.document(game.id)
                .collection("matches")
                .document(match.gameNumber).get()
        currentMatchRef.addOnSuccessListener { currentGame ->
            val result = (currentGame.data?.get(fieldName) as? Long)?.toInt() ?: 1000
            if (result < 999) {
                if (match.withSets) {
                    // For sets 1 to 4, the owner is asked to refresh the match's set rows; set 5
                    // skips the refresh.
                    if (setNumber != "5")
                        matchCallback.refreshGameWithSets(match.gameNumber.toInt())
                }
                // The organizer gets add set and complete for a match with sets, or complete alone
                // for a single result. Other users get add set, or the ask-organizer label for a
                // single result.
                if (game.createdBy == currentUser.uid) {
                    if (match.withSets) {
                        bindingAllMatches.addSetBtn.isClickable = true
                        bindingAllMatches.addSetBtn.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.primary
                            )
                        )
                        bindingAllMatches.completeBtnSet.isClickable = true
                        bindingAllMatches.completeBtnSet.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.primary
                            )
                        )
                    } else {
                        bindingAllMatches.completeBtn.isClickable = true
                        bindingAllMatches.completeBtn.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.primary
                            )
                        )
                    }
                } else {
                    if (match.withSets) {
                        bindingAllMatches.addSetBtn.isClickable = true
                        bindingAllMatches.addSetBtn.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.primary
                            )
                        )
                    } else {
                        bindingAllMatches.askOrganizerLabel.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Items are matched by gameNumber alone. Rows for different sets of the same match share a
     * gameNumber, so they compare as the same item.
     */
    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is MatchRecycler) return false
        return match.gameNumber == other.match.gameNumber
    }

    override fun equals(other: Any?): Boolean {
        // Equality reuses the same gameNumber test, so two rows for one match are equal even when
        // their setNumber differs.
        return other is MatchRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        // The hash comes from the whole match object rather than from gameNumber alone.
        return match.hashCode()
    }

}
