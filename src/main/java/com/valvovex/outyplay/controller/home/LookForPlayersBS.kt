/*
 * Shows a bottom sheet where the user picks one of their favourite sports and then alerts nearby
 * players who want to play it. Per-sport boolean flags hold the choice: each click handler clears
 * every flag through resetSelection, sets its own flag and checkbox, and enables the Next button.
 * Next runs notifyUsers, which starts searchInterestedUsers, dismisses the sheet and updates the
 * user's daily counter in Firestore. The search turns the set flag into a Firestore field name,
 * queries users by geohash within 50 km, keeps those within 25 km, and hands each one to
 * sendNotificationToInterestedUsers for a push and an in-app notification in that user's language.
 */
package com.valvovex.outyplay.controller.home

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.LookForPlayersBsBinding
import com.valvovex.outyplay.model.convertSportNameLanguage
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.sendPushNotification

class LookForPlayersBS : BottomSheetDialogFragment() {

    /**
     * Bound in onViewCreated, so the click handlers and enableBtn must not run before it.
     */
    private lateinit var binding: LookForPlayersBsBinding

    /**
     * Set in onViewCreated and used for colour lookups and for translating the sport name when
     * notifying.
     */
    lateinit var fragmentActivity: FragmentActivity
    /**
     * Kept in a field because the Firestore callbacks that build localized strings and send pushes
     * run after dismiss() has already been called.
     */
    private var lookContext: Context? = null
    private lateinit var currentView: View

    /**
     * Selection flags; every click handler calls resetSelection first, so at most one of them is
     * true after any click.
     */
    private var beachVolleySelected: Boolean = false
    private var footballSelected: Boolean = false
    private var beachTennisSelected: Boolean = false
    private var basketballSelected: Boolean = false
    private var beachSoccerSelected: Boolean = false
    private var tennisSelected: Boolean = false
    private var volleyballSelected: Boolean = false
    private var tableTennisSelected: Boolean = false
    private var padelSelected: Boolean = false

    /**
     * Overwritten from the flags in searchInterestedUsers, and used both as the Firestore field to
     * match and as the sport named in the notification.
     */
    private var selectedSport: String = "beachvolley"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.look_for_players_bs, container, false)
        // Returning true consumes every touch on the inner content, so a tap there never reaches
        // the root click listener that dismisses the sheet.
        view.findViewById<View>(R.id.look_for_payers_view).setOnTouchListener { _, _ -> true }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentActivity = requireActivity()
        binding = LookForPlayersBsBinding.bind(view)
        lookContext = context
        // Kept as the anchor view for the success snackbar shown in notifyUsers.
        currentView = view

        (dialog as? BottomSheetDialog)?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )?.let { bottomSheet ->
            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        }

        // The sheet is forced fully expanded above, and dragging stays on, so the user can still
        // swipe it away.
        view.parent?.let { (it as? View)?.let { parent ->
            BottomSheetBehavior.from(parent).isDraggable = true
        } }

        binding.btnNext.setOnClickListener { notifyUsers() }
        // Next stays disabled and drawn in the faded colour until a sport is picked.
        enableBtn(binding.btnNext, false)

        // Each sport missing from the user's favourites has both its icon and its checkbox hidden,
        // so only favourite sports can be chosen; these keys match the field names queried later.
        if (!currentUserFavoriteSports.contains("volleyball")) {
            binding.volleyball.visibility = View.GONE
            binding.volleyballButton.visibility = View.GONE
        }
        if (!currentUserFavoriteSports.contains("tennis")) {
            binding.tennis.visibility = View.GONE
            binding.tennisButton.visibility = View.GONE
        }
        if (!currentUserFavoriteSports.contains("tabletennis")) {
            binding.tableTennis.visibility = View.GONE
            binding.tableTennisButton.visibility = View.GONE
        }
        if (!currentUserFavoriteSports.contains("padel")) {
            binding.padel.visibility = View.GONE
            binding.padelButton.visibility = View.GONE
        }
        if (!currentUserFavoriteSports.contains("football")) {
            binding.football.visibility = View.GONE
            binding.footballButton.visibility = View.GONE
        }
        if (!currentUserFavoriteSports.contains("beachvolley")) {
            binding.beachVolley.visibility = View.GONE
            binding.beachVolleyButton.visibility = View.GONE
        }
        if (!currentUserFavoriteSports.contains("beachsoccer")) {
            binding.beachSoccer.visibility = View.GONE
            binding.beachSoccerButton.visibility = View.GONE
        }
        if (!currentUserFavoriteSports.contains("basketball")) {
            binding.basketball.visibility = View.GONE
            binding.basketballButton.visibility = View.GONE
        }

        // The icon and the checkbox of a sport call the same handler, so either one selects it.
        binding.beachVolley.setOnClickListener { beachVolleyClicked() }
        binding.beachVolleyButton.setOnClickListener { beachVolleyClicked() }
        binding.football.setOnClickListener { footballClicked() }
        binding.footballButton.setOnClickListener { footballClicked() }
        binding.basketball.setOnClickListener { basketballClicked() }
        binding.basketballButton.setOnClickListener { basketballClicked() }
        binding.beachSoccer.setOnClickListener { beachSoccerClicked() }
        binding.beachSoccerButton.setOnClickListener { beachSoccerClicked() }
        binding.tennis.setOnClickListener { tennisClicked() }
        binding.tennisButton.setOnClickListener { tennisClicked() }
        binding.volleyball.setOnClickListener { volleyballClicked() }
        binding.volleyballButton.setOnClickListener { volleyballClicked() }
        binding.tableTennis.setOnClickListener { tableTennisClicked() }
        binding.tableTennisButton.setOnClickListener { tableTennisClicked() }
        binding.padel.setOnClickListener { padelClicked() }
        binding.padelButton.setOnClickListener { padelClicked() }

        // A tap on the root outside the content area closes the sheet.
        view.setOnClickListener { dismiss() }
    }

    /**
     * Tapping the sport that is already selected does nothing, so a choice can be switched but
     * never cleared, and Next stays enabled once any sport is picked.
     */
    private fun beachVolleyClicked() {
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
     * Clears every flag and unchecks all eight checkboxes before a handler marks its own sport.
     */
    private fun resetSelection() {
        beachVolleySelected = false
        footballSelected = false
        beachTennisSelected = false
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

    /**
     * Besides enabling or disabling the button, swaps its tint so the disabled state looks faded.
     */
    private fun enableBtn(btn: Button, isEnabled: Boolean) {
        btn.isEnabled = isEnabled
        if (isEnabled) {
            btn.backgroundTintList = ContextCompat.getColorStateList(fragmentActivity, R.color.primary)
        } else {
            btn.backgroundTintList = ContextCompat.getColorStateList(fragmentActivity, R.color.primaryOpaque)
        }
    }

    /**
     * The snackbar is shown before dismiss() while currentView is still attached; the queries
     * started here keep running and deliver their results after the sheet is gone.
     */
    private fun notifyUsers() {
        Alerts.snackBarSuccess(StringUtils.getString(R.string.nearby_players_notified), currentView, lookContext!!)
        searchInterestedUsers()
        dismiss()

        // Daily counter: if the last search happened on today's formatted date, the count goes up
        // (for example from 2 to 3); on any other day the date is replaced and the count restarts
        // at 1.
        if (currentUser.lookedForPlayersOn == dateFormatted()) {
            currentUser.lookedForPlayersDay++
        } else {
            currentUser.lookedForPlayersOn = dateFormatted()
            currentUser.lookedForPlayersDay = 1
        }

        // Only these two fields are written, and the result of the update is not observed.
        DBRefs.usersRef.document(currentUser.uid).update(
            mapOf(
                "lookedForPlayersOn" to currentUser.lookedForPlayersOn,
                "lookedForPlayersDay" to currentUser.lookedForPlayersDay
            )
        )

        analytics("looked_for_players_android")
    }

    private fun searchInterestedUsers() {
        // At most one flag is true, so branch order does not change the result; if none is set,
        // selectedSport keeps its current value.
        when {
            padelSelected -> selectedSport = "padel"
            basketballSelected -> selectedSport = "basketball"
            beachSoccerSelected -> selectedSport = "beachsoccer"
            beachVolleySelected -> selectedSport = "beachvolley"
            footballSelected -> selectedSport = "football"
            tennisSelected -> selectedSport = "tennis"
            volleyballSelected -> selectedSport = "volleyball"
            tableTennisSelected -> selectedSport = "tabletennis"
        }

        val center = GeoLocation(currentUser.location.latitude, currentUser.location.longitude)
        // The query radius is 50 km expressed in metres (50,000), twice the 25 km cutoff applied
        // to each result.
        val radiusInM = 50 * 1000.0

        // Geohash ranges cover the 50 km area; each candidate is then checked by real distance below
        val bounds = GeoFireUtils.getGeoHashQueryBounds(center, radiusInM)
        // One Firestore query per geohash range; each also requires an active account, new-game
        // notifications turned on, the selected sport field set to true and the same country as
        // the current user.
        val tasks = bounds.map {
            DBRefs.usersRef
                .whereEqualTo("disabled", 0)
                .whereEqualTo("notificationNewGame", true)
                .whereEqualTo(selectedSport, true)
                .whereEqualTo("country", currentUser.country)
                .orderBy("geoHash").startAt(it.startHash).endAt(it.endHash)
                .get()
        }

        // Each range's results are handled on their own as they arrive, with no ordering between
        // ranges.
        tasks.forEach { query ->
            query.addOnSuccessListener { querySnapshot ->
                querySnapshot.documents.forEach { document ->
                    val uid = document.id
                    // A missing token becomes empty, which later skips the push but still records
                    // the in-app notification.
                    val fcmToken = document.data?.get("fcmToken") as? String ?: ""

                    // The current user also matches the query and is skipped here.
                    if (uid != currentUser.uid) {
                        // A user without a stored location is placed at (0, 0), so it passes the
                        // distance check only when the searcher is also near that point.
                        val geoPoint = document.data?.get("location") as? GeoPoint ?: GeoPoint(0.0, 0.0)
                        val location = Location("gps")
                        location.latitude = geoPoint.latitude
                        location.longitude = geoPoint.longitude

                        // The distance in metres is truncated to Int and then divided by 1000 as
                        // an integer, so 25,999 m gives 25 and passes, while 26,000 m gives 26 and
                        // fails.
                        val distanceInKm = GeoFireUtils.getDistanceBetween(
                            center,
                            GeoLocation(location.latitude, location.longitude)
                        ).toInt() / 1000

                        if (distanceInKm <= 25) {
                            // Falls back to English when the recipient has no language stored.
                            val language = document.data?.get("language") as? String ?: "en"
                            sendNotificationToInterestedUsers(fcmToken, language, uid)
                        }
                    }
                }
            }
        }
    }

    /**
     * Title and subtitle are built in the recipient's language; the subtitle fills in the
     * searcher's username and the translated sport name.
     */
    private fun sendNotificationToInterestedUsers(fcmToken: String, language: String, uid: String) {
        val selectedSportName = convertSportNameLanguage(selectedSport, language, fragmentActivity)
        val title = lookContext!!.getStringForLocale(R.string.player_looking_for_a_match, language)
        val subtitle = lookContext!!.getStringForLocale(
            R.string.player_looking_subtitle, language, *arrayOf(currentUser.username, selectedSportName)
        )

        // The push goes out only when a token is known; the map passed as data holds one entry
        // with empty key and value.
        if (fcmToken.isNotEmpty()) {
            sendPushNotification(lookContext!!, fcmToken, title, subtitle, mapOf("" to ""))
        }

        // The in-app notification is recorded for every recipient that passes the distance check,
        // with or without a token, tagged with the look_for_players type and the sender's uid.
        uid.addUnreadNotification(title, subtitle, "look_for_players", currentUser.uid)
    }
}
