package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.QuerySnapshot

internal class ParticipantCountHandler(
    private val fragment: TournamentFragment
) : (QuerySnapshot) -> Unit {

    override fun invoke(snapshot: QuerySnapshot) {
        // Both the empty case and the below-threshold case lead to the same placeholder. For
        // example, with peopleNeeded 8, seven participants keep the placeholder and eight show the
        // button.
        when {
            // If we have at least one participant
            snapshot.documents.isNotEmpty() -> {
                // If #participants >= peopleNeeded => show the "Create Matches" button
                if (snapshot.documents.size >= fragment.game.peopleNeeded) {
                    fragment.showCreateMatches(true)
                } else {
                    // Otherwise, show the placeholder
                    fragment.emptyTeamsMatches()
                }
            }
            else -> {
                // No participants at all => placeholder
                fragment.emptyTeamsMatches()
            }
        }
    }
}
