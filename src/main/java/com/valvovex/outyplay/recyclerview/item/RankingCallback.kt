/*
 * Notifies a listener with the userId of a person who was followed.
 */
package com.valvovex.outyplay.recyclerview.item

interface RankingCallback {
    fun personFollowed(userId: String)
}
