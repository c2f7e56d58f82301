package com.valvovex.outyplay.controller.home

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.databinding.NewGameBsBinding
import com.valvovex.outyplay.model.sportEquipments
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback

/**
 * Bottom sheet for setting up a new game. It fills and shows the equipment rows for the selected
 * sport and type.
 */
class NewGameBs : BottomSheetDialogFragment(), GamePlaceCallback {

    private lateinit var binding: NewGameBsBinding

    /**
     * Key into sportEquipments. An unknown key leaves all six equipment labels empty.
     */
    var selectedSport: String = "beachvolley"
    private var selectedType: String = "4v4"
    /**
     * How many equipment rows showShowEquipment reveals. Only 2 to 6 match a branch; any other
     * value leaves every row as it was.
     */
    private var numberOfItems = 2

    /**
     * Fills all six labels whatever numberOfItems is; showHideEquipment decides which ones are
     * seen.
     */
    private fun addSixEquipments() {
        // set equipments names
        binding.equipment6.text = sportEquipments[selectedSport]?.get(5) ?: ""
        binding.equipment5.text = sportEquipments[selectedSport]?.get(4) ?: ""
        binding.equipment4.text = sportEquipments[selectedSport]?.get(3) ?: ""
        binding.equipment3.text = sportEquipments[selectedSport]?.get(2) ?: ""
        binding.equipment2.text = sportEquipments[selectedSport]?.get(1) ?: ""
        binding.equipment1.text = sportEquipments[selectedSport]?.get(0) ?: ""
    }

    private fun showHideEquipment(show: Boolean) {
        // visibility for the equipments in use
        val visibility = if (show) View.VISIBLE else View.GONE

        // For these two sports only the ball switch follows show. The equipment rows are not
        // touched here, and select-all is never shown.
        if (selectedSport == "basketball" || selectedSport == "football") {
            binding.ballSwitch.visibility = visibility
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            binding.btnSelectAll.visibility = View.INVISIBLE

        } else {
            binding.btnSelectAll.visibility = View.VISIBLE

            // show or hide the button select all
            if (visibility == View.GONE) {
                // Hiding uses INVISIBLE, not GONE, so the label and button keep their space while
                // the equipment rows collapse.
                binding.let {
                    it.titleLabel6.visibility = View.INVISIBLE
                    it.btnSelectAll.visibility = View.INVISIBLE
                }
            } else {
                binding.let {
                    it.titleLabel6.visibility = View.VISIBLE
                    it.btnSelectAll.visibility = View.VISIBLE
                }
            }

            // The override is stored in the field, and this method never resets it, so later calls
            // still use 3 after the type changes.
            if (selectedType == "1v1") {
                numberOfItems = 3
            }

            // show or gone equipments
            when (numberOfItems) {
                // Rows up to numberOfItems follow show, and every row past it is always GONE. For
                // example, with numberOfItems 4 and show true, rows 1 to 4 are visible and 5 to 6
                // are GONE; with show false all six are GONE.
                2 -> {
                    // show equipment 1
                    binding.equipment1.visibility = visibility
                    binding.equipment1Button.visibility = visibility
                    // show equipment 2
                    binding.equipment2.visibility = visibility
                    binding.equipment2Button.visibility = visibility
                    // gone equipment 3
                    binding.equipment3.visibility = View.GONE
                    binding.equipment3Button.visibility = View.GONE
                    // gone equipment 4
                    binding.equipment4.visibility = View.GONE
                    binding.equipment4Button.visibility = View.GONE
                    // gone equipment 5
                    binding.equipment5.visibility = View.GONE
                    binding.equipment5Button.visibility = View.GONE
                    // gone equipment 6
                    binding.equipment6.visibility = View.GONE
                    binding.equipment6Button.visibility = View.GONE
                }
                3 -> {
                    // show equipment 1
                    binding.equipment1.visibility = visibility
                    binding.equipment1Button.visibility = visibility
                    // show equipment 2
                    binding.equipment2.visibility = visibility
                    binding.equipment2Button.visibility = visibility
                    // show equipment 3
                    binding.equipment3.visibility = visibility
                    binding.equipment3Button.visibility = visibility
                    // gone equipment 4
                    binding.equipment4.visibility = View.GONE
                    binding.equipment4Button.visibility = View.GONE
                    // gone equipment 5
                    binding.equipment5.visibility = View.GONE
                    binding.equipment5Button.visibility = View.GONE
                    // gone equipment 6
                    binding.equipment6.visibility = View.GONE
                    binding.equipment6Button.visibility = View.GONE
                }
                4 -> {
                    // show equipment 1
                    binding.equipment1.visibility = visibility
                    binding.equipment1Button.visibility = visibility
                    // show equipment 2
                    binding.equipment2.visibility = visibility
                    binding.equipment2Button.visibility = visibility
                    // show equipment 3
                    binding.equipment3.visibility = visibility
                    binding.equipment3Button.visibility = visibility
                    // show equipment 4
                    binding.equipment4.visibility = visibility
                    binding.equipment4Button.visibility = visibility
                    // gone equipment 5
                    binding.equipment5.visibility = View.GONE
                    binding.equipment5Button.visibility = View.GONE
                    // gone equipment 6
                    binding.equipment6.visibility = View.GONE
                    binding.equipment6Button.visibility = View.GONE
                }
                5 -> {
                    // show equipment 1
                    binding.equipment1.visibility = visibility
                    binding.equipment1Button.visibility = visibility
                    // show equipment 2
                    binding.equipment2.visibility = visibility
                    binding.equipment2Button.visibility = visibility
                    // show equipment 3
                    binding.equipment3.visibility = visibility
                    binding.equipment3Button.visibility = visibility
                    // show equipment 4
                    binding.equipment4.visibility = visibility
                    binding.equipment4Button.visibility = visibility
                    // show equipment 5
                    binding.equipment5.visibility = visibility
                    binding.equipment5Button.visibility = visibility
                    // gone equipment 6
                    binding.equipment6.visibility = View.GONE
                    binding.equipment6Button.visibility = View.GONE
                }
                6 -> {
                    // show equipment 1
                    binding.equipment1.visibility = visibility
                    binding.equipment1Button.visibility = visibility
                    // show equipment 2
                    binding.equipment2.visibility = visibility
                    binding.equipment2Button.visibility = visibility
                    // show equipment 3
                    binding.equipment3.visibility = visibility
                    binding.equipment3Button.visibility = visibility
                    // show equipment 4
                    binding.equipment4.visibility = visibility
                    binding.equipment4Button.visibility = visibility
                    // show equipment 5
                    binding.equipment5.visibility = visibility
                    binding.equipment5Button.visibility = visibility
                    // show equipment 6
                    binding.equipment6.visibility = visibility
                    binding.equipment6Button.visibility = visibility
                }
            }
        }
    }

}
