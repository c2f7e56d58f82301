/*
 * Handles a fetched participant list for the stored invitation: a current user already taking part
 * just clears the stored inviter and game id, otherwise an invitation document is written under
 * the user and the stored values are cleared once the write succeeds or fails.
 */
package com.valvovex.outyplay.controller.profile

import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.DBRefs

internal object FetchedParticipantsHandler : (Any) -> Unit {
    override fun invoke(fetchedParticipants: Any) {
        @Suppress("UNCHECKED_CAST")
        val participants = fetchedParticipants as? MutableList<GameParticipant> ?: return
        if (participants.any { it.participantId == currentUser.uid }) {
            // Già partecipante: cleanup prefs, nessuna azione.
            prefs?.branchInvitedBy = ""
            prefs?.branchGameId = ""
            return
        }
        // Salva l'invito dell'utente con accepted = 0.
        DBRefs.usersRef.document(currentUser.uid).collection("invitations")
            .document(prefs?.branchGameId ?: "")
            .set(mapOf("invitedBy" to prefs?.branchInvitedBy, "accepted" to 0))
            .addOnSuccessListener { ClearBranchPrefsOnSuccess(it) }
            .addOnFailureListener {
                prefs?.branchInvitedBy = ""
                prefs?.branchGameId = ""
            }
    }
}
