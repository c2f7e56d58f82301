/*
 * Builds and delivers one participant's notice that a tournament is confirmed, as the success
 * listener for that participant's user-document read. It reads token, preference, attendance and
 * language, chooses a today, tomorrow or dated message from the game's time, then pushes and
 * records an unread notification. Only the title string and the stored category differ from the
 * game notifier; chatLogContext must be non-null when the read completes because each lookup uses
 * !!.
 */
package com.valvovex.outyplay.controller.games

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

internal class TournamentAcceptParticipantNotifier(
    private val participantId: String,
    private val gameToAdd: Game,
    private val chatFragment: ChatFragment
) : (DocumentSnapshot) -> Unit {

    override fun invoke(document: DocumentSnapshot) {
        // Defaults: a missing token means no push, the preference counts as enabled, and a missing
        // attending flag skips the user.
        val token = document.getString("fcmToken") ?: ""
        val notificationEnabled = document.getBoolean("notificationConfirmedGame") ?: true
        val isAttending = document.getBoolean("attending") ?: false
        // The current user is never notified, nor is anyone not marked attending.
        if (participantId == currentUser.uid || !isAttending) {
            return
        }

        val language = document.getString("language") ?: "en"
        val date = gameToAdd.dayTime.toDate()
        val dateFormat = SimpleDateFormat("d MMMM", Locale(language))
        val formattedDate = dateFormat.format(date)
        // A Freestyle type is blanked so the message shows no type.
        val gameT = if (gameToAdd.type == "Freestyle") "" else gameToAdd.type

        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        calendar2.time = date

        val title = getStringForLocale(
            chatFragment.chatLogContext!!,
            R.string.confirmed_tournament_notification,
            language
        )

        // calendar1 is now and calendar2 the event, both in the default time zone; year and day of
        // year must both match for today.
        val sameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
        val sameDay = calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
        val tomorrow =
            isDaysAfter(calendar1, calendar2, 1)

        // The order matters: a same-day event takes the today text before tomorrow is tested; only
        // the dated text gets formattedDate, such as "5 March" for "en".
        val message = when {
            sameYear && sameDay -> getStringForLocale(
                chatFragment.chatLogContext!!,
                R.string.game_type_notification_today,
                language,
                convertSportNameLanguage(
                    gameToAdd.sport,
                    language,
                    chatFragment.fragmentActivity
                ),
                gameT,
                gameToAdd.placeName
            )

            tomorrow -> getStringForLocale(
                chatFragment.chatLogContext!!,
                R.string.game_type_notification_tomorrow,
                language,
                convertSportNameLanguage(
                    gameToAdd.sport,
                    language,
                    chatFragment.fragmentActivity
                ),
                gameT,
                gameToAdd.placeName
            )

            else -> getStringForLocale(
                chatFragment.chatLogContext!!,
                R.string.game_type_notification,
                language,
                convertSportNameLanguage(gameToAdd.sport, language, chatFragment.fragmentActivity),
                gameT,
                gameToAdd.placeName,
                formattedDate
            )
        }

        if (token.isNotEmpty() && notificationEnabled) {
            sendPushNotification(
                chatFragment.chatLogContext!!,
                token,
                title,
                message,
                mapOf("showMyGames" to true)
            )
        }
        // Stored under "confirmed_tournament" whether or not the push was sent.
        addUnreadNotification(participantId, title, message, "confirmed_tournament")
    }
}
