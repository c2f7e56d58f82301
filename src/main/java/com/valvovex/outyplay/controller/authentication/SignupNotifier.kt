/*
 * Notifies an inviter that the invited user signed up, using the inviter's document for the push
 * token and language. It builds a localized title and message and sends a push only when a token
 * exists. It also records an unread notification for the inviter, tagged new_signup.
 */
package com.valvovex.outyplay.controller.authentication

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.sendPushNotification

internal class SignupNotifier(
    private val fragment: InfoFragment,
    private val currentUsername: String,
    private val invitedBy: String
) : (DocumentSnapshot) -> Unit {
    override fun invoke(info: DocumentSnapshot) {
        val token = info.getString("fcmToken").orEmpty()
        // The language falls back to en when the field is absent.
        val lang = info.getString("language") ?: "en"
        
        val title = fragment.infoContext!!.getStringForLocale(R.string.new_points, lang, "3")
        val message = fragment.infoContext!!.getStringForLocale(R.string.user_signed_up, lang, currentUsername)
        
        if (token.isNotEmpty()) {
            fragment.infoContext!!.sendPushNotification(token, title, message, mapOf("" to ""))
        }
        addUnreadNotification(invitedBy, title, message, "new_signup", currentUser.uid)
    }
}
