/*
 * Adds a newly reported participant to one game already shown on the home list and refreshes that
 * row. The handler is built with the game's index in arrGames and with the game itself. It acts
 * only when the participant is non-null, not yet listed by participantId and attending, and when
 * the slot still holds that game. The row in items is rebuilt from the updated game, then the
 * adapter is notified and updateGames runs on the main dispatcher.
 */
package com.valvovex.outyplay.controller.home

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.recyclerview.item.GameRecycler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ParticipantAddedHandler(
    private val homeFragment: HomeFragment,
    private val gameIndex: Int,
    private val gameAdded: Game
) : (GameParticipant?) -> Unit {

    override fun invoke(participant: GameParticipant?) {
        homeFragment.apply {

            participant?.let {

                if (arrGames[gameIndex].participants != null) {
                    arrGames[gameIndex].participants?.let {parts ->

                        // Only add participants that are not already in the game's list
                        if (parts.none {part ->  part.participantId == participant.participantId }) {

                            if (participant.attending) {

                                // Comparing ids guards against the slot at gameIndex now holding a
                                // different game.
                                if (arrGames[gameIndex].id == gameAdded.id) {

                                    // && binds tighter than ||, so a session 2 game needs
                                    // tournamentRequest 1 and any other session needs gameRequest
                                    // 1.
                                    if (arrGames[gameIndex].session == 2 && participant.tournamentRequest == 1 ||
                                        arrGames[gameIndex].session != 2 && participant.gameRequest == 1
                                    ) {

                                        arrGames[gameIndex].participants?.add(participant)
                                        // A new GameRecycler replaces the row so that it shows the
                                        // added participant.
                                        items[gameIndex] =
                                            GameRecycler(
                                                arrGames[gameIndex],
                                                homeActivity,
                                                currentView,
                                                homeContext!!,
                                                this,
                                                this,
                                                launcherNotifications
                                            )
                                        CoroutineScope(Dispatchers.Main).launch {
                                            home.recyclerViewGames.adapter?.notifyItemChanged(gameIndex)
                                            updateGames()
                                        }

                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
