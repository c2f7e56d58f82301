package com.valvovex.outyplay.controller.tournaments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.StringUtils
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.dateFormatted

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {
    /**
     * Set to false before every sponsor pick, so the same launcher's result is told apart from a
     * poster pick.
     */
    private var imagePickerPoster = true
    /**
     * Holds 0 until a slot is chosen; this method only ever sets it to 1, 2 or 3.
     */
    private var selectedSponsor = 0
    private lateinit var currentView: View
    lateinit var tournament: TournamentFragmentBinding
    private var tournamentContext: Context? = null
    private lateinit var selectPictureLauncher: ActivityResultLauncher<String>

    // Handles clicks on the three sponsor slots: opens the picture, edit, open and remove
    // dialogs for the chosen slot and re-enables that slot's views after a short delay.
    private fun clickSponsor(sponsor: Int) {
        // Only slots 1 to 3 are handled; any other value falls through the when and does nothing.
        when (sponsor) {
            1 -> {
                // Both the slot frame and its image are made unclickable, so a quick second tap
                // cannot stack a second dialog.
                tournament.sponsor1.isClickable = false
                tournament.sponsor1Image.isClickable = false
                // An empty string marks an empty slot, so only the picker dialog is offered. A
                // filled slot gets the full action list instead.
                if (getGame().sponsor1 == "") {
                    // The daily cap only applies when the stored upload date equals today's date,
                    // so a counter left over from an earlier day never blocks the upload. The cap
                    // is checked only when the slot is empty.
                    if (currentUser.gameSponsorUploadedOn == dateFormatted() && currentUser.gameSponsorUploadedDay >=
                        Values.maxSponsorUploadsPerDay)
                        Alerts.snackBarInfo(
                            StringUtils.getString(R.string.max_daily_pictures),
                            currentView,
                            tournamentContext!!
                        )
                    else {
                        // tournamentContext!! throws if the context is null.
                        val alert = AlertDialog.Builder(tournamentContext!!)
                        // Title and message stay null, so the dialog shows only its buttons or
                        // item list.
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setPositiveButton(StringUtils.getString(R.string.choose_sponsor)) {_: DialogInterface,_: Int ->
                            imagePickerPoster = false
                            selectedSponsor = 1
                            selectPictureLauncher.launch("image/*")
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                }
                else {
                    val alert = AlertDialog.Builder(tournamentContext!!)
                    if (getGame().sponsor1Link == "") {
                        // With no link there is nothing to open, so the list has three entries and
                        // "remove" sits at index 2.
                        val items = arrayOf(
                            StringUtils.getString(R.string.choose_sponsor),
                            StringUtils.getString(R.string.edit_sponsor_link),
                            StringUtils.getString(R.string.remove_sponsor)
                        )
                        alert.setTitle(null)
                        alert.setMessage(null)
                        // which is the position of the tapped entry in items.
                        alert.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    imagePickerPoster = false
                                    selectedSponsor = 1
                                    selectPictureLauncher.launch("image/*")
                                }
                                // The current link, possibly empty, is passed as the starting
                                // value to edit.
                                1 -> editSponsorLink(1, getGame().sponsor1Link)
                                2 -> removeSponsor(1)
                            }
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                    else {
                        // With a link, "open" is inserted at index 2 and "remove" moves to index
                        // 3. The when below must keep the same order as this array.
                        val items = arrayOf(
                            StringUtils.getString(R.string.choose_sponsor),
                            StringUtils.getString(R.string.edit_sponsor_link),
                            StringUtils.getString(R.string.open_sponsor_link),
                            StringUtils.getString(R.string.remove_sponsor)
                        )
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    imagePickerPoster = false
                                    selectedSponsor = 1
                                    selectPictureLauncher.launch("image/*")
                                }
                                1 -> editSponsorLink(1, getGame().sponsor1Link)
                                // Reached only when sponsor1Link is non-empty.
                                2 -> openSponsorLink(getGame().sponsor1Link)
                                3 -> removeSponsor(1)
                            }
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                }
                // The views are re-enabled after 3000 ms, whether or not the dialog is still open
                // or was ever shown. This runs on the main looper, so the views are touched on the
                // UI thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    tournament.sponsor1.isClickable = true
                    tournament.sponsor1Image.isClickable = true
                }, 3000L)
            }
            2 -> {
                // Slot 2 follows the same rules as slot 1, with its own picture, link and index 2.
                if (getGame().sponsor2 == "") {
                    if (currentUser.gameSponsorUploadedOn == dateFormatted() && currentUser.gameSponsorUploadedDay >=
                        Values.maxSponsorUploadsPerDay)
                        Alerts.snackBarInfo(
                            StringUtils.getString(R.string.max_daily_pictures),
                            currentView,
                            tournamentContext!!
                        )
                    else {
                        val alert = AlertDialog.Builder(tournamentContext!!)
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setPositiveButton(StringUtils.getString(R.string.choose_sponsor)) {_: DialogInterface,_: Int ->
                            imagePickerPoster = false
                            selectedSponsor = 2
                            selectPictureLauncher.launch("image/*")
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                }
                else {
                    val alert = AlertDialog.Builder(tournamentContext!!)
                    // The list has three entries without a link and four with one, matching the
                    // index layout used for slot 1.
                    if (getGame().sponsor2Link == "") {
                        val items = arrayOf(
                            StringUtils.getString(R.string.choose_sponsor),
                            StringUtils.getString(R.string.edit_sponsor_link),
                            StringUtils.getString(R.string.remove_sponsor)
                        )
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    imagePickerPoster = false
                                    selectedSponsor = 2
                                    selectPictureLauncher.launch("image/*")
                                }
                                1 -> editSponsorLink(2, getGame().sponsor2Link)
                                2 -> removeSponsor(2)
                            }
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                    else {
                        val items = arrayOf(
                            StringUtils.getString(R.string.choose_sponsor),
                            StringUtils.getString(R.string.edit_sponsor_link),
                            StringUtils.getString(R.string.open_sponsor_link),
                            StringUtils.getString(R.string.remove_sponsor)
                        )
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    imagePickerPoster = false
                                    selectedSponsor = 2
                                    selectPictureLauncher.launch("image/*")
                                }
                                1 -> editSponsorLink(2, getGame().sponsor2Link)
                                2 -> openSponsorLink(getGame().sponsor2Link)
                                3 -> removeSponsor(2)
                            }
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                }
                // The slot 2 views are made clickable again after the same 3000 ms delay.
                Handler(Looper.getMainLooper()).postDelayed({
                    tournament.sponsor2.isClickable = true
                    tournament.sponsor2Image.isClickable = true
                }, 3000L)
            }
            3 -> {
                // Slot 3 follows the same rules as slot 1, with its own picture, link and index 3.
                if (getGame().sponsor3 == "") {
                    if (currentUser.gameSponsorUploadedOn == dateFormatted() && currentUser.gameSponsorUploadedDay >=
                        Values.maxSponsorUploadsPerDay)
                        Alerts.snackBarInfo(
                            StringUtils.getString(R.string.max_daily_pictures),
                            currentView,
                            tournamentContext!!
                        )
                    else {
                        val alert = AlertDialog.Builder(tournamentContext!!)
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setPositiveButton(StringUtils.getString(R.string.choose_sponsor)) {_: DialogInterface,_: Int ->
                            imagePickerPoster = false
                            selectedSponsor = 3
                            selectPictureLauncher.launch("image/*")
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                }
                else {
                    val alert = AlertDialog.Builder(tournamentContext!!)
                    // As for the other slots, the indices in the when must match the order of the
                    // items array.
                    if (getGame().sponsor3Link == "") {
                        val items = arrayOf(
                            StringUtils.getString(R.string.choose_sponsor),
                            StringUtils.getString(R.string.edit_sponsor_link),
                            StringUtils.getString(R.string.remove_sponsor)
                        )
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    imagePickerPoster = false
                                    selectedSponsor = 3
                                    selectPictureLauncher.launch("image/*")
                                }
                                1 -> editSponsorLink(3, getGame().sponsor3Link)
                                2 -> removeSponsor(3)
                            }
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                    else {
                        val items = arrayOf(
                            StringUtils.getString(R.string.choose_sponsor),
                            StringUtils.getString(R.string.edit_sponsor_link),
                            StringUtils.getString(R.string.open_sponsor_link),
                            StringUtils.getString(R.string.remove_sponsor)
                        )
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    imagePickerPoster = false
                                    selectedSponsor = 3
                                    selectPictureLauncher.launch("image/*")
                                }
                                1 -> editSponsorLink(3, getGame().sponsor3Link)
                                2 -> openSponsorLink(getGame().sponsor3Link)
                                3 -> removeSponsor(3)
                            }
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                }
                // The slot 3 views are made clickable again after the same 3000 ms delay.
                Handler(Looper.getMainLooper()).postDelayed({
                    tournament.sponsor3.isClickable = true
                    tournament.sponsor3Image.isClickable = true
                }, 3000L)
            }
        }
    }

}
