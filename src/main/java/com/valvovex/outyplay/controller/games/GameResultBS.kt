/*
 * Shows a non-draggable bottom sheet with one number picker for a team's score and, when the sheet
 * is dismissed, hands the chosen score to gameResultRecycler.updateResults. The caller sets
 * team1Result, sport, team, gameResultRecycler, bindingMatch and textField before showing it. In
 * onViewCreated, sport picks the picker's range and the picker starts at team1Result.
 * selectedValue carries the choice from the picker listener to onDismiss.
 */
package com.valvovex.outyplay.controller.games

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.GameResultBsBinding
import com.valvovex.outyplay.databinding.GameResultCellBinding
import com.valvovex.outyplay.recyclerview.item.GameResultRecycler

class GameResultBS : BottomSheetDialogFragment() {

    lateinit var textField: EditText
    private var searchContext: Context? = null
    private lateinit var currentView: View
    lateinit var fragmentActivity: FragmentActivity
    private lateinit var binding: GameResultBsBinding
    lateinit var gameResultRecycler: GameResultRecycler
    lateinit var bindingMatch: GameResultCellBinding

    var team1Result: Int = 0
    /**
     * Entries are the numbers from 0 upward as strings, so each entry's index equals its number;
     * 0..50 gives 51 entries.
     */
    private var pickerData: Array<String> = (0..50 step 1).map { it.toString() }.toTypedArray()
    var teamNumber = "1"
    var gameId = ""
    /**
     * Replaced by team1Result in onViewCreated and then by each picker change; onDismiss parses it
     * to Int.
     */
    private var selectedValue: String = "100"
    var team = 1
    var sport: String = "beachvolley"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.game_result_bs, container, false)
        // Consumes every touch on this inner panel so taps there never reach the root's click
        // listener, which dismisses the sheet.
        view.findViewById<View>(R.id.gameresultbs_view).setOnTouchListener { _, _ -> true }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentActivity = requireActivity()
        binding = GameResultBsBinding.bind(view)
        this.searchContext = context
        this.currentView = view
        // Basketball widens the range to 0..200 and tennis, padel and beachtennis narrow it to
        // 0..7; any other sport keeps 0..50.
        if (sport == "basketball") pickerData = (0..200 step 1).map { it.toString() }.toTypedArray()
        else if (sport == "tennis" || sport == "padel" || sport == "beachtennis") pickerData = (0..7 step 1).map { it.toString() }.toTypedArray()

        if (view.parent is View) {
            val parentView: View = view.parent as View
            val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(parentView)
            // Stops the sheet from being dragged closed, so it closes through the root click or
            // another dismissal.
            behavior.setDraggable(false)
        }

        val team1Picker: NumberPicker = view.findViewById(R.id.team1PickerView)

        team1Picker.minValue = 0
        team1Picker.maxValue = pickerData.size - 1
        team1Picker.displayedValues = pickerData
        selectedValue = team1Result.toString()
        // The lookup is by string, so team1Result 12 maps to index 12. A score outside the range
        // gives -1, and selectedValue keeps that score until the picker moves.
        team1Picker.value = pickerData.indexOf(selectedValue)
        team1Picker.setOnValueChangedListener { _, _, _ ->
            selectedValue = pickerData[team1Picker.value]
        }

        view.setOnClickListener {
            this.dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // gameResultRecycler, bindingMatch and textField are lateinit, so they must be set before
        // any dismissal, including one before the user picks anything.
        gameResultRecycler.updateResults(selectedValue.toInt(), bindingMatch, textField, team)
    }
}
