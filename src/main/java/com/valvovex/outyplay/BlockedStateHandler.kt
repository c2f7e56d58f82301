/*
 * Applies a fetched "blocked" flag to the followingUsers entry at index, broadcasts
 * "FollowingNumberChanged", then adds that entry's uid to blockedUsers or removes every copy of
 * it.
 */
package com.valvovex.outyplay

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.firestore.DocumentSnapshot

class BlockedStateHandler(val index: Int, private val activity: TabActivity) : Function1<DocumentSnapshot, Unit> {

    override fun invoke(blockedUserData: DocumentSnapshot) {
        followingUsers[index].blocked = blockedUserData.getBoolean("blocked") ?: false
        val intent = Intent("FollowingNumberChanged")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        if (followingUsers[index].blocked) {
            blockedUsers.add(followingUsers[index].uid)
        } else {
            // FollowingUidMatcher reads followingUsers[index].uid on each call, so this matches
            // the entry just updated.
            blockedUsers.removeAll(FollowingUidMatcher(index))
        }
    }
}
