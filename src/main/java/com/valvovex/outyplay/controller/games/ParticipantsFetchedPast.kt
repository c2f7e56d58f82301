/*
 * Narrows a past game's fetched participants to attendees whose request status is 1, then passes
 * the game to the fragment's past-game update if the current user is among them. Session 2 reads
 * tournamentRequest, and other sessions read gameRequest. If the game's creator is in either
 * blocked set, or the result is not a list, the fragment repopulates its past games instead.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser

class ParticipantsFetchedPast(
    private val fragment: GamesFragment,
    private val gameToAdd: Game
) : (Any) -> Unit {
    override fun invoke(fetchedParticipants: Any) {
        this@ParticipantsFetchedPast.onParticipantsFetched(fetchedParticipants)
    }

    internal fun onParticipantsFetched(fetchedParticipants: Any) {
        val participantList = fetchedParticipants as? MutableList<GameParticipant>
        if (participantList != null) {
            if (!blockedUsers.contains(gameToAdd.createdBy) && !blockedByUsers.contains(gameToAdd.createdBy)) {
                gameToAdd.participants = participantList.filter { it.attending }.toMutableList()
                if (gameToAdd.session == 2) {
                    // Example: an attending entry with tournamentRequest 0 is dropped here.
                    gameToAdd.participants = participantList.filter { it.attending && it.tournamentRequest == 1 }.toMutableList()
                } else {
                    gameToAdd.participants = participantList.filter { it.attending && it.gameRequest == 1 }.toMutableList()
                }
                if (gameToAdd.participants?.any { it.participantId == currentUser.uid } == true) {
                    fragment.updateGamePast(gameToAdd)
                }
            } else {
                fragment.populateGamesPast()
            }
        } else {
            fragment.populateGamesPast()
        }
    }
}
