/*
 * Handles a callback carrying one accepted participant for the game at a fixed index in the
 * fragment's games list, merging it into that game's participants by participantId. It then
 * rebuilds that row's UserGameRecycler item, notifies the adapter for that position, removes the
 * same id from the pending and rejected lists, rebuilds the item again and calls the fragment's
 * updateGames.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.recyclerview.item.UserGameRecycler

// Adds or updates an accepted participant and drops them from the pending and rejected lists.
class GamesFragmentParticipantAddedListener(
    private val fragment: GamesFragment, private val gameIndex: Int
) : (GameParticipant?) -> Unit {
    override fun invoke(participant: GameParticipant?) {
        // A null participant is ignored, so neither the game nor the list changes.
        if (participant != null) {
            // The non-null assertion throws if this game's participants list is null; the later
            // safe calls only run once this check has passed.
            val isNew = fragment.arrGames[gameIndex].participants!!.none { it.participantId == participant.participantId }
            if (isNew) {
                fragment.arrGames[gameIndex].participants?.add(participant)
            } else {
                // An existing entry with the same participantId is replaced in place, so its
                // position in the list is kept.
                val index = fragment.arrGames[gameIndex].participants?.indexOfFirst { it.participantId == participant.participantId }
                if (index != null && index != -1) {
                    fragment.arrGames[gameIndex].participants?.set(index, participant)
                }
            }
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
            fragment.arrGames[gameIndex].pendingParticipants?.removeAll { it.participantId == participant.participantId }
            fragment.arrGames[gameIndex].rejectedParticipants?.removeAll { it.participantId == participant.participantId }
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
