/*
 * Returns a callback that takes a participant's user snapshot, builds a localized title and body
 * announcing the created tournament matches, and delivers them. The body is picked by comparing
 * today with the game date: same day, next day, or otherwise with the day and month. A push is
 * sent only when the snapshot holds a token, while an unread notification is recorded either way.
 * Nothing happens when the participant is the current user.
 */
package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.model.convertSportNameLanguage
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.isDaysAfter
import com.valvovex.outyplay.utils.sendPushNotification
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Builds the callback that notifies a participant (other than the current user) that the tournament matches were created.
 */
fun sendNotificationForCreatedMatches(participant: String, fragment: TournamentFragment): (DocumentSnapshot) -> Unit = { snapshot ->
    val fcmToken = snapshot.getString("fcmToken") ?: ""
    if (participant != currentUser.uid) {
        // A missing language falls back to "en", which also sets the locale of the day-month
        // format below.
        val userLanguage = snapshot.getString("language") ?: "en"
        val tournamentDate = fragment.game.dayTime.toDate()
        val tournamentDayMonth = SimpleDateFormat("d MMMM", Locale(userLanguage)).format(tournamentDate)
        val calendarToday = Calendar.getInstance()
        val calendarTournament = Calendar.getInstance().apply { time = tournamentDate }

        // tournamentContext must be non-null here, or the !! throws.
        val context = fragment.tournamentContext!!
        val title = getStringForLocale(context, R.string.matches_created_notification, userLanguage)
        val body = when {
            // Matching both year and day of year means the game is today; day of year alone would
            // also match the same date in other years.
            calendarToday.get(Calendar.YEAR) == calendarTournament.get(Calendar.YEAR) &&
                    calendarToday.get(Calendar.DAY_OF_YEAR) == calendarTournament.get(Calendar.DAY_OF_YEAR) ->
                getStringForLocale(context, R.string.game_type_notification_today, userLanguage,
                    convertSportNameLanguage(fragment.game.sport, userLanguage, fragment.fragmentActivity), fragment.game.type, fragment.game.placeName)

            isDaysAfter(calendarToday, calendarTournament, 1) ->
                getStringForLocale(context, R.string.game_type_notification_tomorrow, userLanguage,
                    convertSportNameLanguage(fragment.game.sport, userLanguage, fragment.fragmentActivity), fragment.game.type, fragment.game.placeName)

            else ->
                getStringForLocale(context, R.string.game_type_notification, userLanguage,
                    convertSportNameLanguage(fragment.game.sport, userLanguage, fragment.fragmentActivity), fragment.game.type, fragment.game.placeName, tournamentDayMonth)
        }
        // An empty token, including a missing field, skips only the push, and the unread
        // notification below is still added.
        if (fcmToken.isNotEmpty()) {
            sendPushNotification(context, fcmToken, title, body, mapOf("showMyGames" to true))
        }
        addUnreadNotification(participant, title, body, "tournament_matches_created")
    }
}
