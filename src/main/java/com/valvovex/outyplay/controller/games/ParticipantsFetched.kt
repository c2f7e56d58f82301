/*
 * Sorts a fetched participant list into the game's attending, pending, rejected and removed lists,
 * then hands the game to the fragment for updating if the current user is attending. Entries whose
 * relevant request status is 2 land in no list. Tournament sessions (session 2) read
 * tournamentRequest, and other sessions read gameRequest. A fetch result that is not a list makes
 * the fragment rebuild its games instead.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser

class ParticipantsFetched(
    private val fragment: GamesFragment,
    private val gameToAdd: Game
) : (Any) -> Unit {
    override fun invoke(fetchedParticipants: Any) {
        this@ParticipantsFetched.onParticipantsFetched(fetchedParticipants)
    }

    internal fun onParticipantsFetched(fetchedParticipants: Any) {
        // The cast checks only that the value is a MutableList, because element types are not
        // verified at runtime.
        val participantList = fetchedParticipants as? MutableList<GameParticipant>
        if (participantList != null) {
            gameToAdd.participants = participantList.filter { it.attending && it.gameRequest != 2 }.toMutableList()
            // Example: attending false, invitation 0 and gameRequest 1 lands here, while the same
            // entry with gameRequest 2 lands in no list.
            gameToAdd.pendingParticipants = participantList.filter { !it.attending && it.invitation == 0 && it.gameRequest != 2 }.toMutableList()
            gameToAdd.rejectedParticipants = participantList.filter { !it.attending && it.invitation == 2 && it.gameRequest != 2 }.toMutableList()
            gameToAdd.removedParticipants = participantList.filter { !it.attending && it.invitation == 4 && it.gameRequest != 2 }.toMutableList()

            // Tournament sessions filter on the tournament request instead of the game request
            if (gameToAdd.session == 2) {
                gameToAdd.participants = participantList.filter { it.attending && it.tournamentRequest != 2 }.toMutableList()
                gameToAdd.pendingParticipants = participantList.filter { !it.attending && it.invitation == 0 && it.tournamentRequest != 2 }.toMutableList()
                gameToAdd.rejectedParticipants = participantList.filter { !it.attending && it.invitation == 2 && it.tournamentRequest != 2 }.toMutableList()
                gameToAdd.removedParticipants = participantList.filter { !it.attending && it.invitation == 4 && it.tournamentRequest != 2 }.toMutableList()
            }

            // Nothing is sent to the fragment when the current user is not among the attending
            // participants.
            if (gameToAdd.participants?.any { it.participantId == currentUser.uid } == true) {
                fragment.updateGame(gameToAdd)
            }
        } else {
            fragment.populateGames()
        }
    }
}
