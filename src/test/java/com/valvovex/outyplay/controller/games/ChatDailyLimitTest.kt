/*
 * Checks the chat's daily message cap: a user one message below the limit gets exactly one more
 * message stored, and the next send is refused. The test seeds the global currentUser and the
 * store, loads the game through fetchGame, mounts ChatFragment in a bare FragmentActivity, then
 * sends twice. idleMain runs after each store write and each click, so the store's callbacks
 * finish before the counts are read.
 */
package com.valvovex.outyplay.controller.games

import androidx.fragment.app.FragmentActivity
import com.google.firebase.Timestamp
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.ChatFragmentBinding
import com.valvovex.outyplay.idleMain
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.value
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatDailyLimitTest {
    @Test
    fun theLastMessageAllowedTodayIsSentAndTheNextIsRefused() {
        // With the cap at N, the user starts at N-1, and dayMessageSent holds today's formatted
        // date. The test then expects the first send to bring the count to N and the second to be
        // refused.
        currentUser = currentUser.copy(uid = "talker", username = "talker",
            dailyMessages = Values.maxMessagesPerDay - 1, dayMessageSent = dateFormatted())
        DBRefs.usersRef.document("talker").set(mapOf("username" to "talker")).value()
        DBRefs.gamesRef.document("chatty").set(mapOf("createdBy" to "talker", "future" to true, "sport" to "tennis",
            "type" to "1v1", "placeName" to "Club", "dayTime" to Timestamp.now())).value()
        // fetchGame answers through a callback, and idleMain lets it run before the fragment is
        // built. If the callback delivers something other than a Game, the cast leaves fetched
        // null and the !! below fails.
        var fetched: Game? = null
        fetchGame("chatty") { fetched = it as? Game }
        idleMain()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The theme is set before the fragment is added, so its views inflate under the app theme
        // instead of the activity's default one.
        activity.setTheme(R.style.Theme_OutyPlay)
        val chat = ChatFragment().apply {
            game = fetched!!
            users = listOf()
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, chat).commitNow()
        idleMain()
        val binding = ChatFragmentBinding.bind(chat.requireView())
        val messages = DBRefs.gamesRef.document("chatty").collection("messages")

        binding.editTextMessage.setText("see you there")
        binding.btnSend.performClick()
        idleMain()
        binding.editTextMessage.setText("one more")
        binding.btnSend.performClick()
        idleMain()

        // One stored message and a counter equal to the cap: the second click wrote nothing and
        // did not raise the count past N.
        assertEquals(1, messages.get().value().size())
        assertEquals(Values.maxMessagesPerDay, currentUser.dailyMessages)
    }
}
