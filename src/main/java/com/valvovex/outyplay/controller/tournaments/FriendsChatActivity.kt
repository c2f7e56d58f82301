/*
 * Opens a private chat with one friend in its own activity, using tab_activity with the navigation
 * bar hidden. After it reads the current user's document, it fills a ChatFragment with the chat
 * id, both people and the other user's id, marks the chat as current, and adds the fragment to the
 * back stack. A back-stack listener finishes the activity once that stack is empty, so leaving the
 * chat closes the activity.
 */
package com.valvovex.outyplay.controller.tournaments

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.games.ChatFragment
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.getPerson

/**
 * Private chat with a friend (the tournament organiser), started with the extras CHAT_ID and
 * FRIEND. It opens ChatFragment in a full_fragment_container the way the tabs open private chats,
 * and closes once the chat is left.
 */
class FriendsChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tab_activity)
        // GONE, not INVISIBLE, so the hidden bar takes no space.
        findViewById<View>(R.id.navigation_layout).visibility = View.GONE
        // Registered before the fragment is added. The count reaches 0 only when the chat fragment
        // is popped.
        supportFragmentManager.addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) finish()
        })
        // After recreation the fragment manager restores the chat fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState != null) return
        val chatId = intent.getStringExtra("CHAT_ID") ?: ""
        // The cast throws if FRIEND is missing or is not a Person.
        val friend = intent.getSerializableExtra("FRIEND") as Person
        DBRefs.usersRef.document(currentUser.uid).get().addOnSuccessListener { me ->
            val chatFragment = ChatFragment()
            chatFragment.chatId = chatId
            chatFragment.privateChat = true
            // The friend comes first and the current user second, read from the document just
            // loaded.
            chatFragment.users = mutableListOf(friend, getPerson(me.data))
            chatFragment.otherUserId = friend.uid
            // The chat id is stored in prefs before the fragment is shown.
            prefs?.currentChat = chatId
            DBRefs.usersRef.document(currentUser.uid).collection("friendsChats").document(chatId).get()
                .addOnSuccessListener(UnreadResetHandler(chatId))
            // The read finishes asynchronously, so the activity may already be closing. The
            // transaction is skipped then.
            if (!isFinishing && !isDestroyed) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.full_fragment_container, chatFragment)
                    .addToBackStack(null)
                    .apply { if (supportFragmentManager.isStateSaved) commitAllowingStateLoss() else commit() }
            }
        }
    }
}
