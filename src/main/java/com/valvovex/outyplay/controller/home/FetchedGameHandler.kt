/*
 * Decides whether one fetched game from a Firestore document change joins the home list. Inside
 * HomeFragment.apply it loads the game's participants. It then stops if the current user is among
 * them, if the creator is in blockedUsers or blockedByUsers, if the document lacks a "place"
 * point, if the game is beyond the user's radius or not future, or if an equal row already exists.
 * A game that passes gets a filtered participant list and is appended to arrGames and items at the
 * same index. The list is then redrawn with populateGames, and addParticipantsListener is
 * attached.
 */
package com.valvovex.outyplay.controller.home

import android.location.Location

import com.google.firebase.firestore.DocumentChange
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGameParticipants
import com.valvovex.outyplay.recyclerview.item.GameRecycler

internal class FetchedGameHandler(
    private val diff: DocumentChange,
    private val homeFragment: HomeFragment
) : (Any) -> Unit {

    override fun invoke(fetchedGame: Any) {
        // The as cast throws ClassCastException when the callback value is not a Game.
        val game = fetchedGame as Game

        homeFragment.apply {

            fetchGameParticipants(diff.document.id) { fetchedParticipants ->

                (fetchedParticipants as? MutableList<GameParticipant>)?.let { participants ->

                    // Skip games the current user already takes part in
                    if (participants.any { participant ->
                            participant.participantId == currentUser.uid
                        }) {
                        // This return leaves only the participants callback, so nothing about this
                        // game is shown.
                        return@fetchGameParticipants
                    }

                    if (!blockedUsers.contains(game.createdBy) && !blockedByUsers.contains(
                            game.createdBy
                        )
                    ) {
                        // A document with no "place" GeoPoint is never shown. The point becomes a
                        // Location so distanceTo can give metres from center; 12500 m divided by
                        // 1000 is 12.5 km, which fails a gamesRadius of 10.
                        diff.document.getGeoPoint("place")?.let { geoPoint ->

                            val location = Location("coordinated").apply {
                                latitude = geoPoint.latitude
                                longitude = geoPoint.longitude
                            }



                            // Distance in km compared against the user's search radius
                            if (((center.distanceTo(location) / 1000) <= currentUser.gamesRadius) && game.future) {

                                // The duplicate check relies on how GameRecycler defines equality.
                                if (!items.contains(
                                        GameRecycler(
                                            game,
                                            homeActivity,
                                            currentView,
                                            homeContext!!,
                                            this,
                                            this,
                                            launcherNotifications
                                        )
                                    )
                                ) {

                                    // Only attending participants with gameRequest 1 are kept. For
                                    // session 2 the next step rebuilds the list using
                                    // tournamentRequest instead, so someone with gameRequest 1 but
                                    // tournamentRequest 0 is dropped there.
                                    game.participants = participants.filter { it.attending && it.gameRequest == 1 }.toMutableList()

                                    if (game.session == 2) {

                                        game.participants = participants.filter { it.attending && it.tournamentRequest == 1 }.toMutableList()

                                    }

                                    // arrGames and items grow together, so a game and its row
                                    // share an index, which the participant handlers later use as
                                    // gameIndex.
                                    arrGames.add(game)

                                    items.add(
                                        GameRecycler(
                                            game,
                                            homeActivity,
                                            currentView,
                                            homeContext!!,
                                            this,
                                            this,
                                            launcherNotifications
                                        )
                                    )

                                    populateGames()

                                    addParticipantsListener(game)

                                }

                            }
                        }
                    }
                }
            }
        }
    }
}
