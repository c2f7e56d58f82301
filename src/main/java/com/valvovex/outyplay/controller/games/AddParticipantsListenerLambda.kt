/*
 * Takes a participant update for one game and files it into the matching list of that game in the
 * fragment's game list, then redraws that game's row. Each call runs on the main thread in a new
 * coroutine. An attending participant goes into participants; otherwise invitation 0 goes into
 * pending, 2 into rejected and 4 into removed, and other values change nothing. Before that, the
 * index must still be in range, must still hold the same game id, and that game must already have
 * a non-empty participants list without this participant.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.recyclerview.item.UserGameCallback
import com.valvovex.outyplay.recyclerview.item.UserGameRecycler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps the position and the game that was there when the listener was made, so a late callback
 * can tell whether the list has shifted.
 */
private class AddParticipantsListenerLambda(
    private val gameIndex: Int,
    private val fragment: GamesFragment,
    // solo se usa para comprobar que el juego en gameIndex sigue siendo el mismo
    private val gameAdded: Game
) :
    (GameParticipant?) -> Unit {
    override fun invoke(participant: GameParticipant?) {
        // The UI work runs on Dispatchers.Main, because it touches the fragment's lists and the
        // RecyclerView adapter.
        CoroutineScope(Dispatchers.Main).launch {
            //añadir lista a pendientes igual lo que revisa esto es si los participantes que están respondiendo a la partida no existen dentro de las listas, que se puedan añadir
            if (participant != null && gameIndex < fragment.arrGames.size) {
                // If participants is empty or null, the update is dropped, and so is any
                // participant whose participantId is already in that list. Because isNullOrEmpty
                // has returned false, participants is non-null here, so the !! on none() does not
                // throw.
                if (!fragment.arrGames[gameIndex].participants.isNullOrEmpty() && fragment.arrGames[gameIndex].participants?.none { it.participantId == participant.participantId}!!) {
                    // A game at gameIndex whose id differs from gameAdded's means the list has
                    // changed since registration, and the update is ignored.
                    if (fragment.arrGames[gameIndex].id == gameAdded.id) {
                        // attending is checked first, so an attending participant lands in
                        // participants whatever its invitation value is.
                        if (participant.attending) {
                            fragment.arrGames[gameIndex].participants?.add(participant)
                            // The row item is rebuilt from the updated game and stored at the same
                            // index, so items and arrGames must stay index-aligned.
                            fragment.items[gameIndex] =
                                UserGameRecycler(
                                    fragment.arrGames[gameIndex],
                                    fragment.fragmentActivity,
                                    fragment.gamesContext!!,
                                    fragment.currentView,
                                    fragment,
                                    fragment as UserGameCallback,
                                    fragment.launcherNotifications
                                )
                            // Only the row at gameIndex is redrawn, and updateGames runs after it.
                            fragment.games.recyclerViewUserGames.adapter?.notifyItemChanged(gameIndex)
                            fragment.updateGames()
                        } else if (participant.invitation == 0) {
                            // If pendingParticipants is null, the !! throws. A participantId
                            // already in that list is skipped, so repeated callbacks add no
                            // duplicates. For example, invitation 0 with a new id appends one
                            // entry and redraws the row.
                            if (fragment.arrGames[gameIndex].pendingParticipants?.none { it.participantId == participant.participantId}!!) {
                                fragment.arrGames[gameIndex].pendingParticipants?.add(participant)
                                fragment.items[gameIndex] =
                                    UserGameRecycler(
                                        fragment.arrGames[gameIndex],
                                        fragment.fragmentActivity,
                                        fragment.gamesContext!!,
                                        fragment.currentView,
                                        fragment,
                                        fragment as UserGameCallback,
                                        fragment.launcherNotifications
                                    )
                                fragment.games.recyclerViewUserGames.adapter?.notifyItemChanged(gameIndex)
                                fragment.updateGames()
                            }
                        } else if (participant.invitation == 2) {
                            // Same duplicate rule as for pending: a new participantId with
                            // invitation 2 is appended to rejectedParticipants, and a null list
                            // makes the !! throw.
                            if (fragment.arrGames[gameIndex].rejectedParticipants?.none { it.participantId == participant.participantId}!!) {
                                fragment.arrGames[gameIndex].rejectedParticipants?.add(participant)
                                fragment.items[gameIndex] =
                                    UserGameRecycler(
                                        fragment.arrGames[gameIndex],
                                        fragment.fragmentActivity,
                                        fragment.gamesContext!!,
                                        fragment.currentView,
                                        fragment,
                                        fragment as UserGameCallback,
                                        fragment.launcherNotifications
                                    )
                                fragment.games.recyclerViewUserGames.adapter?.notifyItemChanged(gameIndex)
                                fragment.updateGames()
                            }
                        }else if (participant.invitation == 4) {
                            // With invitation 4 the participant goes to removedParticipants, again
                            // only when its participantId is not already there.
                            if (fragment.arrGames[gameIndex].removedParticipants?.none { it.participantId == participant.participantId}!!) {
                                fragment.arrGames[gameIndex].removedParticipants?.add(participant)
                                fragment.items[gameIndex] =
                                    UserGameRecycler(
                                        fragment.arrGames[gameIndex],
                                        fragment.fragmentActivity,
                                        fragment.gamesContext!!,
                                        fragment.currentView,
                                        fragment,
                                        fragment as UserGameCallback,
                                        fragment.launcherNotifications
                                    )
                                fragment.games.recyclerViewUserGames.adapter?.notifyItemChanged(gameIndex)
                                fragment.updateGames()
                            }
                        }
                    }
                }
            }
        }
    }
}
