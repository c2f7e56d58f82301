package com.valvovex.outyplay.utils

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.games.ChatFragment
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.prefs

private class OpenFriendChatCallback(
    private val infoBS: InfoBS,
    private val chatId: String,
    private val friend: Person
) : (DocumentSnapshot) -> Unit {
    override fun invoke(p1: DocumentSnapshot) {
        // If the current user's document is missing, no chat opens and the sheet stays up.
        if (p1.exists()) {
            val currentUser = getPerson(p1.data)

            val transaction = infoBS.fragmentActivity.supportFragmentManager.beginTransaction()
            val chat = ChatFragment().apply {
                this.chatId = this@OpenFriendChatCallback.chatId
                privateChat = true
                users = mutableListOf(friend, currentUser)
                otherUserId = friend.uid
            }

            // The chat is marked current and its unread count reset before the chat screen is
            // shown.
            prefs?.currentChat = chatId
            infoBS.resetUnread(chatId)
            transaction.add(
                R.id.full_fragment_container,
                chat
            )
            // Hiding the sheet and adding to the back stack lets Back return to it.
            transaction.hide(infoBS)
            transaction.addToBackStack(null)
            // A finishing or destroyed activity may already have saved its state, where commit()
            // would throw.
            if (!infoBS.fragmentActivity.isFinishing && !infoBS.fragmentActivity.isDestroyed) {
                transaction.commit()
            } else {
                transaction.commitAllowingStateLoss()
            }
            // The sheet is dismissed only after the chat transaction is committed.
            infoBS.dismiss()
            infoBS.fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                .visibility = View.INVISIBLE
        }
    }
}
