/*
 * Callbacks a game list row uses to report a join, a hide, profile navigation and push checks.
 */
package com.valvovex.outyplay.recyclerview.item

interface ItemCallback {
    fun gameJoined(gameId: String)
    fun gameHidden(gameId: String)
    fun goToProfile()
    fun checkPushNotifications()
}
