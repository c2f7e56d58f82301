/*
 * Sends another user a localized notice that a game is confirmed, run as a callback on that user's
 * profile snapshot. Strings resolve in the recipient's language. The body wording depends on
 * whether the game falls today, whether isDaysAfter(today, game, 1) holds, or neither, in which
 * case the formatted date is added. Each branch may push and always stores an unread notification.
 */
package com.valvovex.outyplay.recyclerview.item

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.convertSportNameLanguage
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.isDaysAfter
import com.valvovex.outyplay.utils.sendPushNotification
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Notifies the given user, unless it is the current user, that the game is confirmed. */
internal class ConfirmedGameNotifier(
    private val userId: String,
    private val game: Game,
    private val recycler: GameRecycler,
) : (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        // A missing token becomes empty, which later skips the push but not the stored notice.
        val otherUserToken = snapshot.getString("fcmToken") ?: ""
        // A missing preference counts as opted in; only an explicit false blocks the push.
        val notificationConfirmedGame = snapshot.getBoolean("notificationConfirmedGame") ?: true
        // Returns before any lookup or write, so the current user is never notified.
        if (userId == currentUser.uid) return

        val otherUserLanguage = snapshot.getString("language") ?: "en"
        // Months use the recipient's language, e.g. a game on March 5 formats as 5 Mar for en.
        val simpleDate = SimpleDateFormat("d MMM", Locale(otherUserLanguage))
        val gameDate = simpleDate.format(game.dayTime.toDate())
        // Both calendars use this device's clock and default time zone, not the recipient's.
        val today = Calendar.getInstance()
        val toDayGame = Calendar.getInstance().apply { time = game.dayTime.toDate() }
        // Freestyle leaves the type slot in the message empty.
        val gameType = if (game.type == "Freestyle") "" else game.type
        val notificationMessageTitle = getStringForLocale(
            recycler.context, R.string.confirmed_game_notification, otherUserLanguage,
        )

        when {
            // Year is checked too, since day-of-year alone would also match day 100 of next year.
            today.get(Calendar.YEAR) == toDayGame.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == toDayGame.get(Calendar.DAY_OF_YEAR) -> {
                val notificationMessage = getStringForLocale(
                    recycler.context, R.string.game_type_notification_today,
                    otherUserLanguage,
                    convertSportNameLanguage(game.sport, otherUserLanguage, recycler.activity),
                    gameType,
                    game.placeName,
                )
                // Push needs a non-empty token and the preference not false; its data carries
                // showMyGames = true.
                if (otherUserToken != "" && notificationConfirmedGame)
                    sendPushNotification(recycler.context, otherUserToken, notificationMessageTitle, notificationMessage, mapOf("showMyGames" to true))
                // Stored as type confirmed_game even when the push is skipped.
                addUnreadNotification(userId, notificationMessageTitle, notificationMessage, "confirmed_game")
            }

            isDaysAfter(today, toDayGame, 1) -> {
                val notificationMessage = getStringForLocale(
                    recycler.context, R.string.game_type_notification_tomorrow,
                    otherUserLanguage,
                    convertSportNameLanguage(game.sport, otherUserLanguage, recycler.activity),
                    gameType,
                    game.placeName,
                )
                if (otherUserToken != "" && notificationConfirmedGame)
                    sendPushNotification(recycler.context, otherUserToken, notificationMessageTitle, notificationMessage, mapOf("showMyGames" to true))
                addUnreadNotification(userId, notificationMessageTitle, notificationMessage, "confirmed_game")
            }

            else -> {
                // Only this wording receives gameDate, after sport, type and place.
                val notificationMessage = getStringForLocale(
                    recycler.context, R.string.game_type_notification,
                    otherUserLanguage,
                    convertSportNameLanguage(game.sport, otherUserLanguage, recycler.activity),
                    gameType,
                    game.placeName,
                    gameDate,
                )
                if (otherUserToken != "" && notificationConfirmedGame)
                    sendPushNotification(recycler.context, otherUserToken, notificationMessageTitle, notificationMessage, mapOf("showMyGames" to true))
                addUnreadNotification(userId, notificationMessageTitle, notificationMessage, "confirmed_game")
            }
        }
    }
}
