/*
 * Handles a query result of participants for a newly created tournament game. For each participant
 * it fetches the user document, writes an attending entry under the game and a game entry under
 * the user, and then, for users other than the current one, builds a localized title and body,
 * sends a push and records an unread notification. Fetches run independently, so their callbacks
 * can finish in any order.
 */
package com.valvovex.outyplay.controller.home

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.valvovex.outyplay.R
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

internal class ParticipantsNotifier(
    private val bs: NewGameBs,
    private val doc: DocumentSnapshot
) : ((QuerySnapshot) -> Unit) {
    override fun invoke(snapshot: QuerySnapshot) {
        if (!snapshot.isEmpty) {
            // The index is fixed before the asynchronous fetch, so participantNumber runs 1 to n
            // in snapshot order whatever order the callbacks complete in.
            for ((index, participant) in snapshot.withIndex()) {
                val userId = participant.id
                // All work for a user happens only on a successful fetch; if the fetch fails, that
                // user gets neither the database entries nor a notification.
                DBRefs.usersRef.document(userId).get()
                    .addOnSuccessListener { userDoc ->
                        DBRefs.gamesRef.document(bs.gameId)
                            .collection("participants")
                            .document(userId)
                            .set(
                                mapOf(
                                    "attending" to true,
                                    "hasEquipment1" to false,
                                    "hasEquipment2" to false,
                                    "hasEquipment3" to false,
                                    "hasEquipment4" to false,
                                    "hasEquipment5" to false,
                                    "hasEquipment6" to false,
                                    "willPlay" to true,
                                    "participantNumber" to index + 1
                                )
                            )
                        // Both writes are fire-and-forget; their results are not awaited or
                        // checked.
                        DBRefs.usersRef.document(userId).collection("games").document(bs.gameId)
                            .set(mapOf("attending" to true, "unread" to 0, "unreadPhotos" to 0, "future" to true))
                        val token = (userDoc.data?.get("fcmToken") as? String) ?: ""
                        // The current user still gets both entries but is never notified.
                        if (userId != currentUser.uid) {
                            // The language, defaulting to "en", sets the sport name translation,
                            // the date format locale and the string resources.
                            val language =
                                (userDoc.data?.get("language") as? String)
                                    ?: "en"
                            val sportName =
                                convertSportNameLanguage(
                                    bs.selectedSport,
                                    language,
                                    bs.fragmentActivity
                                )
                            val gameDate = bs.selectedDayTime.toDate()
                            // The pattern gives the day number and full month name in the user's
                            // language, e.g. "5 March" for English.
                            val gameDateStringForLanguage = SimpleDateFormat(
                                "d MMMM",
                                Locale(language)
                            ).format(gameDate)

                            // check if game is today or tomorrow
                            val today = Calendar.getInstance()
                            // "Today" comes from the device's current time and default calendar,
                            // not the recipient's.
                            val selectedCal = Calendar.getInstance().apply { time = gameDate }
                            val title = getStringForLocale(
                                bs.fragmentActivity,
                                R.string.tournament_match_created_notification,
                                language
                            )
                            // Three templates: same year and day of year uses the today text,
                            // isDaysAfter with 1 uses the tomorrow text, and any other date uses
                            // the general text with the formatted date appended.
                            val body = when {
                                today.get(Calendar.YEAR) == selectedCal.get(Calendar.YEAR) &&
                                        today.get(Calendar.DAY_OF_YEAR) == selectedCal.get(Calendar.DAY_OF_YEAR) ->
                                    getStringForLocale(
                                        bs.fragmentActivity,
                                        R.string.game_type_notification_today,
                                        language,
                                        sportName,
                                        bs.tournamentGame.type,
                                        bs.tournamentGame.placeName
                                    )

                                isDaysAfter(today, selectedCal, 1) ->
                                    getStringForLocale(
                                        bs.fragmentActivity,
                                        R.string.game_type_notification_tomorrow,
                                        language,
                                        sportName,
                                        bs.tournamentGame.type,
                                        bs.tournamentGame.placeName
                                    )

                                else ->
                                    getStringForLocale(
                                        bs.fragmentActivity,
                                        R.string.game_type_notification,
                                        language,
                                        sportName,
                                        bs.tournamentGame.type,
                                        bs.tournamentGame.placeName,
                                        gameDateStringForLanguage
                                    )
                            }
                            // With no token the push is skipped, but the unread notification below
                            // is still recorded.
                            if (token != "") {
                                // newGameContext must be non-null here or the !! throws.
                                sendPushNotification(
                                    bs.newGameContext!!,
                                    token,
                                    title,
                                    body,
                                    mapOf("showExplore" to true)
                                )
                            }
                            addUnreadNotification(userId, title, body, "tournament_match_created")
                        }

                    }
            }
        }
    }
}
