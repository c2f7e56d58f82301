/*
 * Receives Firebase Cloud Messaging messages and shows a message's notification title and body as
 * a long toast, but only while the app is in the foreground and only if the message's chatId
 * differs from the chat stored as currently open in prefs.
 */
package com.valvovex.outyplay.utils

import android.widget.Toast
import com.blankj.utilcode.util.ThreadUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valvovex.outyplay.prefs

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (isAppInForeground()) {
            // Data-only messages have no notification block, so they show nothing.
            remoteMessage.notification?.let {
                val title = it.title ?: "Title"
                val body = it.body ?: "Body"
                // Chat ID
                val chatId = remoteMessage.data["chatId"].orEmpty()
                // Does the received notification correspond to the chat opened?
                if (chatId.isNotEmpty() && (prefs?.currentChat == chatId)) return
                // Show popup
                ThreadUtils.runOnUiThread {
                    // Toasts must be made on the main thread, and FCM calls onMessageReceived off
                    // it, hence runOnUiThread.
                    val toast = Toast.makeText(applicationContext, "$title\n$body", Toast.LENGTH_LONG)
                    toast.show()
                }
            }
        }
    }
}
