/*
 * Adapts ProfileFragment.volleyballTest into a no-argument callback object.
 */
package com.valvovex.outyplay.controller.profile

class VolleyballAddToSportsTest(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.volleyballTest()
    }
}
