/*
 * Tests a uid against whichever followingUsers entry sits at index when called.
 */
package com.valvovex.outyplay

class FollowingUidMatcher(val index: Int) : Function1<String, Boolean> {
    override fun invoke(uid: String): Boolean = uid == followingUsers[index].uid
}
