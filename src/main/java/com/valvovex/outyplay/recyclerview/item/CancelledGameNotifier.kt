/*
 * Builds and delivers a cancelled-game notice to the user `userId`, with `invoke` receiving that
 * user's Firestore document as a callback. It reads the token and language from the document and
 * the game data from `recycler`. It then picks a body for today, for the `isDaysAfter` offset of
 * 1, or for any other date. Each branch sends a push only when a token exists, and always stores
 * an unread record typed "cancelled_game".
 */
package com.valvovex.outyplay.recyclerview.item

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

class CancelledGameNotifier (private val userId: String, private val recycler: UserGameRecycler): Function1<DocumentSnapshot, Unit> {

    override fun invoke(document: DocumentSnapshot) {
        // A missing or non-String token becomes empty, so the push calls below are skipped while
        // the unread record is still written.
        val fcmToken = document.data?.get("fcmToken") as? String ?: ""
        // Nothing is sent when the target is the signed-in user.
        if (userId != currentUser.uid) {
            // Defaults to "en" and drives both the date locale and the string lookups.
            val language = document.data?.get("language") as? String ?: "en"
            val gameDate = recycler.game.dayTime.toDate()
            // Month names follow the recipient's language, e.g. "5 March" for "en"; only the last
            // branch uses this.
            val dateFormat = SimpleDateFormat("d MMMM", Locale(language))
            val formattedDate = dateFormat.format(gameDate)
            // Both calendars use the device's default time zone, so "today" is judged locally, not
            // in the recipient's zone.
            val currentDateCalendar: Calendar = Calendar.getInstance()
            val gameDateCalendar: Calendar = Calendar.getInstance()
            gameDateCalendar.time = gameDate
            // The same title is shared by all three branches; only the body differs.
            val unjoinedNotification = getStringForLocale(recycler.context, R.string.cancelled_game_notification, language)
            // Both YEAR and DAY_OF_YEAR must match; day of year alone would also match the same
            // date in another year.
            if (currentDateCalendar.get(Calendar.YEAR) == gameDateCalendar.get(Calendar.YEAR) && currentDateCalendar.get(
                    Calendar.DAY_OF_YEAR) == gameDateCalendar.get(Calendar.DAY_OF_YEAR)) {
                // Template arguments are the sport name converted to the recipient's language, the
                // game type and the place name.
                val today = getStringForLocale(recycler.context, R.string.game_type_notification_today, language,
                    convertSportNameLanguage(recycler.game.sport, language, recycler.activity), recycler.game.type, recycler.game.placeName)
                // The showMyGames flag travels with the push as extra data.
                if (fcmToken != "") sendPushNotification(recycler.context, fcmToken, unjoinedNotification, today, mapOf("showMyGames" to true))
                addUnreadNotification(userId, unjoinedNotification, today, "cancelled_game")
            } else if (isDaysAfter(currentDateCalendar, gameDateCalendar, 1)) {
                val tomorrow = getStringForLocale(recycler.context, R.string.game_type_notification_tomorrow, language, convertSportNameLanguage(recycler.game.sport, language, recycler.activity), recycler.game.type, recycler.game.placeName)
                if (fcmToken != "") sendPushNotification(recycler.context, fcmToken, unjoinedNotification, tomorrow, mapOf("showMyGames" to true))
                addUnreadNotification(userId, unjoinedNotification, tomorrow, "cancelled_game")
            }  else {
                val gameTypeNotification = getStringForLocale(
                    recycler.context, R.string.game_type_notification, language,
                    convertSportNameLanguage(recycler.game.sport, language, recycler.activity),
                    recycler.game.type, recycler.game.placeName, formattedDate
                )
                if (fcmToken != "") sendPushNotification(recycler.context, fcmToken, unjoinedNotification, gameTypeNotification, mapOf("showMyGames" to true))
                addUnreadNotification(userId, unjoinedNotification, gameTypeNotification, "cancelled_game")
            }
        }
    }
}
