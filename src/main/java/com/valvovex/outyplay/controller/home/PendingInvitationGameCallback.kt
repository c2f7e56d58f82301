package com.valvovex.outyplay.controller.home

import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGameParticipants
import com.valvovex.outyplay.recyclerview.item.GameRecycler
import com.valvovex.outyplay.respondedInvitations

/**
 * Called with the game behind a pending invitation; adds it to HomeFragment only when it passes
 * every filter below.
 */
class PendingInvitationGameCallback(
    private val invitationId: String,
    private val homeFragment: HomeFragment,
    private val invitationData: Map<String, Any>
) : (Any) -> Unit {

    /**
     * The cast throws ClassCastException for anything other than a Game.
     */
    override fun invoke(fetchedGame: Any) {
        // The fetched result is always a Game; the cast also smart-casts the parameter below.
        fetchedGame as Game
        // Takes a game from a pending invitation, fills in its participants and inviter, adds it to the
        // fragment's list for display and starts listening for participant changes.
        // Only continue for future games that are not fully booked and whose creator is not blocked
        // by the current user and has not blocked the current user.
        if (
            fetchedGame.future &&
            !fetchedGame.isFullyBooked &&
            !blockedUsers.contains(fetchedGame.createdBy) &&
            !blockedByUsers.contains(fetchedGame.createdBy)
        ) {
            // Fetch the list of participants in the game.
            fetchGameParticipants(invitationId) { fetchedParticipants ->
                // Exit if the result is not a participant list.
                @Suppress("UNCHECKED_CAST")
                val participants = fetchedParticipants as? MutableList<GameParticipant>
                    ?: return@fetchGameParticipants

                // Exit if the current user's invitation is in state 1, 2 or 4.
                if (participants.any { participant ->
                        participant.participantId == currentUser.uid && (
                                participant.invitation == 1 ||
                                        participant.invitation == 2 ||
                                        participant.invitation == 4
                                )
                    }
                ) {
                    // Each return leaves only this lambda, so nothing is added to arrGames or
                    // items.
                    return@fetchGameParticipants
                }

                // Exit if the game is already in the fragment's game list.
                if (homeFragment.arrGames.any { it.id == fetchedGame.id }) {
                    // Keeps ids in arrGames unique, so the same game is never listed twice.
                    return@fetchGameParticipants
                }

                // Exit if the game has already been responded to by the user.
                if (respondedInvitations.any { it == fetchedGame.id }) {
                    return@fetchGameParticipants
                }

                // Assign the fetched participants to the game based on its session.
                fetchedGame.participants =
                    participants.filter { it.attending && it.gameRequest == 1 }
                        .toMutableList()
                // For session 2 the tournament filter replaces the game-request list above.
                // Example: an attending participant with gameRequest 1 but tournamentRequest 0 is
                // kept otherwise, dropped here.
                if (fetchedGame.session == 2) {
                    fetchedGame.participants =
                        participants.filter { it.attending && it.tournamentRequest == 1 }
                            .toMutableList()
                }

                // Retrieve the inviter's name from the participants list.
                val invitedById = invitationData["invitedBy"] as? String ?: ""
                // first throws NoSuchElementException when no participant has this id, ending the
                // callback before anything is added.
                fetchedGame.invitedBy =
                    participants.first { it.participantId == invitedById }.username

                // arrGames is updated before items; the duplicate check above reads arrGames.
                homeFragment.arrGames.add(fetchedGame)

                // Add the game information to the RecyclerView items for display.
                homeFragment.items.add(
                    GameRecycler(
                        fetchedGame,
                        homeFragment.homeActivity,
                        homeFragment.currentView,
                        homeFragment.homeContext!!,
                        homeFragment,
                        homeFragment,
                        homeFragment.launcherNotifications
                    )
                )

                // Called only once arrGames and items both hold the new game.
                homeFragment.populateGames()

                // Start actively listening for participant changes in this game.
                homeFragment.addParticipantsListener(fetchedGame)
            }
        }
    }
}
