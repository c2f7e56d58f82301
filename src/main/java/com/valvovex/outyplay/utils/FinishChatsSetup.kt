/*
 * Once every given job ends, shows the empty label or the chat list sorted newest message first,
 * then attaches a real-time listener to each chat's messages collection.
 */
package com.valvovex.outyplay.utils

import android.view.View
import com.valvovex.outyplay.globalChats
import com.valvovex.outyplay.recyclerview.item.GlobalChatRecycler
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll

internal suspend fun GlobalChats.finishChatsSetup(jobs : List<Job>){
    // Waiting here means chats is fully filled before its size is checked.
    jobs.joinAll()

    if (chats.isEmpty())
        chatsFragment.emptyChatsLabel.visibility = View.VISIBLE
    else {
        chatsFragment.recyclerViewChats.visibility = View.VISIBLE
        if (chats.size > 1)
            chats.sortByDescending { it.lastMessageAt }
        chats.forEach {
            items.add(GlobalChatRecycler(it, chatsActivity, this))
        }
        updateRecyclerView(items)
    }

    // Listeners cover all of globalChats, not just the shown chats; private chats use friends
    // chats, others use games.
    globalChats.forEach {
        if (it.isPrivate) {
            val docRef = DBRefs.friendsChatsRef.document(it.uid).collection("messages")
            setupRealTimeListener(it, docRef)
        } else {
            val docRef = DBRefs.gamesRef.document(it.uid).collection("messages")
            setupRealTimeListener(it, docRef)
        }
    }
}
