/*
 * Sends a game-confirmed notice to each participant other than the signed-in user. invoke reads
 * the participant's token, language and notificationConfirmedGame preference. It builds one fixed
 * title and a message worded for a game today, tomorrow, or on a later date, where the later-date
 * message shows the full month name. A push goes out only when a token exists and the preference
 * is not false. The unread notification is stored in every branch whatever the preference says.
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

// Tells an attending participant, in their own language, that the game has been confirmed
class JoinGameNotifier(private val participantId: String, private val game: Game, private val recycler: GameRecycler): (DocumentSnapshot) -> Unit {
    /**
     * Runs once per fetched participant document. Nothing is sent to the current user; the caller
     * hands in attending participants only.
     */
    override fun invoke(user: DocumentSnapshot) {
        val fcmToken = user.getString("fcmToken")?:""
        // A missing preference counts as opted in; only an explicit false suppresses the push.
        val confirmedGame = user.getBoolean("notificationConfirmedGame")?:true
        if (participantId != currentUser.uid) {
            val language = user.getString("language")?:"en"
            // Full month name, e.g. "5 March" in English, unlike the short month in
            // CreatorNotifier; only the later-date message uses it.
            val simpleDateFormat = SimpleDateFormat("d MMMM", Locale(language))
            val timestampString = simpleDateFormat.format(game.dayTime.toDate())
            // Freestyle games leave the type word out of the message.
            val gameType =
                if (game.type == "Freestyle") ""
                else game.type

            val dateNow = Calendar.getInstance()
            val gameDate = Calendar.getInstance()
            gameDate.time = game.dayTime.toDate()

            // The title takes no format arguments, so it is the same in every date branch.
            val formattedTitle = recycler.context.getStringForLocale(R.string.confirmed_tournament_notification, language)
            // Same calendar day in the default time zone; both year and day-of-year must match.
            if (dateNow.get(Calendar.YEAR) == gameDate.get(Calendar.YEAR) && dateNow.get(Calendar.DAY_OF_YEAR) == gameDate.get(Calendar.DAY_OF_YEAR)) {
                val formattedMessage = recycler.context.getStringForLocale(R.string.game_type_notification_today,
                    language, convertSportNameLanguage(game.sport, language, recycler.activity), gameType, game.placeName)
                // Both a token and the opt-in are needed for a push; the stored notice below does
                // not depend on either.
                if (fcmToken.isNotEmpty() && confirmedGame) {
                    recycler.context.sendPushNotification(fcmToken,
                        formattedTitle, formattedMessage, mapOf("showMyGames" to true))
                }
                // Stored even when the push was skipped, and called without the sender id that the
                // join notices pass.
                addUnreadNotification(participantId, formattedTitle,  formattedMessage, "confirmed_tournament")
            } else if (isDaysAfter(dateNow, gameDate, 1)) {
                // Taken when isDaysAfter reports the game one day after now; this message carries
                // no date.
                val formattedMessage = recycler.context.getStringForLocale(R.string.game_type_notification_tomorrow,
                    language, convertSportNameLanguage(game.sport, language, recycler.activity), gameType, game.placeName)
                if (fcmToken.isNotEmpty() && confirmedGame) {
                    recycler.context.sendPushNotification(fcmToken,
                        formattedTitle, formattedMessage, mapOf("showMyGames" to true))
                }
                addUnreadNotification(participantId, formattedTitle,  formattedMessage, "confirmed_tournament")
            } else {
                // Every other date, past or further ahead, gets the generic message with the full
                // date.
                val formattedMessage = recycler.context.getStringForLocale(R.string.game_type_notification, language,
                    convertSportNameLanguage(game.sport, language, recycler.activity), gameType, game.placeName, timestampString)
                if (fcmToken.isNotEmpty() && confirmedGame) {
                    recycler.context.sendPushNotification(fcmToken,
                        formattedTitle, formattedMessage, mapOf("showMyGames" to true))
                }
                addUnreadNotification(participantId, formattedTitle,  formattedMessage, "confirmed_tournament")
            }
        }
    }
}
