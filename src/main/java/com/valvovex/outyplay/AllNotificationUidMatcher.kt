/*
 * Predicate that is true for an AppNotification whose uid equals the given id.
 */
package com.valvovex.outyplay

import com.valvovex.outyplay.model.AppNotification

class AllNotificationUidMatcher(private val notificationId: String) : (AppNotification) -> Boolean {
    override fun invoke(notifi: AppNotification): Boolean = notifi.uid == notificationId
}
