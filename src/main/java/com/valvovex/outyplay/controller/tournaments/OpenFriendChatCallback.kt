/*
 * When the fetched document exists, opens a private chat screen on top of the tournament fragment.
 * The person read from the snapshot and the given other person become the chat's users, and the
 * other person's uid becomes the other user id. Before the transaction commits, the chat is
 * recorded as the current one and its unread count is reset.
 */
package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.games.ChatFragment
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.utils.getPerson

internal class OpenFriendChatCallback(
    private val fragment: TournamentFragment,
    private val chatId: String,
    private val otherPerson: Person,
) : (DocumentSnapshot) -> Unit {

    override fun invoke(documentSnapshot: DocumentSnapshot) {
        // If the document is missing, nothing happens: no screen opens and prefs stay as they
        // were.
        if (documentSnapshot.exists()) {
            val person = documentSnapshot.data.getPerson()
            val transaction = fragment.fragmentActivity.supportFragmentManager.beginTransaction()
            val chatFragment = ChatFragment()
            chatFragment.chatId = chatId
            chatFragment.privateChat = true
            // The list holds otherPerson first, then the person read from the snapshot.
            chatFragment.users = mutableListOf(otherPerson, person)
            chatFragment.otherUserId = otherPerson.uid
            
            // When prefs is null, the safe call skips recording the current chat.
            prefs?.currentChat = chatId
            
            fragment.resetUnread(chatId)
            transaction.add(R.id.full_fragment_container, chatFragment)
            // The tournament fragment is hidden, not replaced, so popping the back stack undoes
            // both the add and the hide and shows it again.
            transaction.hide(fragment)
            transaction.addToBackStack(null)
            // A normal commit is used only while the activity is alive and its state is not yet
            // saved; otherwise state loss is allowed.
            if (!fragment.fragmentActivity.isFinishing && !fragment.fragmentActivity.isDestroyed &&
                !fragment.fragmentActivity.supportFragmentManager.isStateSaved) {
                transaction.commit()
            } else {
                transaction.commitAllowingStateLoss()
            }
        }
    }
}
