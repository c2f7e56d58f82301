/*
 * Reacts to a Firestore document snapshot by either continuing the stored invitation through
 * FetchedParticipantsHandler or discarding it.
 */
package com.valvovex.outyplay.controller.profile

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.model.fetchGameParticipants
import com.valvovex.outyplay.prefs

internal object BranchInvitationSnapshotHandler : (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        // Continues only when the document is absent and the stored inviter is in neither block
        // list; any other case clears both stored values.
        if (!snapshot.exists() && prefs?.branchInvitedBy !in blockedUsers && prefs?.branchInvitedBy !in blockedByUsers)
            fetchGameParticipants(prefs?.branchGameId ?: "", FetchedParticipantsHandler)
        else {
            prefs?.branchInvitedBy = ""
            prefs?.branchGameId = ""
        }
    }
}
