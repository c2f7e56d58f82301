/*
 * Adapts ProfileFragment.volleyballAddToSports into a no-argument callback object.
 */
package com.valvovex.outyplay.controller.profile

class VolleyballRemoveSportAdd(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.volleyballAddToSports()
    }
}
