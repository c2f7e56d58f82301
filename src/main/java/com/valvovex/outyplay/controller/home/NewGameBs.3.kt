package com.valvovex.outyplay.controller.home

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.NewGameBsBinding
import com.valvovex.outyplay.model.additionalPlayersNumber
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.sportFormats
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback

class NewGameBs : BottomSheetDialogFragment(), GamePlaceCallback {

    private lateinit var binding: NewGameBsBinding
    var selectedSport = "beachvolley"
    private var selectedType = "4v4"
    private var selectedSession = 0
    private var showPhone = false
    private var firstLoadTournament = true

    private var beachVolleySelected = false
    private var footballSelected = false
    private var basketballSelected = false
    private var beachSoccerSelected = false
    private var tennisSelected = false
    private var volleyballSelected = false
    private var tableTennisSelected = false
    private var padelSelected = false

    private var allowMorePeople = true

    private var additionalPlayers = false

    private fun showSports() {
        binding.sportsView.visibility = View.VISIBLE
    }

    private fun beachVolleyClicked() {
        // Tapping the sport that is already selected does nothing. Otherwise all selections are
        // cleared first, so exactly one sport flag and button stay on.
        if (!beachVolleySelected) {
            resetSelection()
            binding.beachVolleyButton.isChecked = true
            beachVolleySelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun footballClicked() {
        if (!footballSelected) {
            resetSelection()
            binding.footballButton.isChecked = true
            footballSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun basketballClicked() {
        if (!basketballSelected) {
            resetSelection()
            binding.basketballButton.isChecked = true
            basketballSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun beachSoccerClicked() {
        if (!beachSoccerSelected) {
            resetSelection()
            binding.beachSoccerButton.isChecked = true
            beachSoccerSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun tennisClicked() {
        if (!tennisSelected) {
            resetSelection()
            binding.tennisButton.isChecked = true
            tennisSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun volleyballClicked() {
        if (!volleyballSelected) {
            resetSelection()
            binding.volleyballButton.isChecked = true
            volleyballSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun tableTennisClicked() {
        if (!tableTennisSelected) {
            resetSelection()
            binding.tableTennisButton.isChecked = true
            tableTennisSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun padelClicked() {
        if (!padelSelected) {
            resetSelection()
            binding.padelButton.isChecked = true
            padelSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    /**
     * Clears every flag and button, but btnNext is left as it is.
     */
    private fun resetSelection() {
        beachVolleySelected = false
        footballSelected = false
        basketballSelected = false
        beachSoccerSelected = false
        tennisSelected = false
        volleyballSelected = false
        tableTennisSelected = false
        padelSelected = false
        binding.basketballButton.isChecked = false
        binding.beachSoccerButton.isChecked = false
        binding.beachVolleyButton.isChecked = false
        binding.footballButton.isChecked = false
        binding.tennisButton.isChecked = false
        binding.volleyballButton.isChecked = false
        binding.tableTennisButton.isChecked = false
        binding.padelButton.isChecked = false
    }

    private fun showType() {
        binding.typeView.visibility = View.VISIBLE
        // Clear the old labels before changing the range. NumberPicker rejects a range larger than
        // its current displayedValues array, so a sport with more formats than the last one would
        // fail.
        binding.formatsPickerView.displayedValues = null
        val formatsList = sportFormats[selectedSport]
        binding.formatsPickerView.minValue = 0
        // With 5 formats the range is 0..4. If the sport has no entry in sportFormats, the range
        // is 0..0 and no labels are set.
        binding.formatsPickerView.maxValue = (formatsList?.size ?: 1) - 1
        binding.formatsPickerView.displayedValues = formatsList?.toTypedArray()
        // Preselects the third format, so each sport's list is expected to hold at least three
        // entries.
        binding.formatsPickerView.value = 2

        // Additional-players mode always uses session 0 and hides the session choice.
        if (additionalPlayers) {
            selectedSession = 0
            binding.sessionSelector.visibility = View.GONE
        }
        setupPlaces()
    }

    private fun showSettings() {
        binding.settingsView.visibility = View.VISIBLE
        when (selectedSession) {
            0 -> binding.privateSwitch.text = getString(R.string.private_game)
            1 -> binding.privateSwitch.text = getString(R.string.private_game_training)
            2 -> binding.privateSwitch.text = getString(R.string.private_game_tournament)
        }
        // Freestyle with session 1 skips this block, so the limit switch and allowMorePeople keep
        // their previous values. Every other combination resets them to the sport's default.
        if (selectedType != "Freestyle" || selectedSession != 1) {
            if (selectedSport == "basketball" || selectedSport == "beachsoccer" || selectedSport == "beachvolley") {
                binding.limitSwitch.isChecked = true
                allowMorePeople = true
            } else {
                binding.limitSwitch.isChecked = false
                allowMorePeople = false
            }
            // Session 2 hides the limit switch, and its default value still applies.
            if (selectedSession == 2) {
                binding.limitSwitch.visibility = View.GONE
            } else {
                binding.limitSwitch.visibility = View.VISIBLE
            }
        }
        // The approval option is not offered for session 2.
        if (selectedSession != 2) {
            binding.approvalSwitch.visibility = View.VISIBLE
            binding.approvalSubtitle.visibility = View.VISIBLE
        } else {
            binding.approvalSwitch.visibility = View.GONE
            binding.approvalSubtitle.visibility = View.GONE
        }
        if (selectedSession == 2) {
            binding.phoneSwitch.visibility = View.VISIBLE
            // Phone display is switched on only the first time session 2 settings open. After that
            // the user's own choice is kept.
            if (firstLoadTournament) {
                showPhone = true
                firstLoadTournament = false
            }
            if (showPhone) binding.phoneSubtitle.visibility = View.VISIBLE else binding.phoneSubtitle.visibility = View.INVISIBLE
            // phoneToShow takes priority over phone. If both are empty, the subtitle asks the user
            // to add a number.
            if (currentUser.phoneToShow.isEmpty()) {
                if (currentUser.phone.isNotEmpty()) {
                    binding.phoneSubtitle.text = getString(R.string.edit_phone_number, currentUser.phone)
                } else {
                    binding.phoneSubtitle.text = getString(R.string.add_phone_number).uppercase()
                }
            } else {
                binding.phoneSubtitle.text = getString(R.string.edit_phone_number, currentUser.phoneToShow)
            }
        } else {
            binding.phoneSwitch.visibility = View.GONE
            binding.phoneSubtitle.visibility = View.GONE
        }
    }

    private fun showSettingsAdditional() {
        binding.settingsViewAdditional.visibility = View.VISIBLE
        // Cleared for the same reason as formatsPickerView: the range must never exceed the
        // current labels.
        binding.additionalPickerView.displayedValues = null
        val dataValues = additionalPlayersNumber
        val stringArray: Array<String> = dataValues.toTypedArray()
        binding.additionalPickerView.minValue = 0
        binding.additionalPickerView.maxValue = stringArray.size - 1
        binding.additionalPickerView.displayedValues = stringArray
        binding.additionalPickerView.value = 0
    }
}
