/*
 * Adapts ProfileFragment.beachSoccerReport into a no-argument callback object.
 */
package com.valvovex.outyplay.controller.profile

class UpdateSkillsBeachSoccerReport(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.beachSoccerReport()
    }
}
