package com.valvovex.outyplay.controller.home

import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.NewGameBsBinding
import com.valvovex.outyplay.model.convertSportName
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class NewGameBs : BottomSheetDialogFragment(), GamePlaceCallback {
    private lateinit var binding: NewGameBsBinding
    var selectedSport = "beachvolley"
    private var selectedType = "4v4"

    /**
     * Uses 24-hour time in the default locale, so 18:05 prints as "18:05", never "6:05 PM".
     */
    private val otherTimeFormatter: DateFormat = SimpleDateFormat("HH:mm")

    /**
     * Displays up to 3 available games in the "other games" section.
     * Each game shows its day (today, tomorrow or the date), its time and its place.
     */
    private fun showOtherGames(otherGames: List<DocumentSnapshot>) {
        // Taken once so every row is judged "today" or "tomorrow" against the same instant.
        val now = Calendar.getInstance()

        binding.otherGamesView.visibility = View.VISIBLE
        // Title takes the display name of the selected sport plus the team format, such as "4v4".
        binding.titleLabel10.text = getString(R.string.other_games, convertSportName(selectedSport), selectedType)

        // Only the first three games are shown; any games beyond index 2 are ignored.
        if(otherGames.size > 2) {
            binding.otherGame2.visibility = View.VISIBLE
            binding.otherGame3.visibility = View.VISIBLE

            val others3 = Calendar.getInstance()
            // A missing or non-Timestamp dayTime falls back to the current time, so the row then
            // reads as today at the current time.
            val date3 = otherGames[2].get("dayTime") as? Timestamp?: Timestamp(Date())
            val others3d = date3.toDate()
            others3.time = others3d
            // Same day means the same year and day of year in the device's default time zone.
            if(now.get(Calendar.YEAR) == others3.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == others3.get(Calendar.DAY_OF_YEAR)) {
                // Row text is "<day>, <HH:mm>" then a newline and the place name; a missing
                // placeName leaves the second line empty.
                binding.otherGame3.text = "${StringUtils.getString(R.string.today)}, ${otherTimeFormatter.format(others3.time)}\n${otherGames[2].get("placeName") as? String ?: ""}"
            } else if(now.get(Calendar.YEAR) == others3.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) + 1== others3.get(Calendar.DAY_OF_YEAR)) {
                // Tomorrow means the same year with the day of year one higher.
                binding.otherGame3.text = "${StringUtils.getString(R.string.tomorrow)}, ${otherTimeFormatter.format(others3.time)}\n${otherGames[2].get("placeName") as? String ?: ""}"
            } else {
                // Any other day shows as day and full month name in the default locale, for
                // example "5 March".
                val sdf = SimpleDateFormat("d MMMM", Locale.getDefault())
                binding.otherGame3.text = "${sdf.format(others3.time)}, ${otherTimeFormatter.format(others3.time)}\n${otherGames[2].get("placeName") as? String ?: ""}"
            }

            val others2 = Calendar.getInstance()
            val date2 = otherGames[1].get("dayTime") as? Timestamp?: Timestamp(Date())
            val others2d = date2.toDate()
            others2.time = others2d
            if(now.get(Calendar.YEAR) == others2.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == others2.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame2.text = "${StringUtils.getString(R.string.today)}, ${otherTimeFormatter.format(others2.time)}\n${otherGames[1].get("placeName") as? String ?: ""}"
            } else if(now.get(Calendar.YEAR) == others2.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) + 1== others2.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame2.text = "${StringUtils.getString(R.string.tomorrow)}, ${otherTimeFormatter.format(others2.time)}\n${otherGames[1].get("placeName") as? String ?: ""}"
            } else {
                val sdf = SimpleDateFormat("d MMMM", Locale.getDefault())
                binding.otherGame2.text = "${sdf.format(others2.time)}, ${otherTimeFormatter.format(others2.time)}\n${otherGames[1].get("placeName") as? String ?: ""}"
            }

            val others1 = Calendar.getInstance()
            val date1 = otherGames[0].get("dayTime") as? Timestamp?: Timestamp(Date())
            val others1d = date1.toDate()
            others1.time = others1d
            if(now.get(Calendar.YEAR) == others1.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == others1.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame1.text = "${StringUtils.getString(R.string.today)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            } else if(now.get(Calendar.YEAR) == others1.get(Calendar.YEAR)&& now.get(Calendar.DAY_OF_YEAR) + 1== others1.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame1.text = "${StringUtils.getString(R.string.tomorrow)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            } else {
                val sdf = SimpleDateFormat("d MMMM", Locale.getDefault())
                binding.otherGame1.text = "${sdf.format(others1.time)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            }
        } else if(otherGames.size > 1) {
            binding.otherGame2.visibility = View.VISIBLE

            val others2 = Calendar.getInstance()
            val date2 = otherGames[1].get("dayTime") as? Timestamp?: Timestamp(Date())
            val others2d = date2.toDate()
            others2.time = others2d
            if(now.get(Calendar.YEAR) == others2.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == others2.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame2.text = "${StringUtils.getString(R.string.today)}, ${otherTimeFormatter.format(others2.time)}\n${otherGames[1].get("placeName") as? String ?: ""}"
            } else if(now.get(Calendar.YEAR) == others2.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) + 1== others2.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame2.text = "${StringUtils.getString(R.string.tomorrow)}, ${otherTimeFormatter.format(others2.time)}\n${otherGames[1].get("placeName") as? String ?: ""}"
            } else {
                val sdf = SimpleDateFormat("d MMMM", Locale.getDefault())
                binding.otherGame2.text = "${sdf.format(others2.time)}, ${otherTimeFormatter.format(others2.time)}\n${otherGames[1].get("placeName") as? String ?: ""}"
            }

            val others1 = Calendar.getInstance()
            val date1 = otherGames[0].get("dayTime") as? Timestamp?: Timestamp(Date())
            val others1d = date1.toDate()
            others1.time = others1d
            if(now.get(Calendar.YEAR) == others1.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == others1.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame1.text = "${StringUtils.getString(R.string.today)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            } else if(now.get(Calendar.YEAR) == others1.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) + 1== others1.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame1.text = "${StringUtils.getString(R.string.tomorrow)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            } else {
                val sdf = SimpleDateFormat("d MMMM", Locale.getDefault())
                binding.otherGame1.text = "${sdf.format(others1.time)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            }
        } else {
            val others1 = Calendar.getInstance()
            val date1 = otherGames[0].get("dayTime") as? Timestamp?: Timestamp(Date())
            val others1d = date1.toDate()
            others1.time = others1d
            if(now.get(Calendar.YEAR) == others1.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == others1.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame1.text = "${StringUtils.getString(R.string.today)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            } else if(now.get(Calendar.YEAR) == others1.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) + 1== others1.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame1.text = "${StringUtils.getString(R.string.tomorrow)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            } else {
                val sdf = SimpleDateFormat("d MMMM", Locale.getDefault())
                binding.otherGame1.text = "${sdf.format(others1.time)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            }
        }
    }
}
