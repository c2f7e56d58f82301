/*
 * Runs once a looked-up user document has loaded. It builds that user with getPerson and pushes a
 * private ChatFragment over the profile, then records the chat as current and resets its unread
 * count. If the document does not exist, nothing happens.
 */
package com.valvovex.outyplay.utils

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.games.ChatFragment
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.prefs

//open the private chat with the viewedPerson once the other user's document is loaded
class OpenFriendChatHandler (
    private val personProfile: PersonProfile,
    private val chatId: String,
    private val viewedPerson: Person
): (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        if (snapshot.exists()){
            //found the user, build the person object
            val otherUser = getPerson(snapshot.data)
            //open chat fragment
            val transaction = personProfile.personProfileActivity.supportFragmentManager.beginTransaction()
            transaction.add(
                R.id.full_fragment_container,
                ChatFragment().apply {
                    this.chatId = this@OpenFriendChatHandler.chatId
                    privateChat = true
                    // the user list holds both the viewed person and the loaded user, while
                    // otherUserId is set to the viewed person's uid.
                    val userList = mutableListOf(viewedPerson, otherUser)
                    users = userList
                    otherUserId = viewedPerson.uid
                })
            //set the current chat
            prefs?.currentChat = chatId
            //reset unread messages
            personProfile.resetUnread(chatId)
            // the profile is hidden rather than removed, and the transaction is put on the back
            // stack, so pressing back pops the chat and shows the profile again.
            transaction.hide(personProfile)
            transaction.addToBackStack(null)

            // commitAllowingStateLoss avoids the IllegalStateException that commit throws once the
            // activity's state has been saved.
            if (!personProfile.personProfileActivity.isFinishing &&
                !personProfile.personProfileActivity.isDestroyed) {
                transaction.commit()
            } else {
                transaction.commitAllowingStateLoss()
            }
            //hide the bottom navigation view
            val navView = personProfile.personProfileActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            // INVISIBLE hides the bar but keeps the space it takes in the layout, unlike GONE.
            navView.visibility = View.INVISIBLE
        }
    }
}
