/*
 * Records whether the follower at a stored index has blocked the current user, updates
 * blockedByUsers to match and broadcasts FollowersNumberChanged.
 */
package com.valvovex.outyplay

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.firestore.DocumentSnapshot

internal class FollowerBlockedHandler(
    private val index: Int,
    private val activity: TabActivity
) : (DocumentSnapshot) -> Unit {
    override fun invoke(doc: DocumentSnapshot) {
        // The index must still name the same follower when this runs; a missing field counts as
        // not blocked.
        followerUsers[index].hasBlockedMe =
            doc.getBoolean("blocked") ?: false
        val followersChangedIntent = Intent("FollowersNumberChanged")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(followersChangedIntent)
        if (followerUsers[index].hasBlockedMe) {
            blockedByUsers.add(
                followerUsers[index].uid
            )
        } else {
            blockedByUsers.removeAll(FollowerIdPredicate(index))
        }
    }
}
