/*
 * Builds and delivers a notice to a game's creator when userId is not the signed-in user. invoke
 * reads the recipient's push token and language from the fetched document. It picks a title that
 * reads as a request or as a join. It then picks a message worded for a game today, tomorrow, or
 * on a later date, which also carries a short date. A push goes out only when a token is present,
 * and an unread notification tagged as a request or a join is stored for userId in every branch.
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

// Tells the game creator that the current user joined the game or asked to join it
class CreatorNotifier(private val userId: String, private val game: Game, private val recycler: GameRecycler): (DocumentSnapshot) -> Unit {
    override fun invoke(user: DocumentSnapshot) {
        // A missing token becomes an empty string, which later skips the push but still lets the
        // in-app notification be stored.
        val fcmToken = user.getString("fcmToken")?:""
        // Skips everything when the recipient is the signed-in user, so joining your own game
        // produces no notice.
        if (userId != currentUser.uid) {
            // A missing language falls back to "en"; the same code sets the date locale and
            // selects the localized strings.
            val language = user.getString("language")?:"en"
            // Short month pattern, e.g. a game on 5 March formats as "5 Mar" in English; only the
            // later-date message uses it.
            val dateFormatter = SimpleDateFormat("d MMM", Locale(language))
            val gameDateTimestamp = dateFormatter.format(game.dayTime.toDate())

            val dateNow = Calendar.getInstance()
            val gameDate = Calendar.getInstance()
            gameDate.time = game.dayTime.toDate()

            // Freestyle games leave the type word out of the message.
            val gameType =
                if (game.type == "Freestyle") ""
                else game.type

            // Reads as a request when the game is in session 2 or needs approval and nobody
            // invited the current user; any other case reads as a plain join.
            val title = if ((game.session == 2 || game.needsApproval) && game.invitedBy == "") R.string.user_requested_tournament else R.string.user_joined
            val formattedTitle = recycler.context.getStringForLocale(title, language, currentUser.username)
            // Same calendar day in the device's default time zone: both year and day-of-year must
            // match, so 1 Jan 2024 and 1 Jan 2025 do not count as today.
            if (dateNow.get(Calendar.YEAR) == gameDate.get(Calendar.YEAR) && dateNow.get(Calendar.DAY_OF_YEAR) == gameDate.get(Calendar.DAY_OF_YEAR)) {
                val formattedMessage = recycler.context.getStringForLocale(R.string.game_type_notification_today,
                    language, convertSportNameLanguage(game.sport, language, recycler.activity), gameType, game.placeName)
                // An empty token means there is no device to push to, so only the stored
                // notification below remains.
                if (fcmToken != "") {
                    recycler.context.sendPushNotification(fcmToken,
                        formattedTitle, formattedMessage, mapOf("showMyGames" to true))
                }

                // Repeats the title's condition, so the stored type always agrees with the title
                // wording.
                if ((game.session == 2 || game.needsApproval) && game.invitedBy=="") {
                    addUnreadNotification(userId, formattedTitle,  formattedMessage, "user_requested_game", currentUser.uid)
                } else addUnreadNotification(userId, formattedTitle,  formattedMessage, "user_joined_game", currentUser.uid)
            } else if (isDaysAfter(dateNow, gameDate, 1)) {
                // Taken when isDaysAfter reports the game one day after now; this message carries
                // no date.
                val formattedMessage = recycler.context.getStringForLocale(R.string.game_type_notification_tomorrow,
                    language, convertSportNameLanguage(game.sport, language, recycler.activity), gameType, game.placeName)
                if (fcmToken != "") {
                    recycler.context.sendPushNotification(
                        fcmToken, formattedTitle,
                        formattedMessage, mapOf("showMyGames" to true)
                    )
                }

                if ((game.session == 2 || game.needsApproval) && game.invitedBy=="") {
                    addUnreadNotification(userId, formattedTitle,  formattedMessage, "user_requested_game", currentUser.uid)
                } else addUnreadNotification(userId, formattedTitle,  formattedMessage, "user_joined_game", currentUser.uid)
            } else {
                // Every other date, earlier or further ahead, gets the generic message with the
                // short date appended.
                val formattedMessage = recycler.context.getStringForLocale(R.string.game_type_notification, language,
                    convertSportNameLanguage(game.sport, language, recycler.activity), gameType, game.placeName, gameDateTimestamp)
                if (fcmToken != "") {
                    recycler.context.sendPushNotification(
                        fcmToken, formattedTitle,
                        formattedMessage, mapOf("showMyGames" to true)
                    )
                }

                if ((game.session == 2 || game.needsApproval) && game.invitedBy=="") {
                    addUnreadNotification(userId, formattedTitle,  formattedMessage, "user_requested_game", currentUser.uid)
                } else addUnreadNotification(userId, formattedTitle,  formattedMessage, "user_joined_game", currentUser.uid)
            }
        }
    }
}
