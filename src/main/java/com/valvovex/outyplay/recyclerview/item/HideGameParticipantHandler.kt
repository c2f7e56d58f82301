/*
 * Marks the current user as not attending a game in its participants subcollection, choosing
 * update or set by whether the passed snapshot exists.
 */
package com.valvovex.outyplay.recyclerview.item

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs

internal class HideGameParticipantHandler(
    private val game: Game
) : (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        // An existing entry keeps its other fields and gains invitation = 2. Otherwise set creates
        // a document holding only attending = false, since update would fail on a missing one.
        if (snapshot.exists())
            DBRefs.gamesRef
                .document(game.id)
                .collection("participants")
                .document(currentUser.uid)
                .update(
                    mapOf(
                        "attending" to false,
                        "invitation" to 2
                    )
                )
        else
            DBRefs.gamesRef
                .document(game.id)
                .collection("participants")
                .document(currentUser.uid)
                .set(mapOf("attending" to false))
    }
}
