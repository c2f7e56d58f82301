/*
 * Adapts ProfileFragment.beachVolleyballReport into a no-argument callback object.
 */
package com.valvovex.outyplay.controller.profile

class UpdateSkillsBeachVolleyballReport(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.beachVolleyballReport()
    }
}
