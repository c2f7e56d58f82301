/*
 * Adapts ProfileFragment.tennisTest into a no-argument callback object.
 */
package com.valvovex.outyplay.controller.profile

class TennisAddToSportsTest(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.tennisTest()
    }
}
