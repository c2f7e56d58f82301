package com.valvovex.outyplay.utils

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.messaging.FirebaseMessaging
import com.valvovex.outyplay.R
import com.valvovex.outyplay.model.currentUser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.Date

/** The channel every push of the app is shown in. */
const val NOTIFICATION_CHANNEL_ID = "outyplay"

private val pushClient by lazy { OkHttpClient() }

/**
 * Stores an unread in-app notification under users/{userId}/notifications, with the fields that
 * TabActivity's notification listeners read back. content is the id of the user the notification
 * is about (stored as userId), gameId the game it is about.
 */
fun addUnreadNotification(userId: String, title: String, body: String, type: String, content: String = "", gameId: String = "") {
    if (userId.isEmpty()) return
    val notificationRef = DBRefs.usersRef.document(userId).collection("notifications").document()
    notificationRef.set(
        mapOf(
            "uid" to notificationRef.id,
            "sent_at" to Date().time,
            "title" to title,
            "body" to body,
            "type" to type,
            "read" to false,
            "userId" to content,
            "gameId" to gameId
        )
    ).addOnFailureListener { analytics("cannot_add_notification_android") }
}

/** The receiver is the id of the user who gets the notification. */
@JvmName("addUnreadNotificationFor")
fun String.addUnreadNotification(title: String, body: String, type: String, content: String = "", gameId: String = "") =
    addUnreadNotification(this, title, body, type, content, gameId)

/**
 * Posts the push as JSON ({"to", "notification": {title, body}, "data"}) to the send URL of the
 * push_send_url setting. The request runs on OkHttp's own threads, never on the caller's.
 */
fun sendPushNotification(context: Context, fcmToken: String, title: String, body: String, data: Map<String, Any>) {
    if (fcmToken.isEmpty()) return
    val message = JSONObject()
        .put("to", fcmToken)
        .put("notification", JSONObject().put("title", title).put("body", body))
        .put("data", JSONObject(data.filterKeys { it.isNotEmpty() }.mapValues { it.value.toString() }))
    val request = Request.Builder()
        .url(context.getString(R.string.push_send_url))
        .post(message.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
        .build()
    pushClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            analytics("cannot_send_push_android")
        }

        override fun onResponse(call: Call, response: Response) {
            response.use { if (!it.isSuccessful) analytics("push_not_sent_android") }
        }
    })
}

@JvmName("sendPushNotificationFrom")
fun Context.sendPushNotification(fcmToken: String, title: String, body: String, data: Map<String, Any>) =
    sendPushNotification(this, fcmToken, title, body, data)

/**
 * Stores this device's messaging token in users/{uid}.fcmToken, where the senders read it, and in
 * currentUser.
 */
fun createToken() {
    FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
        val uid = currentUserID() ?: return@addOnSuccessListener
        currentUser.fcmToken = token
        currentUser.fcmTokenUpdatedOn = dateFormatted()
        DBRefs.usersRef.document(uid).update(mapOf("fcmToken" to token, "fcmTokenUpdatedOn" to currentUser.fcmTokenUpdatedOn))
    }.addOnFailureListener { analytics("cannot_create_token_android") }
}

fun createNotificationChannel(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }
}

private fun notificationsPermitted(context: Context) =
    NotificationManagerCompat.from(context).areNotificationsEnabled() &&
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)

/**
 * Registers this device for pushes when notifications are allowed: the token is refreshed in
 * users/{uid}. Otherwise, with askPermission, the system permission is requested through the
 * fragment's launcher (its result creates the token or opens the settings).
 */
fun registerForRemoteNotification(fragment: Fragment, context: Context, activity: Activity, askPermission: Boolean, launcher: ActivityResultLauncher<String>) {
    if (notificationsPermitted(context)) {
        createToken()
    } else if (askPermission && fragment.isAdded && !activity.isFinishing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

/** True when the user gets no push: notifications are off on the device, or no token is stored. */
fun pushNotificationsAreOff(context: Context, completion: (Boolean) -> Unit) {
    completion(!notificationsPermitted(context) || currentUser.fcmToken.isEmpty())
}

/**
 * Asks for the notification permission (Android 13+), opens the app's notification settings when
 * notifications are off there, or else only stores the token.
 */
fun enablePushNotifications(context: Context, launcher: ActivityResultLauncher<String>) {
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED ->
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        !NotificationManagerCompat.from(context).areNotificationsEnabled() -> {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        else -> createToken()
    }
}

/** True while one of the app's activities is started. */
fun isAppInForeground(): Boolean =
    ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
