/*
 * Shows a bottom sheet of switches for a game's booked, equipment and private flags, and saves
 * them when the sheet closes. onViewCreated sets the switches and the state fields from game, the
 * switch listeners update those fields, and onDismiss writes the three flags to the game's
 * Firestore document. The new-game search runs when the private switch was touched and ends off,
 * on a game that is not fully booked. It uses geohash queries to find nearby users who want this
 * sport, and notifies in their language each one whose own games radius covers the game.
 */
package com.valvovex.outyplay.controller.games

import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.GameSettingsBsBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.convertSportNameLanguage
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.isDaysAfter
import com.valvovex.outyplay.utils.sendPushNotification
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * fragmentActivity, game and settingsContext must be assigned before the sheet is shown.
 * onViewCreated and onDismiss read them; a recreated sheet without them closes unchanged.
 */
class GameSettingsBS : BottomSheetDialogFragment() {

    /**
     * Bound in onViewCreated only after the game check, so it stays unset on a sheet that closes
     * at once.
     */
    private lateinit var binding : GameSettingsBsBinding
    lateinit var fragmentActivity : FragmentActivity
    lateinit var game: Game
    lateinit var settingsContext : Context
    /**
     * These flags mirror the switches: the first three start from game and are written back in
     * onDismiss, while privateChanged records any user toggle of the private switch.
     */
    private var isBooked = false
    private var needsEquipment = false
    private var privateGame = false
    private var privateChanged = false

    override fun onCreateView( inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.game_settings_bs, container, false)

        // Consume touches on the sheet content so they don't reach the dismissing root click listener
        view.findViewById<View>(R.id.game_settings_view).setOnTouchListener { _, _ -> true }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system recreates has lost the game it was shown for, so it closes.
        if (!::game.isInitialized) return dismiss()

        binding = GameSettingsBsBinding.bind(view)

        // Booking and equipment switches show only for games that need booking. The private switch
        // shows only for games already private, so here privacy can only be turned off, which is
        // the change that starts the new-game search.
        if (!game.needsBooking) binding.equipmentSwitch.visibility = View.GONE

        if (!game.needsBooking)  binding.bookedSwitch.visibility = View.GONE

        if (!game.isPrivate)  binding.privateSwitch.visibility = View.GONE

        if (!game.isPrivate)  binding.privateSwitch.visibility = View.GONE

        if (game.isBooked) {
            binding.bookedSwitch.isChecked = true
            isBooked = true
        }

        if (game.isPrivate) {
            binding.privateSwitch.isChecked = true
            privateGame = true
        }

        if (game.needsEquipment) {
            binding.equipmentSwitch.isChecked = true
            needsEquipment = true
        }


        // The initial isChecked writes above come before the listeners are attached, so they fire
        // no listener and privateChanged stays false until the user touches the switch.
        binding.privateSwitch.setOnCheckedChangeListener { _, isChecked ->
            privateChanged = true
            privateGame = isChecked
        }

        binding.bookedSwitch.setOnCheckedChangeListener { _, isChecked ->
            isBooked = isChecked
        }

        binding.equipmentSwitch.setOnCheckedChangeListener { _, isChecked ->
            needsEquipment = isChecked
        }

        // Closing the sheet by tapping outside the content is what saves the settings, through
        // onDismiss.
        binding.root.setOnClickListener {
            dismiss()
        }
    }


    /**
     * Fetches users within the 150 km search area who allow new-game notifications, want this
     * sport and share the current user's country, then notifies each one whose own games radius
     * covers the game.
     */
    private fun searchInterestedUsers() {

        val geoPoint= GeoLocation(
            game.place.latitude,
            game.place.longitude
        )
        // 150 * 1000 = 150000 metres; users outside this area are never fetched, whatever their
        // own radius.
        val radiusInM = (150 * 1000).toDouble()

        // One geohash range query per bound covering the search radius
        val bounds = GeoFireUtils.getGeoHashQueryBounds(geoPoint, radiusInM)
        // Holds the queries, one per geohash bound; each one runs separately below.
        val tasks: MutableList<Query> = ArrayList(bounds.size)
        for (b in bounds) {
            // game.sport is used as a field name, so only users whose document has that sport set
            // to true match.
            val q = DBRefs.usersRef
                .whereEqualTo("disabled", 0)
                .whereEqualTo("notificationNewGame",true)
                .whereEqualTo(game.sport, true)
                .whereEqualTo("country", currentUser.country)
                .orderBy("geoHash").startAt(b.startHash).endAt(b.endHash)
            tasks.add(q)
        }

        for (interestedUsers in tasks) {
            val snapShotTask = interestedUsers.get()
            // Only success is handled, and each snapshot is processed on its own as it arrives.
            snapShotTask.addOnSuccessListener { snapshot ->
                for (userSnapshot in snapshot.documents) {

                    val interestedUserId = userSnapshot.id
                    // A missing token becomes an empty string, which later skips the push but
                    // still stores the unread notification.
                    val userFcmToken = userSnapshot.data?.get("fcmToken") as? String ?: ""
                    val notifications = userSnapshot.data?.get("notificationNewGame") as? Boolean ?: true
                    // A null participants list counts as not a participant.
                    val isParticipant = game.participants?.any { it.participantId == interestedUserId } ?: false
                    // The user saving the settings and existing participants are never notified.
                    if (interestedUserId != currentUser.uid &&  !isParticipant) {

                        // User's preferred games radius in km
                        val radius = userSnapshot.data?.get("gamesRadius") as? Long ?: 100
                        // A missing location falls back to latitude 0, longitude 0, and the
                        // distance is measured from that point.
                        val point = userSnapshot.data?.get("location") as? GeoPoint ?: GeoPoint(0.0, 0.0)

                        val interestedUserLocation = Location("gps")
                        interestedUserLocation.latitude = point.latitude
                        interestedUserLocation.longitude = point.longitude

                        // Metres are truncated to whole kilometres: 100900 m becomes 100 km and
                        // still passes a 100 km radius.
                        val distanceBetween = GeoFireUtils.getDistanceBetween(
                                geoPoint,GeoLocation(
                                    interestedUserLocation.latitude,
                                    interestedUserLocation.longitude)).toInt()/1000

                        if (distanceBetween <= radius) {
                            val userLanguage = userSnapshot.data?.get("language") as? String ?: "en"

                            sendNotificationToInterestedUsers(userFcmToken,userLanguage,game,interestedUserId,notifications)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a title and body in the recipient's language and always stores an unread
     * notification; the push goes out only when the token is non-empty and notification is true.
     */
    private fun sendNotificationToInterestedUsers(fcmToken: String, language: String, game: Game, userId: String, notification: Boolean) {

        // The sport name is converted to the recipient's language, not the device's.
        val sport = convertSportNameLanguage(game.sport,language,fragmentActivity)

        val timestamp = game.dayTime
        val date = timestamp.toDate()
        // Month names follow the recipient's language, so a game on 5 March formats as "5 March"
        // for "en".
        val dateFormat = SimpleDateFormat("d MMMM", Locale(language))

        // targetDate is the current time; dayTime is the game's start.
        val targetDate = Calendar.getInstance()
        val dayTime = Calendar.getInstance()

        dayTime.time = date

        val dateString = dateFormat.format(date)

        // Session 2 gets the tournament title, any other session the game title.
        val newGameTitle = if(game.session == 2)
            getStringForLocale(settingsContext, R.string.new_tournament_notification, language)
        else
            getStringForLocale(settingsContext, R.string.new_game_notification, language)

        // The same calendar year and day of year means the game is today, so the body carries no
        // date.
        if (targetDate.get(Calendar.YEAR) == dayTime.get(Calendar.YEAR) &&
            targetDate.get(Calendar.DAY_OF_YEAR) == dayTime.get(Calendar.DAY_OF_YEAR)
        ) {
            val newGameBody = getStringForLocale(
                settingsContext, R.string.game_type_notification_today,
                language, sport, game.type, game.placeName
            )
            if ((fcmToken.isNotEmpty()) && notification) sendPushNotification(
                settingsContext, fcmToken, newGameTitle, newGameBody,
                mapOf(
                    "showExplore" to true
                )
            )

            addUnreadNotification(userId,newGameTitle, newGameBody,"new_game")

        } else if (isDaysAfter(targetDate, dayTime, 1)
        ) {

            // This branch, taken when isDaysAfter(now, game time, 1) holds, uses the tomorrow
            // text, again without a date.
            val newGameBody = getStringForLocale(
                settingsContext, R.string.game_type_notification_tomorrow,
                language, sport, game.type, game.placeName
            )
            if ((fcmToken.isNotEmpty()) && notification) sendPushNotification(
                settingsContext, fcmToken, newGameTitle, newGameBody,
                mapOf(
                    "showExplore" to true
                )
            )

            addUnreadNotification(userId,newGameTitle, newGameBody,"new_game")

        } else {

            // Any other day puts the formatted dateString into the body.
            val newGameBody = getStringForLocale(
                settingsContext, R.string.game_type_notification,
                language, sport, game.type, game.placeName,dateString
            )
            if ((fcmToken.isNotEmpty()) && notification) sendPushNotification(
                settingsContext, fcmToken, newGameTitle, newGameBody,
                mapOf(
                    "showExplore" to true
                )
            )

            addUnreadNotification(userId,newGameTitle, newGameBody,"new_game")

        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!::game.isInitialized) return

        // All three flags are written on every dismissal, changed or not.
        DBRefs.gamesRef.document(game.id).update(
            mapOf(
                "isBooked" to isBooked,
                "isPrivate" to privateGame,
                "needsEquipment" to needsEquipment
            )
        )

        // Toggling privacy off and back on sets privateChanged but leaves privateGame true, so no
        // search runs; isFullyBooked is read from the in-memory game.
        if (!privateGame && privateChanged && !game.isFullyBooked)
            searchInterestedUsers()

    }

}
