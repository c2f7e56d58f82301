/*
 * Reads all match documents of one game from Firestore, turns each into a MatchTournament and
 * hands the list to the fragment. The fragment's sportWithSets flag picks the layout: five pairs
 * of per-set scores, or one pair of overall scores, with the unused scoring slots set to 0. An
 * empty collection goes to setupMatchesView instead. An Exception thrown while reading, parsing or
 * handing off the list ends in noMatches and sometimes emptyResults. Firestore is awaited from the
 * calling coroutine, and every call back into the fragment is wrapped in
 * withContext(Dispatchers.Main).
 */
package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

suspend fun TournamentFragment.loadMatches(gameId: String, afterNewMatchesCreation: Boolean) {

    try {

        // Matches live in a subcollection named "matches" under the game's document.
        var matchesReference = DBRefs.gamesRef.document(gameId).collection("matches")

        // await suspends until the one-shot read finishes; a failed read throws and lands in the
        // catch block below.
        val matchesReferenceSnapshot = matchesReference.get().await()

        // No documents is a normal state and does not go to the error path.
        if (matchesReferenceSnapshot.documents.isNotEmpty()) {

            // The choice is made once for the whole list, so every match in one call gets the same
            // score layout.
            if (sportWithSets) {

                val matchesSnapshot : List<DocumentSnapshot> = matchesReferenceSnapshot.documents

                val matchesOfTournament = arrayListOf<MatchTournament>()

                // Matches are added in the order the query returned them; any reordering is left
                // to the receiving method.
                for (i in matchesSnapshot.indices) {

                    val childMatch = matchesSnapshot[i].data

                    val matchID: String = matchesSnapshot[i].id

                    // Firestore returns whole numbers as Long, hence the cast and toInt; a missing
                    // field, or one stored as another type such as Double, falls back to the
                    // default.
                    val team1: Int = (childMatch?.get("team1") as? Long)?.toInt() ?: 0
                    val team2: Int = (childMatch?.get("team2") as? Long)?.toInt() ?: 0
                    // A missing or non-Long set score becomes 1000, not 0.
                    val resultTeam1Set1: Int =
                        (childMatch?.get("resultTeam1Set1") as? Long)?.toInt() ?: 1000
                    val resultTeam2Set1: Int =
                        (childMatch?.get("resultTeam2Set1") as? Long)?.toInt() ?: 1000
                    val resultTeam1Set2: Int =
                        (childMatch?.get("resultTeam1Set2") as? Long)?.toInt() ?: 1000
                    val resultTeam2Set2: Int =
                        (childMatch?.get("resultTeam2Set2") as? Long)?.toInt() ?: 1000
                    val resultTeam1Set3: Int =
                        (childMatch?.get("resultTeam1Set3") as? Long)?.toInt() ?: 1000
                    val resultTeam2Set3: Int =
                        (childMatch?.get("resultTeam2Set3") as? Long)?.toInt() ?: 1000
                    val resultTeam1Set4: Int =
                        (childMatch?.get("resultTeam1Set4") as? Long)?.toInt() ?: 1000
                    val resultTeam2Set4: Int =
                        (childMatch?.get("resultTeam2Set4") as? Long)?.toInt() ?: 1000
                    val resultTeam1Set5: Int =
                        (childMatch?.get("resultTeam1Set5") as? Long)?.toInt() ?: 1000
                    val resultTeam2Set5: Int =
                        (childMatch?.get("resultTeam2Set5") as? Long)?.toInt() ?: 1000

                    val isCompleted: Boolean = childMatch?.get("completed") as? Boolean ?: false
                    // Missing type becomes "groups" and missing group becomes 1, so an incomplete
                    // document still reads as a group-stage match.
                    val typeMatch: String =
                        childMatch?.get("type") as? String ?: "groups"
                    val typeNumber: Int = (childMatch?.get("typeNumber") as? Long)?.toInt() ?: 0
                    val subGame: String = childMatch?.get("subGame") as? String ?: ""
                    val group: Int = (childMatch?.get("group") as? Long)?.toInt() ?: 1
                    val winner: Int = (childMatch?.get("winner") as? Long)?.toInt() ?: 0

                    // true marks a set-scored match; the two overall-score slots are filled with
                    // 0.
                    val match = MatchTournament(
                        true,
                        matchID,
                        team1,
                        team2,
                        0,
                        0,
                        resultTeam1Set1,
                        resultTeam2Set1,
                        resultTeam1Set2,
                        resultTeam2Set2,
                        resultTeam1Set3,
                        resultTeam2Set3,
                        resultTeam1Set4,
                        resultTeam2Set4,
                        resultTeam1Set5,
                        resultTeam2Set5,
                        isCompleted,
                        typeMatch,
                        typeNumber,
                        subGame,
                        group,
                        winner
                    )

                    matchesOfTournament.add(match)
                }

                // Fragment callbacks touch views, so they run on the main thread. An exception
                // thrown inside them is still caught below.
                withContext(Dispatchers.Main) {
                    loadSortedMatchesWithSets(
                        matchesOfTournament,
                        afterNewMatchesCreation,
                    )
                }

            } else {

                val matchesSnapshot : List<DocumentSnapshot> = matchesReferenceSnapshot.documents

                val matchesOfTournament = arrayListOf<MatchTournament>()

                for (i in matchesSnapshot.indices) {

                    val childMatch = matchesSnapshot[i].data

                    val matchID: String = matchesSnapshot[i].id

                    val team1: Int = (childMatch?.get("team1") as? Long)?.toInt() ?: 0
                    val team2: Int = (childMatch?.get("team2") as? Long)?.toInt() ?: 0
                    val resultTeam1: Int =
                        (childMatch?.get("resultTeam1") as? Long)?.toInt() ?: 1000
                    val resultTeam2: Int =
                        (childMatch?.get("resultTeam2") as? Long)?.toInt() ?: 1000

                    val isCompleted: Boolean = childMatch?.get("completed") as? Boolean ?: false
                    val typeMatch: String =
                        childMatch?.get("type") as? String ?: "groups"
                    val typeNumber: Int = (childMatch?.get("typeNumber") as? Long)?.toInt() ?: 0
                    val subGame: String = childMatch?.get("subGame") as? String ?: ""
                    val group: Int = (childMatch?.get("group") as? Long)?.toInt() ?: 1
                    val winner: Int = (childMatch?.get("winner") as? Long)?.toInt() ?: 0

                    // false marks a single-score match; all ten per-set slots are filled with 0.
                    val match = MatchTournament(
                        false,
                        matchID,
                        team1,
                        team2,
                        resultTeam1,
                        resultTeam2,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        isCompleted,
                        typeMatch,
                        typeNumber,
                        subGame,
                        group,
                        winner
                    )

                    matchesOfTournament.add(match)
                }

                withContext(Dispatchers.Main) {
                    loadSortedMatches(
                        matchesOfTournament,
                        afterNewMatchesCreation
                    )
                }
            }

        } else {

            withContext(Dispatchers.Main) {

                // afterNewMatchesCreation is still passed through so the view setup knows which
                // path called it.
                setupMatchesView(
                    afterNewMatchesCreation,
                )

            }
        }

    } catch (e: Exception) {

        // Also reached when a callback above throws, so the fragment may have been partly updated
        // before this runs.
        withContext(Dispatchers.Main) {
            noMatches(sportWithSets)

            // emptyResults is skipped only when both hold: the call follows match creation and
            // tournamentType is not 0. For example, true with type 2 skips it, while false with
            // any type runs it.
            if (!afterNewMatchesCreation || game.tournamentType == 0) {
                emptyResults()
            }
        }
    }

}
