/*
 * Handles a callback carrying one removed participant for the game at a fixed index, adding it to
 * the removed list when its participantId is not already there and refreshing that row. It then
 * strips the id from the accepted, pending and rejected lists, builds a fresh UserGameRecycler
 * item from the updated game and calls the fragment's updateGames.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.recyclerview.item.UserGameRecycler

// Records a removed participant and drops them from the accepted, pending and rejected lists.
class GamesFragmentParticipantRemovedListener(
    private val fragment: GamesFragment, private val gameIndex: Int
) : (GameParticipant?) -> Unit {
    override fun invoke(participant: GameParticipant?) {
        if (participant != null) {
            // The non-null assertion requires removedParticipants to exist; the other lists use
            // safe calls, so a null one is simply skipped.
            val isNew = fragment.arrGames[gameIndex].removedParticipants!!.none { it.participantId == participant.participantId }
            if (isNew) {
                fragment.arrGames[gameIndex].removedParticipants?.add(participant)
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
            // These removals run on every non-null callback, even when the id was already in the
            // removed list.
            fragment.arrGames[gameIndex].participants?.removeAll { it.participantId == participant.participantId }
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
