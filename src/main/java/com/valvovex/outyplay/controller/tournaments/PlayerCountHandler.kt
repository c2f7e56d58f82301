package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.QuerySnapshot

/**
 * Handles the participants snapshot for a non-organizer:
 *  - shows the empty-matches label once enough participants joined
 *  - otherwise shows the players placeholder
 */
internal class PlayerCountHandler(
    private val fragment: TournamentFragment
) : (QuerySnapshot?) -> Unit {
    override fun invoke(snapshot: QuerySnapshot?) {
        // A null snapshot counts as zero players and takes the placeholder branch.
        val playersSize = snapshot?.documents?.size ?: 0

        when {
            // This is checked before the threshold, so an empty list still shows the placeholder
            // even when peopleNeeded is 0.
            playersSize <= 0 -> {
                // No players yet
                fragment.emptyTeamsMatchesPlayers(true)
            }
            // Reached only with one or more players. For example, with peopleNeeded 4, four or
            // more players show the label, while one to three keep the placeholder.
            playersSize >= fragment.game.peopleNeeded -> {
                // Enough participants: show the empty-matches label
                fragment.displayEmptyMatchesLabel()
            }
            else -> {
                // Partial participation; placeholder
                fragment.emptyTeamsMatchesPlayers(true)
            }
        }
    }
}
