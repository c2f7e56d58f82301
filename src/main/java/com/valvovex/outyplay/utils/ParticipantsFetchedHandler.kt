/*
 * Picks which fetched participants belong in a game's chat and passes them to chats.fetchUsers,
 * whose callback opens the chat fragment for the game. Each filter drops guests and non-attending
 * players. Tournament-style games, meaning session 2 or a non-empty subGameOf, also need
 * tournamentRequest 1, approval games need gameRequest 1, and other games need nothing more.
 */
package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.GlobalChat

internal class ParticipantsFetchedHandler(
    private val gameToAdd: Game,
    private val chats: GlobalChats,
    private val chat: GlobalChat
) : (Any) -> Unit {

    override fun invoke(fetchedParticipants: Any) {
        // A non-list result returns early and leaves unread untouched; non-participant elements
        // are dropped.
        val participants: List<GameParticipant> = (fetchedParticipants as? List<*>)?.filterIsInstance<GameParticipant>() ?: return

        if (gameToAdd.session == 2 || gameToAdd.subGameOf != "") {
            val approvedUsers = participants.filter {
                !it.isGuestPlayer &&
                        it.attending &&
                        it.tournamentRequest == 1
            }.toMutableList()

            chats.fetchUsers(approvedUsers, CreateTournamentChatOnUsers(chats, gameToAdd))

        } else {
            if (gameToAdd.needsApproval) {
                val approvedUsers = participants.filter {
                    !it.isGuestPlayer &&
                            it.attending &&
                            it.gameRequest == 1
                }.toMutableList()

                chats.fetchUsers(approvedUsers, CreateApprovalChatOnUsers(chats, gameToAdd))

            } else {
                val approvedUsers = participants.filter {
                    !it.isGuestPlayer &&
                            it.attending
                }.toMutableList()

                chats.fetchUsers(approvedUsers, CreateChatOnUsers(chats, gameToAdd))
            }
        }

        // Reset once the user fetch is started, before its callback runs.
        chat.unread = 0
    }
}
