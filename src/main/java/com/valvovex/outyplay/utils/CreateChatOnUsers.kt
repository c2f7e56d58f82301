package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.Person

/**
 * Callback for fetchUsers that opens a chat fragment for the fetched users.
 */
internal class CreateChatOnUsers(
    private val chats: GlobalChats,
    private val gameToAdd: Game,
) : (List<Person>) -> Unit {
    override fun invoke(usersChat: List<Person>) {
        chats.createChatFragment(gameToAdd, usersChat)
    }
}

// Tournament and approval chats open the same way once their participants are filtered.
internal typealias CreateTournamentChatOnUsers = CreateChatOnUsers
internal typealias CreateApprovalChatOnUsers = CreateChatOnUsers
