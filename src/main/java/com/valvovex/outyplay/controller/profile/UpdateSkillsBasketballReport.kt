/*
 * Adapts ProfileFragment.basketballReport into a no-argument callback object.
 */
package com.valvovex.outyplay.controller.profile

class UpdateSkillsBasketballReport(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.basketballReport()
    }
}
