/*
 * Adapts ProfileFragment.tennisAddToSports into a no-argument callback object.
 */
package com.valvovex.outyplay.controller.profile

class TennisRemoveSportAdd(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.tennisAddToSports()
    }
}
