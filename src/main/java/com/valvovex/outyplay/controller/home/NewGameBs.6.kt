package com.valvovex.outyplay.controller.home

import android.content.Context
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.LocationRestriction
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.Timestamp
import com.google.maps.android.SphericalUtil
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.NewGameBsBinding
import com.valvovex.outyplay.model.Place
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback
import com.valvovex.outyplay.recyclerview.item.GamePlaceRecycler
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Bottom sheet that walks through setting up a game: equipment, space, date, time and place. It
 * reports place picks through GamePlaceCallback.
 */
class NewGameBs : BottomSheetDialogFragment(), GamePlaceCallback {

    private lateinit var binding : NewGameBsBinding
    private lateinit var searchView : SearchView
    private lateinit var selectedCalendar: Calendar
    private var searchJob: Job? = null
    lateinit var nearbyPlaces : List<Place>
    /**
     * Rebuilt from nearbyPlaces each time showPlace runs, so repeated visits do not duplicate
     * rows.
     */
    private val itemsPlaces = mutableListOf<Item<GroupieViewHolder>>()
    lateinit var placesClient : PlacesClient
    var newGameContext : Context? = null
    lateinit var currentUserLocation : LatLng
    var selectedSport = "beachvolley"
    private var selectedSession = 0
    private var isTournamentGame = false
    private var needsBooking = false
    var selectedDayTime = Timestamp(Date())
    private var equipment1Selected = false
    private var equipment2Selected = false
    private var equipment3Selected = false
    private var equipment4Selected = false
    private var equipment5Selected = false
    private var equipment6Selected = false

    /**
     * Each equipment flag and its button's checked state are always set together, so they never
     * disagree.
     */
    private fun selectAllEquipment() {

        equipment1Selected = true
        binding.equipment1Button.isChecked = true
        equipment2Selected = true
        binding.equipment2Button.isChecked = true
        equipment3Selected = true
        binding.equipment3Button.isChecked = true
        equipment4Selected = true
        binding.equipment4Button.isChecked = true
        equipment5Selected = true
        binding.equipment5Button.isChecked = true
        equipment6Selected = true
        binding.equipment6Button.isChecked = true

    }

    private fun equipment1Clicked() {
        equipment1Selected = !equipment1Selected
        binding.equipment1Button.isChecked = equipment1Selected
    }
    private fun equipment2Clicked() {
        equipment2Selected = !equipment2Selected
        binding.equipment2Button.isChecked = equipment2Selected
    }
    private fun equipment3Clicked() {
        equipment3Selected = !equipment3Selected
        binding.equipment3Button.isChecked = equipment3Selected
    }
    private fun equipment4Clicked() {
        equipment4Selected = !equipment4Selected
        binding.equipment4Button.isChecked = equipment4Selected
    }
    private fun equipment5Clicked() {
        equipment5Selected = !equipment5Selected
        binding.equipment5Button.isChecked = equipment5Selected
    }
    private fun equipment6Clicked() {
        equipment6Selected = !equipment6Selected
        binding.equipment6Button.isChecked = equipment6Selected
    }

    private fun showSpace() {
        binding.spaceView.visibility = View.VISIBLE
        // The listed sports never need booking. Any other sport needs booking and shows the booked
        // switch.
        when (selectedSport) {
            "basketball", "beachsoccer", "beachvolley", "tabletennis" -> {
                binding.bookSwitch.isChecked = false
                needsBooking = false
            }
            else -> {
                needsBooking = true
                binding.bookedSwitch.visibility = View.VISIBLE
            }
        }
    }

    private fun showDate() {
        when (selectedSession) {
            0 -> { binding.titleLabel7.text = getString(R.string.when_play) }
            1 -> { binding.titleLabel7.text = getString(R.string.when_play_training) }
            // In session 2, a tournament game keeps the generic title and hides the back button.
            // Otherwise the tournament title is used.
            2 -> { if (isTournamentGame) {
                binding.btnBack6.visibility = View.INVISIBLE
                binding.titleLabel7.text = getString(R.string.when_play)
                } else { binding.titleLabel7.text = getString(R.string.when_play_tournament) }
            }
            else -> {
                binding.btnBack6.visibility = View.INVISIBLE
                binding.titleLabel7.text = getString(R.string.when_play)
            } }
        binding.dateView.visibility = View.VISIBLE
        selectedCalendar = Calendar.getInstance()
        // The earliest date is two hours from now. The latest is 30 days ahead, or 90 days for
        // session 2.
        val minMillis = selectedCalendar.timeInMillis + TimeUnit.HOURS.toMillis(2)
        val maxMillis = selectedCalendar.timeInMillis + TimeUnit.DAYS.toMillis(30)
        val maxMillis90days = selectedCalendar.timeInMillis + TimeUnit.DAYS.toMillis(90)
        binding.datePicker.minDate = minMillis
        if (selectedSession == 2) { binding.datePicker.maxDate = maxMillis90days } else { binding.datePicker.maxDate = maxMillis }

        // The picked day keeps the current time of day, because getInstance() starts at now and
        // set() changes only the date. The month is zero-based, as in Calendar.
        binding.datePicker.setOnDateChangeListener { _, year, month, dayOfMonth ->
            selectedCalendar = Calendar.getInstance().apply {
                set(year, month, dayOfMonth)
            }
            selectedDayTime = Timestamp(selectedCalendar.time)

        }
        // If no date is ever picked, the value is the moment this step was shown.
        selectedDayTime = Timestamp(selectedCalendar.time)
    }

    private fun showTime() {
        if (isTournamentGame) {
            binding.btnBack7.visibility = View.INVISIBLE
        }
        binding.timeView.visibility = View.VISIBLE
        binding.timePicker.setIs24HourView(true)
        // Definir la hora mínima
        val calendar = Calendar.getInstance()
        // On today's date, the initial time is two hours ahead on the hour. From 22:00 onward that
        // would pass midnight, so 23:45 is used instead.
        if (selectedCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            if (selectedCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                if (calendar.get(Calendar.HOUR_OF_DAY) <= 21) {
                    binding.timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY) + 2
                    binding.timePicker.minute = 0
                } else {
                    binding.timePicker.hour = 23
                    binding.timePicker.minute = 45
                }
            }
        }
        // Establecer la hora mínima permitida
        binding.timePicker.setOnTimeChangedListener { _, hour, minute ->
                if (selectedCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                    // Compares against the time captured when this step opened, not the time of
                    // the change. Only the hour is pushed back; the minute is left as picked.
                    if (selectedCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                        if (hour < calendar.get(Calendar.HOUR_OF_DAY) + 2 || (hour == calendar.get(Calendar.HOUR_OF_DAY) + 2 && minute < calendar.get(Calendar.MINUTE))) {
                            binding.timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY) + 2
                        }
                    }
                }
        }
    }

    /**
     * Sets the time on the given date's day, clears seconds and milliseconds, then rounds the
     * minute to the nearest multiple of 5.
     */
    private fun replaceHourAndMinute(date: Date, hour : Int, minute : Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Obtener el minuto actual
        val currentMinute = calendar.get(Calendar.MINUTE)
        // Ajustar el minuto al múltiplo más cercano de 5
        val minutesToAdjust = currentMinute % 5
        // Remainders 0 to 2 round down and 3 to 4 round up. For example 17 becomes 15 and 18
        // becomes 20. 58 becomes 60, which calendar.add rolls into the next hour, so 23:58 moves
        // to the next day.
        val adjustedMinutes = if (minutesToAdjust < 3) {
            currentMinute - minutesToAdjust
        } else {
            currentMinute + (5 - minutesToAdjust)
        }
        // Establecer el minuto ajustado
        calendar.add(Calendar.MINUTE, adjustedMinutes - currentMinute)
        return calendar.time
    }

    private fun showPlace() {
        if (isTournamentGame) {
            binding.btnBack8.visibility = View.INVISIBLE
        }
        when (selectedSession){
                0 -> {binding.titleLabel9.text = getString(R.string.where_play)}
                1 -> {binding.titleLabel9.text = getString(R.string.where_play_training)}
                2 -> { binding.titleLabel9.text = if (isTournamentGame) { getString(R.string.where_play) } else { getString(R.string.where_play_tournament) }
                } else -> {binding.titleLabel9.text = getString(R.string.where_play)}
            }
        binding.placeView.visibility = View.VISIBLE
        // load Initial Places
        if (nearbyPlaces.isEmpty()) {
            // With no nearby places, the suggested list is shown in place of the places list.
            binding.recyclerViewPlaces.visibility = View.INVISIBLE
            binding.recyclerViewSuggested.visibility = View.VISIBLE
        } else {
            binding.recyclerViewSuggested.visibility = View.INVISIBLE
            itemsPlaces.clear()
            for (place in nearbyPlaces) {
                // newGameContext must be set before this step, or the !! throws.
                itemsPlaces.add(GamePlaceRecycler(place, newGameContext!!, this)) }
            updateRecyclerViewPlaces(itemsPlaces)
            binding.recyclerViewPlaces.visibility = View.VISIBLE
            }
        // Initialize the SDK
        placesClient = Places.createClient(fragmentActivity)
        // Configure de Bounds of Search
        val northeastLatLngBounds = SphericalUtil.computeOffset(LatLng(currentUserLocation.latitude, currentUserLocation.longitude), 10000.0, 45.0)
        // Corners 10 km away at 45° and 225° form a box centred on the user. Its half-diagonal is
        // 10 km, so each side is about 14.1 km.
        val southwestLatLngBounds = SphericalUtil.computeOffset(LatLng(currentUserLocation.latitude, currentUserLocation.longitude), 10000.0, 225.0)
        val bounds = RectangularBounds.newInstance(southwestLatLngBounds, northeastLatLngBounds)
        // Used as a restriction, not a bias: predictions outside the box are excluded.
        val locationBias: LocationRestriction = bounds
        // Search Query
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Returning true marks submit as handled, so SearchView takes no default action.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke replaces the previous search job before starting a new one.
                searchJob?.cancel()
                    searchJob = lifecycleScope.launch {
                    // Look up places matching the query inside the search bounds
                    val request = FindAutocompletePredictionsRequest.builder()
                        .setLocationRestriction(locationBias)
                        .setQuery(newText)
                        .build()
                    placesClient.findAutocompletePredictions(request) }
                return true
            }

        })
    }

}
