/*
 * Shows a bottom sheet where the user picks one team's score on a number wheel, then passes that
 * score to MatchRecycler when the sheet closes. Callers must set the public fields before the
 * sheet is shown. onViewCreated reads sport and team1Result. onDismiss needs matchRecycler,
 * bindingMatch, textField and team, and a lateinit field left unset there throws. The chosen score
 * is kept as a string in selectedValue: the picker listener updates it and onDismiss parses it to
 * Int.
 */
package com.valvovex.outyplay.controller.tournaments

import android.annotation.SuppressLint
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
import com.valvovex.outyplay.databinding.MatchCellBinding
import com.valvovex.outyplay.databinding.ResultBsBinding
import com.valvovex.outyplay.recyclerview.item.MatchRecycler

class ResultBS : BottomSheetDialogFragment() {

    private lateinit var binding: ResultBsBinding
    lateinit var fragmentActivity: FragmentActivity
    private var searchContext: Context? = null
    private var currentView: View? = null
    /**
     * Default choices are 0 to 50 as strings. Because entries run 0, 1, 2 and so on, a value's
     * index always equals the value itself.
     */
    private var pickerData: Array<String> = (0..50 step 1).map { it.toString() }.toTypedArray()
    lateinit var textField: EditText
    lateinit var matchRecycler: MatchRecycler
    lateinit var bindingMatch: MatchCellBinding
    var team1Result: Int = 0
    var teamNumber = "1"
    var setNumber = "1"
    var matchIndex = 1
    var gameId = ""
    /**
     * onViewCreated overwrites this with team1Result, so the wheel opens on the team's current
     * score.
     */
    private var selectedValue = "100"
    var team = 1
    var sportWithSets = false
    var sport = "beachvolley"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.result_bs, container, false)
        // Consuming every touch on this inner view keeps taps there from reaching the root view,
        // whose click listener would dismiss the sheet.
        view.findViewById<View>(R.id.resultbs_view).setOnTouchListener { _, _ ->
            true
        }
        return view
    }

    @SuppressLint("ClickableViewAccessibility", "CutPasteId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentActivity = requireActivity()
        binding = ResultBsBinding.bind(view)
        searchContext = context
        currentView = view

        // Any other sport keeps the 0–50 default. For example, tennis gets 8 entries, 0 to 7, and
        // basketball gets 201.
        when (sport) {
            "basketball" -> {
                pickerData = (0..200 step 1).map { it.toString() }.toTypedArray()
            }
            "tennis", "padel", "beachtennis" -> {
                pickerData = (0..7 step 1).map { it.toString() }.toTypedArray()
            }
        }

        // With dragging disabled, the sheet cannot be swiped down to close.
        val bottomSheetView = view.parent as? View
        if (bottomSheetView != null) {
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView)
            bottomSheetBehavior.isDraggable = false
        }

        val pickerView1: NumberPicker = view.findViewById(R.id.team1PickerView)
        pickerView1.minValue = 0
        pickerView1.maxValue = pickerData.size - 1
        pickerView1.displayedValues = pickerData

        selectedValue = team1Result.toString()
        // Since the index equals the score, a team1Result of 12 selects index 12.
        pickerView1.value = pickerData.indexOf(selectedValue)

        pickerView1.setOnValueChangedListener { _, _, _ ->
            selectedValue = pickerData[pickerView1.value]
        }

        // Tapping the sheet background closes it, which runs onDismiss below.
        view.setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The match cell is updated once, when the sheet closes, rather than on every turn of the
        // wheel.
        matchRecycler.updateResults(selectedValue.toInt(), bindingMatch, textField, team)
    }
}
