/*
 * Handles a callback carrying one rejected participant for the game at a fixed index, appending it
 * to the rejected list only if no entry shares its participantId, and then rebuilding and
 * notifying that row. Whatever the duplicate check finds, it removes the id from the accepted and
 * pending lists, rebuilds the row item again and calls the fragment's updateGames.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.recyclerview.item.UserGameRecycler

// Records a rejected participant and drops them from the accepted and pending lists.
class GamesFragmentParticipantRejectedListener(
    private val fragment: GamesFragment, private val gameIndex: Int
) : (GameParticipant?) -> Unit {
    override fun invoke(participant: GameParticipant?) {
        // Null input does nothing.
        if (participant != null) {
            val isNew = fragment.arrGames[gameIndex].rejectedParticipants!!.none { it.participantId == participant.participantId }
            // A repeat callback for an already rejected id skips the add and the adapter
            // notification, but still runs the removals below.
            if (isNew) {
                fragment.arrGames[gameIndex].rejectedParticipants?.add(participant)
                fragment.items[gameIndex] = UserGameRecycler(
                    fragment.arrGames[gameIndex],
                    fragment.fragmentActivity,
                    fragment.gamesContext!!,
                    fragment.currentView,
                    fragment,
                    fragment,
                    fragment.launcherNotifications
                )
                fragment.games.recyclerViewUserGames.adapter?.notifyItemChanged(gameIndex)
            }
            fragment.arrGames[gameIndex].participants?.removeAll { it.participantId == participant.participantId }
            fragment.arrGames[gameIndex].pendingParticipants?.removeAll { it.participantId == participant.participantId }
            fragment.items[gameIndex] = UserGameRecycler(
                fragment.arrGames[gameIndex],
                fragment.fragmentActivity,
                fragment.gamesContext!!,
                fragment.currentView,
                fragment,
                fragment,
                fragment.launcherNotifications
            )
            fragment.updateGames()
        }
    }
}
