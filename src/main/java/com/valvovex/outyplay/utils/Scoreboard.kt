/*
 * Keeps a two-team tally on screen and stores every score, team name, side layout and auto-switch
 * interval in prefs as strings, so the board is restored when reopened. onViewCreated binds the
 * layout, wires the tap handlers and restores the saved state. Each handler then updates the
 * team1/team2 counters, writes prefs and redraws the views. The two halves of the screen can be
 * swapped, and initialPosition decides which team each half shows, so every handler maps the
 * tapped half to a team through it. handleSwitch is the one place that swaps the layout and flips
 * initialPosition; it runs on restore, on an automatic switch and on a full reset.
 */
package com.valvovex.outyplay.utils

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.ScoreboardFragmentBinding
import com.valvovex.outyplay.prefs

/**
 * Fragment whose handlers all assume the view has been created and bound in onViewCreated.
 */
class Scoreboard: Fragment() {
    /**
     * View binding set in onViewCreated; every handler reads it, so none may run before that.
     */
    private lateinit var scoreboard: ScoreboardFragmentBinding
    private lateinit var currentView: View

    /**
     * In-memory copies of the stored scores, parsed when the view is created and kept equal to
     * prefs by every score change; the tap handlers hold each between 0 and 200.
     */
    private var team1: Int = 0
    private var team2: Int = 0
    /**
     * True when the first half shows team 1 and the second half team 2, false once handleSwitch
     * has swapped them. Starts true and is flipped on restore if prefs says otherwise.
     */
    private var initialPosition: Boolean = true

    /**
     * Context captured when the view is created; the colour lookups and the haptic call
     * dereference it with !!.
     */
    private var scoreboardContext: Context? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, since the fragment manager adds the view to container
        // itself.
        return inflater.inflate(R.layout.scoreboard_fragment, container, false)
    }

    // Load layout, manage tap listeners and back navigation
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentView = view
        // Binds to the view already inflated in onCreateView rather than inflating a second time.
        scoreboard = ScoreboardFragmentBinding.bind(view)
        scoreboardContext = context

        // Listener on tap
        scoreboard.firstTouchableArea.setOnClickListener { increaseScore1() }
        scoreboard.secondTouchableArea.setOnClickListener { increaseScore2() }

        // Tapping a name opens a rename dialog for whichever team is currently shown in that half.
        scoreboard.labelTeam1.setOnClickListener { editTeam1() }
        scoreboard.labelTeam2.setOnClickListener { editTeam2() }

        scoreboard.btnDecrease1.setOnClickListener { handleDecrease1() }
        scoreboard.btnDecrease2.setOnClickListener { handleDecrease2() }

        // The switch button swaps the halves by hand; tapping its label opens the dialog for the
        // auto-switch interval.
        scoreboard.btnSwitch.setOnClickListener { handleSwitch() }
        scoreboard.labelSwitch.setOnClickListener { editSwitch() }

        scoreboard.btnReset.setOnClickListener { handleReset() }
        scoreboard.btnResetAll.setOnClickListener { handleResetAll() }

        scoreboard.btnBack.setOnClickListener { handleClose() }

        // Load current scores
        team1 = (prefs?.scoreTeam1 ?: "0").toInt()
        // Both counters are parsed from the stored strings, with a missing score counting as 0.
        team2 = (prefs?.scoreTeam2 ?: "0").toInt()

        // Views are filled in the initial layout first; the check below swaps them if the board
        // was left switched.
        scoreboard.scoreTeam1.text = prefs?.scoreTeam1 ?: "0"
        scoreboard.scoreTeam2.text = prefs?.scoreTeam2 ?: "0"
        scoreboard.labelTeam1.text = prefs?.nameTeam1
        scoreboard.labelTeam2.text = prefs?.nameTeam2

        // handleSwitch flips initialPosition from its default true to false and writes that same
        // false back, so the restored layout matches the saved one.
        if (prefs?.scoreboardInitialPosition == false) {
            handleSwitch()
        }

        // The label wording depends on the interval: "0" means manual switching, "1" has its own
        // string, and any other value is formatted into the general string.
        if (prefs?.automaticSwitch.toString() == "0") {
            scoreboard.labelSwitch.text = getString(R.string.manual_switch)
        } else if (prefs?.automaticSwitch.toString() == "1") {
            scoreboard.labelSwitch.text = getString(R.string.automatic_switch_one)
        } else {
            scoreboard.labelSwitch.text = getString(R.string.automatic_switch, prefs?.automaticSwitch)
        }

        // Manage back button press
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleClose()
            }
        }

        // Tying the callback to viewLifecycleOwner removes it when this view is destroyed, so the
        // back key goes through handleClose only while the board is shown.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    // Handlers
    private fun increaseScore1() {
        // The total before the tap lets the check at the end tell whether a point was really
        // added.
        val total = team1 + team2
        // The first half shows team 1 in the initial layout and team 2 when switched, so the point
        // goes to whichever team sits there; the first-half score view is redrawn in both cases.
        if (initialPosition) {
            // Cap at 200: a tap at 200 changes nothing and skips the automatic switch.
            if (team1 < 200) {
                team1 += 1
                prefs?.scoreTeam1 = team1.toString()
                scoreboard.scoreTeam1.text = prefs?.scoreTeam1
            }
        } else {
            if (team2 < 200) {
                team2 += 1
                prefs?.scoreTeam2 = team2.toString()
                scoreboard.scoreTeam1.text = prefs?.scoreTeam2
            }
        }
        // The indicator marks the half that scored last, and it is set even when the cap stopped
        // the increase.
        scoreboard.indicatorTeam2.visibility = View.INVISIBLE
        scoreboard.indicatorTeam1.visibility = View.VISIBLE

        // This runs only after a tap that changed the score, not one stopped by the 200 cap.
        if (team1 + team2 != total) performAutomaticSwitch()
    }

    /**
     * Mirror of increaseScore1 for the second half: team 2 in the initial layout, team 1 when
     * switched.
     */
    private fun increaseScore2() {
        val total = team1 + team2
        if (initialPosition) {
            if (team2 < 200) {
                team2 += 1
                prefs?.scoreTeam2 = team2.toString()
                scoreboard.scoreTeam2.text = prefs?.scoreTeam2
            }
        } else {
            if (team1 < 200) {
                team1 += 1
                prefs?.scoreTeam1 = team1.toString()
                scoreboard.scoreTeam2.text = prefs?.scoreTeam1
            }
        }
        scoreboard.indicatorTeam1.visibility = View.INVISIBLE
        scoreboard.indicatorTeam2.visibility = View.VISIBLE

        if (team1 + team2 != total) performAutomaticSwitch()
    }

    /**
     * Takes a point from the team in the first half, never below 0. Unlike a tap, it hides both
     * indicators and never triggers an automatic switch.
     */
    private fun handleDecrease1() {
        if (initialPosition) {
            if (team1 > 0) {
                team1 -= 1
                prefs?.scoreTeam1 = team1.toString()
                scoreboard.scoreTeam1.text = prefs?.scoreTeam1
            }
        } else {
            if (team2 > 0) {
                team2 -= 1
                prefs?.scoreTeam2 = team2.toString()
                scoreboard.scoreTeam1.text = prefs?.scoreTeam2
            }
        }
        scoreboard.indicatorTeam1.visibility = View.INVISIBLE
        scoreboard.indicatorTeam2.visibility = View.INVISIBLE
    }

    /**
     * Same as handleDecrease1 for the second half.
     */
    private fun handleDecrease2() {
        if (initialPosition) {
            if (team2 > 0) {
                team2 -= 1
                prefs?.scoreTeam2 = team2.toString()
                scoreboard.scoreTeam2.text = prefs?.scoreTeam2
            }
        } else {
            if (team1 > 0) {
                team1 -= 1
                prefs?.scoreTeam1 = team1.toString()
                scoreboard.scoreTeam2.text = prefs?.scoreTeam1
            }
        }
        scoreboard.indicatorTeam1.visibility = View.INVISIBLE
        scoreboard.indicatorTeam2.visibility = View.INVISIBLE
    }

    /**
     * Called only after an increase. With interval N, a switch fires whenever the combined score
     * reaches a multiple of N: for N = 5 and scores 3 and 1, the next point makes 5 and the halves
     * swap; for N = 1 every point swaps them.
     */
    private fun performAutomaticSwitch() {
        // "0" is excluded here, so the modulo below never divides by a stored zero.
        if (prefs?.automaticSwitch.toString() != "0") {
            val autoSwitch = prefs?.automaticSwitch?.toInt() ?: 0

            if ((team1 + team2) % autoSwitch == 0) {

                // Haptic feedback
                performHaptic(scoreboardContext!!, 200)

                // Perform the switch
                handleSwitch()
            }
        }
    }

    /**
     * Renames the team currently shown in the first half; the dialog and its field are built anew
     * on every tap.
     */
    private fun editTeam1() {
        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT

            // Builds the text as it would be after the edit. If any character is not a letter or
            // digit, it returns the replaced span unchanged so the edit is cancelled; null accepts
            // it. Pasting "Team 1" into an empty field inserts nothing because of the space.
            val alphanumeric = InputFilter { source, start, end, dest, dstart, dend ->
                val newString = StringBuilder(dest)
                newString.replace(dstart, dend, source.subSequence(start, end).toString())
                for (char in newString) {
                    if (!char.isLetterOrDigit()) {
                        return@InputFilter dest.subSequence(dstart, dend)
                    }
                }
                null
            }

            // The length filter runs first, so input is cut to 15 characters before the
            // letter-or-digit check sees it.
            filters = arrayOf(
                InputFilter.LengthFilter(15),
                alphanumeric
            )
        }

        val builder = AlertDialog.Builder(scoreboardContext).apply {
            setTitle(StringUtils.getString(R.string.change_team_name))
            setMessage(null)
            setView(input)
            setPositiveButton(StringUtils.getString(R.string.save_photo)) { _, _ ->
                val enteredText = input.text.toString()

                // An empty name is ignored and the old name is kept.
                if (enteredText.length in 1..15) {
                    // In the switched layout the first half shows team 2, so the name is stored as
                    // nameTeam2 while the first-half label displays it.
                    if (initialPosition) {
                        prefs?.nameTeam1 = enteredText
                        scoreboard.labelTeam1.text = prefs?.nameTeam1

                    } else {
                        prefs?.nameTeam2 = enteredText
                        scoreboard.labelTeam1.text = prefs?.nameTeam2
                    }
                }
            }

            setNegativeButton(StringUtils.getString(R.string.close), null)
        }

        val dialog = builder.create()

        // Focus is requested once the dialog is shown, and the keyboard is opened 100 ms later
        // through showKeyboard.
        dialog.setOnShowListener {
            input.requestFocus()
            input.postDelayed({ showKeyboard(scoreboardContext, input) }, 100)
        }

        dialog.show()
    }

    /**
     * Edits the auto-switch interval, prefilled with the stored value.
     */
    private fun editSwitch() {
        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER

            // Rejects an insertion by returning "", so the field never holds more than two digits
            // or a two-digit value with a leading zero: typing 0 after 7 gives "70", but typing 5
            // after 0 is refused.
            val numericFilter = InputFilter { source, start, end, dest, dstart, dend ->
                val newText = StringBuilder(dest)
                    .replace(dstart, dend, source.subSequence(start, end).toString())

                if (!source.slice(start until end).all { it.isDigit() }) return@InputFilter ""
                if (newText.length > 2) return@InputFilter ""
                if (newText.length == 2 && newText.startsWith("0")) return@InputFilter ""
                if (newText.startsWith(" ")) return@InputFilter ""
                if (newText.contains("  ")) return@InputFilter ""

                null
            }

            // The field is prefilled before the filters are set, so the stored value is not run
            // through them.
            setText(prefs?.automaticSwitch)

            filters = arrayOf(
                InputFilter.LengthFilter(2),
                numericFilter
            )
        }

        val builder = AlertDialog.Builder(scoreboardContext).apply {
            setTitle(StringUtils.getString(R.string.how_many_points))
            setMessage(null)
            setView(input)

            setPositiveButton(StringUtils.getString(R.string.save_photo)) { _, _ ->
                val enteredText = input.text.toString()

                // An empty field falls to the else branch and sets manual switching.
                if (enteredText.length in 1..2) {
                    prefs?.automaticSwitch = enteredText

                    // The stored value and the label are kept in step, using the same three label
                    // cases as onViewCreated.
                    if (enteredText == "0") {
                        scoreboard.labelSwitch.text = getString(R.string.manual_switch)
                        prefs?.automaticSwitch = "0"

                    } else if (enteredText == "1") {
                        scoreboard.labelSwitch.text = getString(R.string.automatic_switch_one)
                        prefs?.automaticSwitch = "1"

                    } else {
                        scoreboard.labelSwitch.text = getString(R.string.automatic_switch, enteredText)
                        prefs?.automaticSwitch = enteredText
                    }

                } else {
                    scoreboard.labelSwitch.text = getString(R.string.manual_switch)
                    prefs?.automaticSwitch = "0"
                }
            }

            // Closing the dialog also turns automatic switching off; it does more than dismiss the
            // dialog.
            setNegativeButton(StringUtils.getString(R.string.close)) { _, _ ->
                scoreboard.labelSwitch.text = getString(R.string.manual_switch)
                prefs?.automaticSwitch = "0"
            }
        }

        val dialog = builder.create()

        dialog.setOnShowListener {
            input.requestFocus()
            input.postDelayed({ showKeyboard(scoreboardContext, input) }, 100)
        }

        dialog.show()
    }

    /**
     * Same as editTeam1 for the second half: nameTeam2 in the initial layout, nameTeam1 when
     * switched.
     */
    private fun editTeam2() {
        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT

            val alphanumeric = InputFilter { source, start, end, dest, dstart, dend ->
                val newString = StringBuilder(dest)
                newString.replace(dstart, dend, source.subSequence(start, end).toString())
                for (char in newString) {
                    if (!char.isLetterOrDigit()) {
                        return@InputFilter dest.subSequence(dstart, dend)
                    }
                }
                null
            }

            filters = arrayOf(
                InputFilter.LengthFilter(15),
                alphanumeric
            )
        }

        val builder = AlertDialog.Builder(scoreboardContext).apply {
            setTitle(StringUtils.getString(R.string.change_team_name))
            setMessage(null)
            setView(input)
            setPositiveButton(StringUtils.getString(R.string.save_photo)) { _, _ ->
                val enteredText = input.text.toString()

                if (enteredText.length in 1..15) {
                    if (initialPosition) {
                        prefs?.nameTeam2 = enteredText
                        scoreboard.labelTeam2.text = prefs?.nameTeam2

                    } else {
                        prefs?.nameTeam1 = enteredText
                        scoreboard.labelTeam2.text = prefs?.nameTeam1
                    }
                }
            }

            setNegativeButton(StringUtils.getString(R.string.close), null)
        }

        val dialog = builder.create()

        dialog.setOnShowListener {
            input.requestFocus()
            input.postDelayed({ showKeyboard(scoreboardContext, input) }, 100)
        }

        dialog.show()
    }

    /**
     * Swaps which team each half displays. It uses the current initialPosition to choose the
     * direction, then flips the field and saves it.
     */
    private fun handleSwitch() {
        // The indicator moves with its team to the other half; when both are hidden, as after a
        // decrease or reset, nothing changes.
        if (scoreboard.indicatorTeam1.visibility == View.VISIBLE) {
            scoreboard.indicatorTeam1.visibility = View.INVISIBLE
            scoreboard.indicatorTeam2.visibility = View.VISIBLE

        } else if (scoreboard.indicatorTeam2.visibility == View.VISIBLE) {
            scoreboard.indicatorTeam2.visibility = View.INVISIBLE
            scoreboard.indicatorTeam1.visibility = View.VISIBLE

        }

        // Colours follow the teams: whichever half shows team 2 gets the secondary colour, and
        // team 1's half gets the background colour.
        if (initialPosition) {
            // From initialPosition to switch
            scoreboard.firstHalf.setBackgroundColor(ContextCompat.getColor(scoreboardContext!!, R.color.secondary))
            scoreboard.secondHalf.setBackgroundColor(ContextCompat.getColor(scoreboardContext!!, R.color.background))

            scoreboard.labelTeam1.text = prefs?.nameTeam2
            scoreboard.labelTeam2.text = prefs?.nameTeam1

            // Score views are redrawn from prefs, not from team1 and team2, so both must already
            // agree.
            scoreboard.scoreTeam1.text = prefs?.scoreTeam2
            scoreboard.scoreTeam2.text = prefs?.scoreTeam1

        } else {
            // From switch to initialPosition
            scoreboard.firstHalf.setBackgroundColor(ContextCompat.getColor(scoreboardContext!!, R.color.background))
            scoreboard.secondHalf.setBackgroundColor(ContextCompat.getColor(scoreboardContext!!, R.color.secondary))

            scoreboard.labelTeam1.text = prefs?.nameTeam1
            scoreboard.labelTeam2.text = prefs?.nameTeam2

            scoreboard.scoreTeam1.text = prefs?.scoreTeam1
            scoreboard.scoreTeam2.text = prefs?.scoreTeam2
        }

        // Flipped only after the views are redrawn, since the branch above depends on the old
        // value.
        initialPosition = !initialPosition
        prefs?.scoreboardInitialPosition = initialPosition
    }

    /**
     * Zeroes both scores but keeps the names, the layout and the auto-switch interval.
     */
    private fun handleReset() {
        team1 = 0
        team2 = 0

        prefs?.scoreTeam1 = "0"
        prefs?.scoreTeam2 = "0"

        scoreboard.scoreTeam1.text = prefs?.scoreTeam1
        scoreboard.scoreTeam2.text = prefs?.scoreTeam2
        scoreboard.indicatorTeam1.visibility = View.INVISIBLE
        scoreboard.indicatorTeam2.visibility = View.INVISIBLE
    }

    /**
     * Returns everything to its defaults: zero scores, default team names, manual switching and
     * the initial layout.
     */
    private fun handleResetAll() {
        // Set initialPosition
        team1 = 0
        team2 = 0
        // Set to false so that handleSwitch below takes its switch-to-initial branch, redraws the
        // default names and zero scores, and flips initialPosition back to true; both indicators
        // are already hidden, so it leaves them alone.
        initialPosition = false

        // Set preferences
        prefs?.scoreTeam1 = "0"
        prefs?.scoreTeam2 = "0"

        prefs?.nameTeam1 = getString(R.string.team_number, "1")
        prefs?.nameTeam2 = getString(R.string.team_number, "2")
        // handleSwitch below writes true again after flipping initialPosition.
        prefs?.scoreboardInitialPosition = true

        // Remove indicators
        scoreboard.indicatorTeam1.visibility = View.INVISIBLE
        scoreboard.indicatorTeam2.visibility = View.INVISIBLE

        // Reset automatic switch
        scoreboard.labelSwitch.text = getString(R.string.manual_switch)
        prefs?.automaticSwitch = "0"

        // Load change positioning
        handleSwitch()
    }

    /**
     * Leaves the board by popping this fragment, then makes the activity's bottom navigation
     * visible.
     */
    private fun handleClose() {
        // Remove current fragment
        parentFragmentManager.popBackStack()

        // Show bottom navigation
        val bottomNav = requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNav.visibility = View.VISIBLE
    }
}
