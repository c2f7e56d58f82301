/*
 * Completes a followed Person from its "following" record: sets followedOn (now, if absent),
 * isFollowed and blocked, appends it to followingUsers, broadcasts "FollowingNumberChanged" and,
 * when blocked, adds its uid to blockedUsers.
 */
package com.valvovex.outyplay

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.Person
import java.util.Date

class NewFollowingHandler(private val newFollowing: Person, private val activity: TabActivity) : Function1<DocumentSnapshot, Unit> {

    override fun invoke(followingData: DocumentSnapshot) {
        // A missing record yields null for both fields, so the user is stored as followed now and
        // not blocked.
        newFollowing.followedOn = followingData?.getTimestamp("followedOn") ?: Timestamp(Date())
        newFollowing.isFollowed = true
        newFollowing.blocked = followingData.getBoolean("blocked") ?: false
        followingUsers.add(newFollowing)
        val intent = Intent("FollowingNumberChanged")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)

        if (newFollowing.blocked) {
            blockedUsers.add(newFollowing.uid)
        }
    }

}
