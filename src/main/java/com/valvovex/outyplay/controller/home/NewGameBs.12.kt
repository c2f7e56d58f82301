package com.valvovex.outyplay.controller.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.R
import com.valvovex.outyplay.model.convertSportNameLanguage
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.NotificationsReminder
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.createToken
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.sendPushNotification
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Bottom sheet that creates a game and notifies nearby users. The fields below hold the current
 * selections, and the save and notify steps read them directly.
 */
class NewGameBs : BottomSheetDialogFragment(), GamePlaceCallback {
    var selectedSport = "beachvolley"
    lateinit var fragmentActivity: FragmentActivity
    var selectedDayTime: Timestamp = Timestamp(Date())
    private var hasEquipment1 = false
    private var hasEquipment2 = false
    private var hasEquipment3 = false
    private var hasEquipment4 = false
    private var hasEquipment5 = false
    private var hasEquipment6 = false
    var newGameContext: Context? = null
    private var selectedLatitude = 0.0
    private var selectedLongitude = 0.0
    private var selectedSession = 0
    private var subGameId = ""
    var gameId = ""
    private var selectedType = "4v4"
    private var selectedDateUtc = "2023-01-01 12:00"
    private var endDateUtc = "2023-01-01 12:00"
    private var selectedPlace = ""
    private var selectedPlaceId: String? = null
    private var selectedPlaceLink: String? = null

    /**
     * This function saves the tournament game in the Database
     *
     * @param geoHash The game geoHash
     */
    private fun saveTournamentGame(geoHash: String) {
        // The game document is written only after the weather lookup completes, so the writes
        // further down are issued before it exists.
        updateWeatherInfo { weatherTemperature, weatherCode, weatherWind, weatherIconCode ->
            DBRefs.gamesRef.document(gameId).set(
                mapOf(
                    "createdBy" to currentUser.uid,
                    "dayTime" to selectedDayTime,
                    "future" to true,
                    "isOpenAnyway" to false,
                    "peopleNeeded" to 2,
                    "place" to GeoPoint(selectedLatitude, selectedLongitude),
                    "sport" to tournamentGame.sport,
                    "type" to tournamentGame.type,
                    "isFullyBooked" to true,
                    "placeName" to selectedPlace,
                    "geoHash" to geoHash,
                    "utcDayTime" to selectedDateUtc,
                    "needsBooking" to false,
                    "isBooked" to true,
                    "isPrivate" to true,
                    "needsEquipment" to false,
                    "confirmed" to true,
                    "utcEndDayTime" to endDateUtc,
                    "format" to tournamentGame.format,
                    "session" to 0,
                    "canInvite" to false,
                    "organizerWillPlay" to false,
                    "subGameOf" to tournamentGame.id,
                    "temperature" to weatherTemperature,
                    "weatherId" to weatherCode,
                    "windSpeed" to weatherWind,
                    "timeOfDay" to weatherIconCode,
                    "showPhone" to tournamentGame.showPhone,
                    "contactPhone" to tournamentGame.contactPhone,
                    "participantsCount" to true,
                    "placeId" to selectedPlaceId,
                    "placeLink" to selectedPlaceLink
                )
            )
        }

        // Update the sub-game ID on a tournament match
        DBRefs.gamesRef.document(tournamentGame.id)
            .collection("matches").document(subGameId).update(
                mapOf("subGame" to gameId, "subGameUpdate" to true)
            )

        // Save user as a participant of the game
        DBRefs.gamesRef.document(gameId).collection("participants").document(currentUser.uid).set(
            mapOf(
                "attending" to true,
                "hasEquipment1" to hasEquipment1,
                "hasEquipment2" to hasEquipment2,
                "hasEquipment3" to hasEquipment3,
                "hasEquipment4" to hasEquipment4,
                "hasEquipment5" to hasEquipment5,
                "hasEquipment6" to hasEquipment6,
                "willPlay" to false
            )
        )

        // Add the event to the user upcoming events
        DBRefs.usersRef.document(currentUser.uid).collection("games").document(gameId).set(
            mapOf(
                "attending" to true,
                "unread" to 0,
                "unreadPhotos" to 0,
                "future" to true
            )
        )

        // Add welcome/instruction message as if the system sent it to the chat
        val timestamp = Date().time.toString()
        // The millisecond time serves as both the document ID and sent_at. Messages therefore sort
        // by ID in send order, and two messages in the same millisecond would overwrite each
        // other.
        DBRefs.gamesRef.document(gameId).collection("messages").document(timestamp).set(
            mapOf(
                "content" to getString(R.string.congratulations),
                "sent_at" to timestamp.toLong(),
                "sender" to "system"
            )
        )

        // Retrieve the info of the tournament match where the team participates
        DBRefs.gamesRef.document(tournamentGame.id)
            .collection("matches").document(subGameId).get().addOnSuccessListener { tournamentMatch ->
                val teamTournament =
                    (tournamentMatch.data?.get("team1") as? Long)?.toInt() ?: 0
                // This holds the "team2" value. A missing or non-Long field gives 0, so the
                // whereIn below then matches team 0.
                val team1Tournament =
                    (tournamentMatch.data?.get("team2") as? Long)?.toInt() ?: 0

                // Retrieve the participants who belong to those teams
                DBRefs.gamesRef.document(tournamentGame.id).collection("participants")
                    .whereIn("team", listOf(teamTournament, team1Tournament))
                    .get().addOnSuccessListener(
                        saveTournamentParticipants(
                            this@NewGameBs,
                            tournamentMatch
                        )
                    )
            }

        // Save a new game analytic.
        analytics("game_created")
    }

    /**
     * Retrieve the devices that will be notified that a new event has been created near them.
     * Then send an individual request to each device token
     */
    private fun searchInterestedUsers() {
        val center = GeoLocation(selectedLatitude, selectedLongitude)
        // The radius is in metres: 150 km = 150000.0.
        val radius = 150 * 1000.0
        // GeoFire splits the circle into several geohash ranges. Each range needs its own query
        // because Firestore allows only one range per query.
        val bounds = GeoFireUtils.getGeoHashQueryBounds(center, radius)
        val queries = ArrayList<Query>()
        for (b in bounds) {
            // This combines equality filters with an ordered range on geoHash, which Firestore
            // serves only with a matching composite index.
            val q = DBRefs.usersRef
                .whereEqualTo("disabled", 0)
                .whereEqualTo("notificationNewGame", true)
                .whereEqualTo(selectedSport, true)
                .whereEqualTo("country", currentUser.country)
                .orderBy("geoHash")
                .startAt(b.startHash)
                .endAt(b.endHash)
            queries.add(q)
        }

        // Run each geohash range query and handle its results
        for (query in queries) {
            // Each range reports through its own listener. Results are never merged, so any
            // cross-range handling must happen in the listener.
            query.get().addOnSuccessListener(searchInterestedUsersListener(center, this@NewGameBs))
        }
    }

    /**
     * Push notification which is sent to the device via FCM
     *
     * @param fcmToken The FCM token of the user to notify
     * @param userLanguage The app language configured on the user phone
     * @param userId The ID of the user to notify
     * @param notifications If a push notification may be sent to the user
     */
    fun sendNotificationToInterestedUsers(
        fcmToken: String,
        userLanguage: String,
        userId: String,
        notifications: Boolean
    ) {
        // The sport name and date are localised to the recipient's language, not the sender's.
        val sport = convertSportNameLanguage(selectedSport, userLanguage, fragmentActivity)
        val date = selectedDayTime.toDate()
        // For example, a game on 5 March formats as "5 March" with Locale("en").
        val dateStr = SimpleDateFormat("d MMMM", Locale(userLanguage)).format(date)
        // Session 2 gets the tournament title; every other value gets the ordinary game title.
        val greatNotification = if (selectedSession == 2) {
            R.string.new_tournament_notification
        } else {
            R.string.new_game_notification
        }

        // Both calendars use the device's default time zone. "tomorrow" holds the game date.
        val today = Calendar.getInstance()
        val tomorrow = Calendar.getInstance()
        tomorrow.time = date
        val titleGame = getStringForLocale(fragmentActivity, greatNotification, userLanguage)

        // Same year and same day of year means the game is today, so the message omits the date.
        if (today.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) &&
            today.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)
        ) {
            val message = getStringForLocale(
                fragmentActivity,
                R.string.game_type_notification_today,
                userLanguage,
                sport,
                selectedType,
                selectedPlace
            )

            // Send push notification (only if permission granted)
            if (fcmToken.isNotEmpty() && notifications) {
                // newGameContext must be set before this is called, or the !! throws.
                sendPushNotification(newGameContext!!, fcmToken, titleGame, message, mapOf("showExplore" to true))
            }
            // The in-app notification is stored even when no push is sent because of an empty
            // token or disabled notifications.
            addUnreadNotification(userId, titleGame, message, "new_game")
        } else if (today.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) &&
            today.get(Calendar.DAY_OF_YEAR) + 1 == tomorrow.get(Calendar.DAY_OF_YEAR)
        ) {
            // The game counts as tomorrow when its day of year is one more than today's within the
            // same year.
            val message = getStringForLocale(
                fragmentActivity,
                R.string.game_type_notification_tomorrow,
                userLanguage,
                sport,
                selectedType,
                selectedPlace
            )

            // Send push notification (only if permission granted)
            if (fcmToken.isNotEmpty() && notifications) {
                sendPushNotification(newGameContext!!, fcmToken, titleGame, message, mapOf("showExplore" to true))
            }
            addUnreadNotification(userId, titleGame, message, "new_game")
        } else {
            // Any other day includes dateStr in the message.
            val message = getStringForLocale(
                fragmentActivity,
                R.string.game_type_notification,
                userLanguage,
                sport,
                selectedType,
                selectedPlace,
                dateStr
            )

            // Send push notification (only if permission granted)
            if (fcmToken.isNotEmpty() && notifications) {
                sendPushNotification(newGameContext!!, fcmToken, titleGame, message, mapOf("showExplore" to true))
            }
            addUnreadNotification(userId, titleGame, message, "new_game")
        }
    }

    /**
     * Helper function which enables or disables the send button
     *
     * @param btn The Send button
     * @param enable If the button should be enabled or disabled
     */
    private fun enableBtn(btn: Button, enable: Boolean) {
        // The tint changes with the state so that a disabled button looks faded.
        btn.isEnabled = enable
        if (enable) {
            btn.backgroundTintList =
                ContextCompat.getColorStateList(fragmentActivity, R.color.primary)
        } else {
            btn.backgroundTintList =
                ContextCompat.getColorStateList(fragmentActivity, R.color.primaryOpaque)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // This is Material's container view for the sheet. It is absent when no dialog exists, and
        // then nothing is configured.
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            // Starting expanded with a peek height of 0 leaves no half-open collapsed state.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.peekHeight = 0
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // The sheet is dismissed as soon as it is dragged below 10% of its expanded
                    // offset, without waiting for it to settle hidden.
                    if (slideOffset < 0.1f) {
                        dismiss()
                    }
                }
            })
        }
    }

    /**
     * Get information about the weather for the selected location
     */
    private fun updateWeatherInfo(completion: (Int, Int, Int, String) -> Unit) {
        // The timestamp is taken at call time and passed along with the request.
        val utcTimestamp = utcTimestamp()
        val urlStr =
            "https://api.openweathermap.org/data/2.5/forecast?lat=$selectedLatitude&lon=$selectedLongitude&units=metric&appid=YOUR_OPENWEATHERMAP_API_KEY"

        // lifecycleScope cancels this coroutine when the fragment is destroyed. If the lookup has
        // not finished by then, the completion never runs and the game document is not written.
        lifecycleScope.launch(Dispatchers.IO) {
            fetchWeatherInfo(urlStr, completion, utcTimestamp)
        }
    }

    /**
     * This launcher is triggered only after giving or denying permission
     */
    private lateinit var launcherNotifications: ActivityResultLauncher<String>

    /**
     * Checks if the system has push permission (only for android 13 and later)
     */
    private fun checkPushNotifications() {
        // The prompt is shown at most once. The flag is set before either prompt appears, and null
        // prefs count as not yet asked.
        if (!(prefs?.askedNotifications ?: false)) {
            // If the notifications permission is disabled
            if (!NotificationManagerCompat.from(newGameContext!!).areNotificationsEnabled()) {
                // Before Android 13 there is no runtime permission, so only a token is created.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(
                            newGameContext!!, Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        when {
                            ContextCompat.checkSelfPermission(
                                newGameContext!!, Manifest.permission.POST_NOTIFICATIONS
                            ) == PackageManager.PERMISSION_DENIED -> {
                                prefs?.askedNotifications = true
                                fragmentActivity.let {
                                    val fragmentManager = it.supportFragmentManager
                                    val fragmentTransaction = fragmentManager.beginTransaction()
                                    val demoFragment = NotificationsReminder()
                                    demoFragment.setFragmentContext(newGameContext!!)
                                    // The reminder covers the full-screen container while this
                                    // sheet is hidden. The back-stack entry lets Back undo both
                                    // changes.
                                    fragmentTransaction.add(R.id.full_fragment_container, demoFragment)
                                    fragmentTransaction.hide(this@NewGameBs)
                                    fragmentTransaction.addToBackStack(null)
                                    // A finishing or destroyed activity may have saved its state,
                                    // and a plain commit would then throw.
                                    if (!it.isFinishing && !it.isDestroyed) {
                                        fragmentTransaction.commit()
                                    } else {
                                        fragmentTransaction.commitAllowingStateLoss()
                                    }
                                    // The bottom navigation is hidden so it does not show over the
                                    // reminder.
                                    it.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
                                        View.INVISIBLE
                                }
                            }

                            else -> {
                                prefs?.askedNotifications = true
                                launcherNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
                            }
                        }
                    }
                } else {
                    createToken()
                }
            } else if (currentUser.fcmToken.isEmpty()) {
                // Notifications are already enabled but no token is stored yet.
                createToken()
            }
        }
    }
}
