/*
 * Applies a fetched participant to one past game and refreshes that game's row. On the main
 * dispatcher, it replaces the participant at participantIndex when one is given. It then rebuilds
 * the recycler item at gameIndex from the updated game, notifies the adapter of that position and
 * asks the fragment to update its past games. A null participant does nothing.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.recyclerview.item.PastUserGameRecycler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PastParticipantListener(
    private val participantIndex: Int?,
    private val fragment: GamesFragment,
    private val gameIndex: Int
) : (GameParticipant?) -> Unit {
    override fun invoke(participant: GameParticipant?) {
        participant?.let { participant ->
            CoroutineScope(Dispatchers.Main).launch {
                participantIndex?.let { (fragment.arrGamesPast[gameIndex] as Game).participants?.set(it, participant) }
                fragment.itemsPast[gameIndex] = PastUserGameRecycler(
                    fragment.arrGamesPast[gameIndex] as Game,
                    fragment.fragmentActivity,
                    fragment.gamesContext!!,
                    fragment,
                    fragment
                )
                fragment.games.recyclerViewUserGamesPast.adapter?.notifyItemChanged(gameIndex)
                fragment.updateGamesPast()
            }
        }
    }
}
