package com.valvovex.outyplay.controller.home

import android.app.AlertDialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.NewGameBsBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.sportEquipments
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.showKeyboard

class NewGameBs() : BottomSheetDialogFragment(), GamePlaceCallback {

    private lateinit var binding: NewGameBsBinding
    internal lateinit var newGameContext: Context

    internal var selectedSport = "beachvolley"
    private var selectedType = "4v4"

    private var needsEquipment = false



    private fun editPhoneNumber() {

        val phoneInput = EditText(newGameContext).apply {
            inputType = InputType.TYPE_CLASS_PHONE
            hint = ""
            // The stored display number wins; the account phone only pre-fills the field when no
            // display number has been saved.
            if (currentUser.phoneToShow.isEmpty()) {
                if (currentUser.phone.isNotEmpty()) {
                    setText(currentUser.phone)
                }
            } else setText(currentUser.phoneToShow)
            // Accepts only phone characters, at most 20 in total, with no leading or double spaces
            val phoneFilter = InputFilter { source, start, end, dest, dstart, dend ->

                val out = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
                // The check runs on the text as it would be after the edit, so a paste that pushes
                // past 20 characters is rejected whole. Returning "" drops the change, and
                // returning null keeps it.
                if (out.length > 20) return@InputFilter ""
                val pattern = "+0123456789()- "
                for (i in start until end) {
                    if (!pattern.contains(source[i])) return@InputFilter ""
                }
                val s = out.toString()
                // A deletion can also be rejected here, for example removing the first character
                // of "1 23" would leave a leading space.
                if (s.startsWith(" ") || s.contains("  ")) "" else null
            }
            // LengthFilter runs first, and phoneFilter still sees the full resulting text.
            filters = arrayOf(InputFilter.LengthFilter(20), phoneFilter)
        }

        AlertDialog.Builder(newGameContext).apply {
            setTitle(StringUtils.getString(R.string.add_phone_number))
            setMessage(null)
            setView(phoneInput)
            setPositiveButton(StringUtils.getString(R.string.save_photo)) { _, _ ->
                val phone = phoneInput.text.toString()
                // Input shorter than 6 characters closes the dialog without saving anything.
                if (isValidPhoneNumber(phone)) {
                    currentUser.phoneToShow = phone
                    // Only the phoneToShow field of the user document is written, and the
                    // in-memory user is set before that write.
                    DBRefs.usersRef.document(currentUser.uid)
                        .update(mapOf("phoneToShow" to phone))
                    binding.phoneSubtitle.text = getString(R.string.edit_phone_number, currentUser.phoneToShow)
                }
            }
            setNegativeButton(StringUtils.getString(R.string.later), null)
            create().apply {
                setOnShowListener {
                    phoneInput.requestFocus()
                    // Showing the keyboard is posted 100 ms after the dialog shows so the input
                    // can take focus first.
                    phoneInput.postDelayed({ showKeyboard(this@NewGameBs.context, phoneInput) }, 100)
                }
            }.show()
        }
    }

    /**
     * The range 6..20 is inclusive, and the upper bound matches the input's 20-character cap.
     */
    private fun isValidPhoneNumber(phone: String) = phone.length in 6..20

    private fun showTournament () {
        binding.tournamentView.visibility = View.VISIBLE
    }

    private var numberOfItems: Int = 2

    private fun showEquipment() {
        binding.equipmentView.visibility = View.VISIBLE
        // A sport missing from sportEquipments falls back to two equipment rows.
        numberOfItems = if (sportEquipments[selectedSport] != null) {
            sportEquipments[selectedSport]!!.size
        } else 2
        // Each call resets the equipment switch and state, so a sport change starts with no
        // equipment requested.
        binding.equipmentSwitch.isChecked = false
        needsEquipment = false
        showHideEquipment(false)
        if (selectedSport == "basketball" || selectedSport == "football") {
            binding.titleLabel6.visibility = View.INVISIBLE
            binding.equipment1.visibility = View.GONE
            binding.equipment1Button.visibility = View.GONE
            binding.equipment2.visibility = View.GONE
            binding.equipment2Button.visibility = View.GONE
            binding.equipment3.visibility = View.GONE
            binding.equipment3Button.visibility = View.GONE
            binding.equipment4.visibility = View.GONE
            binding.equipment4Button.visibility = View.GONE
            binding.equipment5.visibility = View.GONE
            binding.equipment5Button.visibility = View.GONE
            binding.equipment6.visibility = View.GONE
            binding.equipment6Button.visibility = View.GONE
        } else {
            // The ball switch stays visible only for basketball and football, which show no
            // equipment rows.
            binding.ballSwitch.visibility = View.GONE
            // 1v1 always uses three rows, whatever the sport's list size.
            if (selectedType == "1v1") {
                numberOfItems = 3
            }
            // Counts outside 2..6 match no branch, and the rows keep their previous text and
            // visibility.
            when (numberOfItems) {
                2 -> addTwoEquipments()
                3 -> addThreeEquipments()
                4 -> addFourEquipments()
                5 -> addFiveEquipments()
                6 -> addSixEquipments()
            }
        }
    }

    private fun addTwoEquipments() {
        // Each addN fills rows 1..N and hides the rest, and it does not make earlier rows visible
        // again.
        binding.equipment2.text = sportEquipments[selectedSport]?.get(1) ?: ""
        binding.equipment1.text = sportEquipments[selectedSport]?.get(0) ?: ""
        binding.equipment3.visibility = View.GONE
        binding.equipment3Button.visibility = View.GONE
        binding.equipment4.visibility = View.GONE
        binding.equipment4Button.visibility = View.GONE
        binding.equipment5.visibility = View.GONE
        binding.equipment5Button.visibility = View.GONE
        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE
    }

    private fun addThreeEquipments() {
        binding.equipment3.text = sportEquipments[selectedSport]?.get(2) ?: ""
        binding.equipment2.text = sportEquipments[selectedSport]?.get(1) ?: ""
        binding.equipment1.text = sportEquipments[selectedSport]?.get(0) ?: ""
        binding.equipment4.visibility = View.GONE
        binding.equipment4Button.visibility = View.GONE
        binding.equipment5.visibility = View.GONE
        binding.equipment5Button.visibility = View.GONE
        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE
    }

    private fun addFourEquipments() {
        binding.equipment4.text = sportEquipments[selectedSport]?.get(3) ?: ""
        binding.equipment3.text = sportEquipments[selectedSport]?.get(2) ?: ""
        binding.equipment2.text = sportEquipments[selectedSport]?.get(1) ?: ""
        binding.equipment1.text = sportEquipments[selectedSport]?.get(0) ?: ""
        binding.equipment5.visibility = View.GONE
        binding.equipment5Button.visibility = View.GONE
        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE
    }

    private fun addFiveEquipments() {
        binding.equipment5.text = sportEquipments[selectedSport]?.get(4) ?: ""
        binding.equipment4.text = sportEquipments[selectedSport]?.get(3) ?: ""
        binding.equipment3.text = sportEquipments[selectedSport]?.get(2) ?: ""
        binding.equipment2.text = sportEquipments[selectedSport]?.get(1) ?: ""
        binding.equipment1.text = sportEquipments[selectedSport]?.get(0) ?: ""
        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE
    }

}
