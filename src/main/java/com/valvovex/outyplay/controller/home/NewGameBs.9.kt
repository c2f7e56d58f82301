package com.valvovex.outyplay.controller.home

import android.content.Context
import android.location.Location
import android.view.View
import android.widget.Button
import com.blankj.utilcode.util.StringUtils
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.QuerySnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.NewGameBsBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.gameAdditionalPlayers
import com.valvovex.outyplay.model.sportFormatsStrings
import com.valvovex.outyplay.model.sportPeopleNeeded
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.performHaptic
import java.util.Calendar
import java.util.Date

/**
 * Bottom sheet that walks through game creation one step at a time. Each Next and Back button
 * carries a string tag naming its step, and handlers hide the current view before showing the next
 * one.
 */
class NewGameBs : BottomSheetDialogFragment(), GamePlaceCallback {

    private val radiusForSimilarGames: Double = newGameRadius

    private lateinit var binding : NewGameBsBinding
    private lateinit var currentView : View

    private var selectedSession : Int = 0

    private var selectedType = "4v4"
    private var selectedRowIndex = 0

    private var selectedLatitude : Double = 0.0
    private var selectedLongitude : Double = 0.0

    private var showPhone : Boolean = false

    private var isBooked : Boolean = false

    private var peopleNeeded = 4
    private var peopleNeededOriginal = 0

    private var needsBooking : Boolean = false

    private var needsEquipment : Boolean = false
    private var hasEquipment1 : Boolean = false
    private var hasEquipment2 : Boolean = false
    private var hasEquipment3 : Boolean = false
    private var hasEquipment4 : Boolean = false
    private var hasEquipment5 : Boolean = false
    private var hasEquipment6 : Boolean = false

    private var isTournamentGame : Boolean = false

    private var additionalPlayers : Boolean = false
    private var selectedRowIndexAdditionalPlayers = 0

    private var selectedFormat = 1

    var selectedSport = "beachvolley"
    var selectedDayTime: Timestamp = Timestamp(Date())

    var newGameContext : Context? = null

    private var padelSelected : Boolean = false
    private var basketballSelected : Boolean = false
    private var footballSelected : Boolean = false
    private var tennisSelected : Boolean = false
    private var volleyballSelected : Boolean = false
    private var tableTennisSelected : Boolean = false
    private var beachVolleySelected : Boolean = false
    private var beachSoccerSelected : Boolean = false

    private var equipment1Selected : Boolean = false
    private var equipment2Selected : Boolean = false
    private var equipment3Selected : Boolean = false
    private var equipment4Selected : Boolean = false
    private var equipment5Selected : Boolean = false
    private var equipment6Selected : Boolean = false

    /**
     * Dispatches on the button's tag. Normal path: sport (0) → type (1) → settings (2) → equipment
     * (3) → space (4) → date (5) → time (6) → place (7) → create (8). Session 2 goes settings →
     * tournament (100) → date, and additional-players mode goes type → settings (110) → date.
     */
    private fun handleNext(sender: Button) {
        if (sender.isEnabled) { bounceButton(sender) }

        // Head count used when the sport or format has no entry in sportPeopleNeeded.
        val defaultPeopleNeeded = 8

        when (sender.tag) {
            "0" -> {
                binding.sportsView.visibility = View.GONE
                // The first set flag in this order wins. If none is set, the previous sport is
                // kept.
                selectedSport = when {
                    padelSelected -> "padel"
                    basketballSelected -> "basketball"
                    beachSoccerSelected -> "beachsoccer"
                    beachVolleySelected -> "beachvolley"
                    footballSelected -> "football"
                    tennisSelected -> "tennis"
                    volleyballSelected -> "volleyball"
                    tableTennisSelected -> "tabletennis"
                    else -> selectedSport
                }
                showType()
            }
            "1" -> {
                binding.typeView.visibility = View.GONE
                selectedRowIndex = binding.formatsPickerView.value
                selectedType = sportFormatsStrings[selectedSport]?.get(selectedRowIndex) ?: "4v4"
                if (additionalPlayers) {
                    selectedRowIndexAdditionalPlayers = binding.additionalPickerView.value
                    // In additional-players mode the format's head count goes to
                    // peopleNeededOriginal, because peopleNeeded is taken from the
                    // additional-players picker at step 2.
                    peopleNeededOriginal = sportPeopleNeeded[selectedSport]?.get(selectedRowIndex) ?: defaultPeopleNeeded
                    showSettingsAdditional()
                } else {
                    // Session 1 keeps its own count; step 2 sets it to 4.
                    if (selectedSession != 1) {
                        peopleNeeded = sportPeopleNeeded[selectedSport]?.get(selectedRowIndex) ?: defaultPeopleNeeded
                    }
                    showSettings()
                }
            }
            "2" -> {
                if (additionalPlayers) {
                    binding.settingsViewAdditional.visibility = View.GONE
                    // Here peopleNeeded is the number of extra players wanted, and the game counts
                    // as already booked.
                    peopleNeeded = gameAdditionalPlayers[selectedRowIndexAdditionalPlayers]
                    isBooked = true
                    showDate()
                } else {
                    if (selectedSession == 2) {
                        // Session 2 with a shown phone cannot advance unless the user has either a
                        // phone or a phone to show.
                        if (showPhone && currentUser.phone.isEmpty() && currentUser.phoneToShow.isEmpty()) {
                            Alerts.snackBarError(StringUtils.getString(R.string.add_phone_title), currentView, newGameContext!!)
                            performHaptic(newGameContext!!, 200L)
                        } else {
                            binding.settingsView.visibility = View.GONE
                            // Tournament games skip the equipment and space steps, so those
                            // requirements are cleared.
                            needsEquipment = false; needsBooking = false
                            showTournament()
                        }
                    } else {
                        binding.settingsView.visibility = View.GONE
                        if (selectedSession == 1) peopleNeeded = 4
                        showEquipment()
                    }
                }
            }
            "100" -> { binding.tournamentView.visibility = View.GONE; showDate() }
            "110" -> { binding.settingsViewAdditional.visibility = View.GONE; showDate() }
            "3" -> {
                binding.equipmentView.visibility = View.GONE
                // Equipment choices are copied only when equipment is needed.
                if (needsEquipment) {
                    if (equipment1Selected) hasEquipment1 = true
                    if (equipment2Selected) hasEquipment2 = true
                    if (equipment3Selected) hasEquipment3 = true
                    if (equipment4Selected) hasEquipment4 = true
                    if (equipment5Selected) hasEquipment5 = true
                    if (equipment6Selected) hasEquipment6 = true
                }
                showSpace()
            }
            "4" -> { binding.spaceView.visibility = View.GONE; showDate() }
            "5" -> { binding.dateView.visibility = View.GONE; showTime() }
            "6" -> {
                binding.timeView.visibility = View.GONE
                enableBtn(binding.btnNext8, false)
                showPlace()
            }
            "7" -> {
                // Tournament games are created directly, without looking for similar games.
                if (isTournamentGame) {
                    createGame()
                } else {
                    binding.placeView.visibility = View.GONE
                    val location = Location("locationToCheck)").apply { latitude = selectedLatitude; longitude = selectedLongitude }
                    // The radius is multiplied by 1000 to give metres for GeoFire. For example, 5
                    // becomes 5000 m.
                    val radiusInM = radiusForSimilarGames * 1000
                    val selectedDate = selectedDayTime.toDate()
                    // Similar games are those starting up to three hours before or after the chosen time
                    val startTime = Calendar.getInstance().apply { time = selectedDate; add(Calendar.HOUR, -3) }.time
                    val endTime = Calendar.getInstance().apply { time = selectedDate; add(Calendar.HOUR, 3) }.time
                    val center = GeoLocation(location.latitude, location.longitude)
                    // The circle is covered by one or more geohash ranges. These ranges can
                    // include points outside the radius, so each hit is checked by distance below.
                    val bounds = GeoFireUtils.getGeoHashQueryBounds(center, radiusInM)
                    val matchingGames = mutableListOf<DocumentSnapshot>()

                    // Keeps the games of one geohash range that lie within the search radius
                    fun getDocumentsCompletion(snapshot: QuerySnapshot?) {
                        val documents = snapshot?.documents
                        // If a query gives no result, the game is created directly.
                        if (documents == null) {
                            createGame()
                            return
                        }
                        for (document in documents) {
                            // A game without a place is treated as being at 0,0.
                            val geoPoint = document.data?.get("place") as? GeoPoint ?: GeoPoint(0.0, 0.0)
                            val gameLocation = GeoLocation(geoPoint.latitude, geoPoint.longitude)
                            if (GeoFireUtils.getDistanceBetween(center, gameLocation) <= radiusInM) {
                                matchingGames.add(document)
                            }
                        }
                    }

                    // Each geohash range gets one query. Every equality filter must match the new
                    // game, so only open, public, future games of the same sport, type, format and
                    // session are found.
                    val tasks = bounds.map { b ->
                        DBRefs.gamesRef.whereEqualTo("future", true)
                            .whereEqualTo("sport", selectedSport)
                            .whereEqualTo("type", selectedType)
                            .whereEqualTo("isFullyBooked", false)
                            .whereEqualTo("isPrivate", false)
                            .whereEqualTo("format", selectedFormat)
                            .whereEqualTo("session", selectedSession)
                            .orderBy("geoHash").startAt(b.startHash).endAt(b.endHash).get()
                            .addOnCompleteListener { task -> getDocumentsCompletion(task.result) }
                    }
                    // The per-query listeners fill matchingGames. This listener reads that list
                    // once all queries have finished.
                    Tasks.whenAllSuccess<QuerySnapshot>(tasks).addOnCompleteListener {
                        if (matchingGames.isEmpty()) createGame()
                        else {
                            val gamesToSuggest = mutableListOf<DocumentSnapshot>()
                            matchingGames.forEach { game ->
                                val gameDate = (game.get("dayTime") as? Timestamp)?.toDate() ?: Date()
                                // The window is inclusive at both ends. For example, 18:00 gives
                                // 15:00 to 21:00. A game with no dayTime counts as now.
                                if (gameDate >= startTime && gameDate <= endTime) gamesToSuggest.add(game)
                            }
                            if (gamesToSuggest.isEmpty()) createGame() else showOtherGames(gamesToSuggest)
                        }
                    }
                }
            }
            "8" -> createGame()
        }
    }

    /**
     * Back uses the same step tags as Next. The additional-players settings Back button uses tag
     * "111" rather than "110".
     */
    private fun handleBack(sender: Button) {
        when (sender.tag) {
            "1" -> { binding.typeView.visibility = View.GONE; showSports() }
            "2" -> { binding.settingsView.visibility = View.GONE; showType() }
            "3" -> { binding.equipmentView.visibility = View.GONE; showSettings() }
            "100" -> { binding.tournamentView.visibility = View.GONE; showSettings() }
            "111" -> { binding.settingsViewAdditional.visibility = View.GONE; showType() }
            "4" -> { binding.spaceView.visibility = View.GONE; showEquipment() }
            "5" -> {
                binding.dateView.visibility = View.GONE
                // Returns to the step that came before the date on the path that was taken.
                when {
                    additionalPlayers -> showSettingsAdditional()
                    selectedSession == 2 -> showTournament()
                    else -> showSpace()
                }
            }
            "6" -> { binding.timeView.visibility = View.GONE; showDate() }
            "7" -> { binding.placeView.visibility = View.GONE; showTime() }
            "8" -> { binding.otherGamesView.visibility = View.GONE; showPlace() }
        }
    }

}
