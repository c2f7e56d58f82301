/*
 * True for an AppNotification whose uid equals the given notification id.
 */
package com.valvovex.outyplay

import com.valvovex.outyplay.model.AppNotification

class NotificationUidMatcher(private val notificationId: String) : (AppNotification) -> Boolean {
    override fun invoke(notifi: AppNotification): Boolean = notifi.uid == notificationId
}
