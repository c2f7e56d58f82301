/*
 * Adapts ProfileFragment.tennisReport into a no-argument callback object.
 */
package com.valvovex.outyplay.controller.profile

class TennisAddToSportsReport(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.tennisReport()
    }
}
