/*
 * Applies a changed participant document to a game already shown on the home list.
 * createParticipant turns the document into a participant, and nothing happens unless the slot at
 * gameIndex still holds gameAdded. An attending participant replaces the entry at
 * participantIndex, while a non-attending one is removed from that position. updateGames then runs
 * in both cases.
 */
package com.valvovex.outyplay.controller.home

import com.google.firebase.firestore.DocumentChange
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.recyclerview.item.GameRecycler

internal suspend fun handleParticipantChange(
    homeFragment: HomeFragment,
    diff: DocumentChange,
    gameIndex: Int,
    gameAdded: Game,
    participantIndex: Int?
) {
    homeFragment.apply {

        createParticipant(diff.document) { participantUpdated ->

            participantUpdated?.let { participant ->

                if (arrGames[gameIndex].id == gameAdded.id) {

                    if (participant.attending) {

                            // Without a known participantIndex an attending update changes
                            // nothing, but updateGames still runs.
                            participantIndex?.let {
                                arrGames[gameIndex].participants?.set(participantIndex, participant)
                                items[gameIndex] = GameRecycler(
                                    arrGames[gameIndex],
                                    homeActivity,
                                    currentView,
                                    homeContext!!,
                                    this,
                                    this,
                                    launcherNotifications
                                )
                                home.recyclerViewGames.adapter?.notifyItemChanged(gameIndex)
                            }

                    } else {

                            // When participantIndex is null, the row is still rebuilt and notified
                            // with the participant list unchanged.
                            participantIndex?.let {
                                // For example, removing index 1 from [a, b, c] leaves [a, c], so
                                // later entries shift down by one.
                                arrGames[gameIndex].participants?.removeAt(participantIndex)
                            }
                            items[gameIndex] = GameRecycler(
                                arrGames[gameIndex],
                                homeActivity,
                                currentView,
                                homeContext!!,
                                this,
                                this,
                                launcherNotifications
                            )
                            home.recyclerViewGames.adapter?.notifyItemChanged(gameIndex)

                    }
                    updateGames()

                }
            }
        }
    }
}
