/*
 * Matches an id against the follower uid at the index, which is read again on each call.
 */
package com.valvovex.outyplay

internal class FollowerIdPredicate(
    private val index: Int
) : (String) -> Boolean {
    override fun invoke(id: String) =
        id == followerUsers[index].uid
}
