/*
 * For each participant document in the query result, fetches the user document with the same id
 * and passes it to PointsGroupsStep4Notify with the shared points value.
 */
package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.QuerySnapshot
import com.valvovex.outyplay.utils.DBRefs

internal class PointsGroupsStep4Query(
    private val points: Int,
    private val fragment: TournamentFragment,
) : (QuerySnapshot) -> Unit {

    override fun invoke(participants: QuerySnapshot) {
        participants.documents.forEach { participant ->
            DBRefs.usersRef.document(participant.id).get().addOnSuccessListener(PointsGroupsStep4Notify(participant, points, fragment))
        }
    }
}
