package com.valvovex.outyplay.controller.home

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.Timestamp
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.databinding.NewGameBsBinding
import com.valvovex.outyplay.followerUsers
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback
import com.valvovex.outyplay.utils.AskReview
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.ShareBS
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// The game creation flow (createGame) and the UTC timestamp accessor.
// Members used here but declared elsewhere in the class:
//   var fragmentActivity: FragmentActivity
//   val fragment: Fragment
//   private fun replaceHourAndMinute(date: Date, hour: Int, minute: Int): Date
//   private fun saveGame(geoHash: String)
//   private fun checkPushNotifications()
class NewGameBs : BottomSheetDialogFragment(), GamePlaceCallback {

    private lateinit var binding: NewGameBsBinding
    private lateinit var launcherNotifications: ActivityResultLauncher<String>

    private var gameId = ""
    private var privateGame = false
    var firstGame = false
    private var isTournamentGame = false

    private var selectedSport = "beachvolley"
    private var selectedDayTime = Timestamp(Date())
    private var selectedDateUtc = "2023-01-01 12:00"
    private var endDateUtc = "2023-01-01 12:00"

    private var selectedLatitude = 0.0
    private var selectedLongitude = 0.0

    private fun createGame() {

        dismiss()

        if (!isTournamentGame) {
            val shareBS = ShareBS()
            shareBS.gameId = gameId
            shareBS.organizer = true
            shareBS.sport = selectedSport
            shareBS.fragmentActivity = fragmentActivity
            shareBS.fragmentStart = fragment
            shareBS.launcherNotifications = launcherNotifications

            if (firstGame) {
                shareBS.firstGame = true
            } else {
                shareBS.privateGame = privateGame
                // Only mutual follows, dropping users blocked in either direction.
                val followingPeople = followingUsers.filter { user ->
                    followerUsers.any { it.uid == user.uid } &&
                            !blockedUsers.contains(user.uid) && !blockedByUsers.contains(user.uid)
                }.toMutableList()
                // boosted users first, then pro users, then by name
                followingPeople.sortWith { s1, s2 ->
                    val n = s1.name
                    val n2 = s2.name
                    when {
                        // Reversed compareTo puts boosted (true) ahead of non-boosted, and the
                        // same for pro.
                        s1.boosted != s2.boosted -> s2.boosted.compareTo(s1.boosted)
                        (s1.pro == s2.pro) -> if (n > n2) 1 else if (n == n2) 0 else -1
                        else -> s2.pro.compareTo(s1.pro)
                    }
                }
                shareBS.usersToShow = followingPeople
            }

            // Uses the activity's fragment manager because this sheet was already dismissed.
            shareBS.show(fragmentActivity.supportFragmentManager, shareBS.tag)
        }

        // ask for feedback ou/e notifications
        if (prefs?.askedFeedback == true || currentUser.rated) {
            checkPushNotifications()
        } else {
            DBRefs.gamesRef.whereEqualTo("createdBy", currentUser.uid).get()
                .addOnSuccessListener { querySnapshot ->
                    if (querySnapshot.documents.size == 3 || querySnapshot.documents.size % 5 == 0) {
                        // ask for feedback
                        prefs?.askedFeedback = true
                        fragmentActivity.supportFragmentManager.beginTransaction().apply {
                            val askFrag=AskReview()
                            askFrag.join = false
                            add(R.id.full_fragment_container, askFrag)
                            // The review screen fills the container, so the current fragment and
                            // the bottom navigation are hidden while it is on the back stack.
                            hide(fragment)
                            addToBackStack(null)
                            commit()
                        }
                        val bottomNavigation =
                            fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                        bottomNavigation.visibility = View.INVISIBLE
                    } else {
                        checkPushNotifications()
                    }
                }
        }

        // Keeps the chosen day but takes hour and minute from the time picker.
        selectedDayTime = Timestamp(
            replaceHourAndMinute(
                selectedDayTime.toDate(),
                binding.timePicker.hour,
                binding.timePicker.minute
            )
        )
        val geoHash = GeoFireUtils.getGeoHashForLocation(
            GeoLocation(
                selectedLatitude,
                selectedLongitude
            ),
            11
        )

        val timeZone = TimeZone.getDefault().toString()
        val selectedDate: Date = selectedDayTime.toDate()
        val dateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone(timeZone)
        // The round trip through the pattern drops seconds and milliseconds.
        val defaultTimeZoneDate: Date = dateFormat.parse(dateFormat.format(selectedDate))!!
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        // The same instant written as UTC wall time in "yyyy-MM-dd HH:mm".
        selectedDateUtc = dateFormat.format(defaultTimeZoneDate)

        val endTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // dateFormat is now in UTC, so the string parses back to the same instant.
        endTime.time = dateFormat.parse(selectedDateUtc)!!
        // Games last a fixed 120 minutes, so "2023-01-01 12:00" gives an end of "2023-01-01
        // 14:00".
        endTime.add(Calendar.MINUTE, 120)
        endDateUtc = dateFormat.format(endTime.time)
        saveGame(geoHash)
    }

    /**
     * Returns the value after createGame() has merged in the picker time.
     */
    private fun utcTimestamp() = selectedDayTime
}
