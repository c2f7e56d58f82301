/*
 * Checks how MyFirebaseMessagingService handles a chat push while the app is in the foreground. It
 * shows a toast of the title and body, unless the push's chatId matches prefs.currentChat.
 */
package com.valvovex.outyplay.utils

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.messaging.RemoteMessage
import com.valvovex.outyplay.prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    /**
     * The gcm.n.* keys are where RemoteMessage reads its notification title and body; chatId
     * travels as a plain data entry.
     */
    private fun chatPush(chatId: String) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", "Sam")
        putString("gcm.n.body", "See you at 6")
        putString("chatId", chatId)
    })

    @Test
    fun aForegroundPushShowsUnlessItIsForTheOpenChat() {
        // The app is in the foreground.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.RESUMED
        // prefs is nullable, so this safe call does nothing if prefs was never set up, and the
        // first push would then also toast.
        prefs?.currentChat = "game42"
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)

        service.onMessageReceived(chatPush("game42"))
        assertEquals(0, ShadowToast.shownToastCount())

        service.onMessageReceived(chatPush("game7"))
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("Sam\nSee you at 6", ShadowToast.getTextOfLatestToast())
    }
}
