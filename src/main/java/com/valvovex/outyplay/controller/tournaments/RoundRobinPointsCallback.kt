/*
 * Hands out ranking points for a finished round robin, guarded by the game's pointsAssigned flag.
 * When the flag is unset, it sets the flag. Then, for each result, it finds that team's
 * participants and adds the points for its list position to each user's points. resultsPoints must
 * be in final ranking order, because the list index chooses the points. Users who earn more than
 * one point also get a localized push and an unread in-app notification.
 */
package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.sendPushNotification

class RoundRobinPointsCallback(private val fragment: TournamentFragment,private val resultsPoints:List<Result> ) : (DocumentSnapshot) -> Unit {
    override fun invoke(document: DocumentSnapshot) {
        // A missing flag counts as false, so a game without the field is treated as not yet
        // scored.
        val pointsAssigned = document.getBoolean("pointsAssigned") ?: false
        if (!pointsAssigned) {
            // Segna i punti come assegnati per evitare doppie assegnazioni
            DBRefs.gamesRef.document(fragment.game.id).update(mapOf("pointsAssigned" to true))

            resultsPoints.forEachIndexed { index, result ->
                // Prende i punti configurati in base alla posizione, 1 oltre la fine della distribuzione
                val points = if (index < fragment.pointsDistribution.size) fragment.pointsDistribution[index].toInt() else 1

                // Cerca i partecipanti della squadra
                DBRefs.gamesRef.document(fragment.game.id).collection("participants")
                    .whereEqualTo("team", result.teamNumber)
                    .get().addOnSuccessListener { snapshot ->
                        snapshot.documents.forEach { player ->
                            DBRefs.usersRef.document(player.id).get().addOnSuccessListener { userInfo ->
                                // assegno i punti al player/utente
                                DBRefs.usersRef.document(player.id).update("points", FieldValue.increment(points.toLong()))

                                // Users who get 1 point or fewer are not notified, and this
                                // includes the fallback value.
                                if (points > 1) {
                                    // With no token, the push is skipped, but the unread
                                    // notification below is still stored.
                                    val fcmToken = userInfo.getString("fcmToken") ?: ""
                                    val lang = userInfo.getString("language") ?: "en"

                                    val titleNotification = getStringForLocale(fragment.fragmentActivity, R.string.congratulations_tournament, lang)
                                    val messageNotification = getStringForLocale(fragment.fragmentActivity, R.string.congratulations_points, lang, points.toString())

                                    if (fcmToken.isNotEmpty()) {
                                        // This throws if tournamentContext is null when the
                                        // callback runs.
                                        sendPushNotification(fragment.tournamentContext!!, fcmToken, titleNotification, messageNotification, emptyMap())
                                    }
                                    addUnreadNotification(player.id, titleNotification, messageNotification, "earned_points")
                                }
                            }
                        }
                    }
            }
        }
    }

}
