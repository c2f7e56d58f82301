/*
 * Sets the current user's invitation for a game to accepted = 2 when the fetched snapshot exists.
 */
package com.valvovex.outyplay.recyclerview.item

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs

internal class HideGameInvitationHandler(
    private val game: Game
) : (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        // A missing snapshot writes nothing; update cannot create a document.
        if (snapshot.exists())
            DBRefs.usersRef
                .document(currentUser.uid)
                .collection("invitations")
                .document(game.id)
                .update(mapOf("accepted" to 2))
    }
}
