/*
 * Completes the tournament through the fragment once the snapshot holds at least numberOfGames
 * documents; a smaller snapshot does nothing.
 */
package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.QuerySnapshot

class RoundRobinCompletionHandler(
    private val numberOfGames: Int,
    private val fragment: TournamentFragment
) : (QuerySnapshot) -> Unit {
    override fun invoke(it: QuerySnapshot) {
        if (it.documents.size >= numberOfGames){
            fragment.completeTournament()
        }
    }
}
