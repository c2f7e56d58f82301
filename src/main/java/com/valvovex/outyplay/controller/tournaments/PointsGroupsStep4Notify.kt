/*
 * Handles one participant's user document once it has been fetched. It first adds the points to
 * the participant's stored total, and for more than one point it also sends congratulations. The
 * message text uses the user's stored language, or English if none is stored. A push is sent only
 * when a token is stored, while an in-app unread notification is added in every case where points
 * exceed one.
 */
package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.sendPushNotification

internal class PointsGroupsStep4Notify(
    private val participant: DocumentSnapshot,
    private val points: Int,
    private val fragment: TournamentFragment,
) : (DocumentSnapshot) -> Unit {

    override fun invoke(participantSnapshot: DocumentSnapshot) {
        // The increment runs even when points is one or less, including zero or a negative value.
        DBRefs.usersRef.document(participant.id)
            .update("points", FieldValue.increment(points.toLong()))
        if (points > 1) {
            // A missing token becomes an empty string, which skips the push below.
            val fcmToken = participantSnapshot.getString("fcmToken") ?: ""
            val userLang = participantSnapshot.getString("language") ?: "en"
            val activity = fragment.fragmentActivity
            val notificationMsgTournament = activity.getStringForLocale(R.string.congratulations_tournament, userLang)
            val notificationMsgPoints = activity.getStringForLocale(R.string.congratulations_points, userLang, points.toString())
            if (fcmToken.isNotEmpty()) {
                // tournamentContext must be non-null at this point, or the !! throws.
                fragment.tournamentContext!!.sendPushNotification(fcmToken, notificationMsgTournament, notificationMsgPoints, emptyMap())
            }
            participant.id.addUnreadNotification(notificationMsgTournament, notificationMsgPoints, "earned_points")
        }
    }
}
