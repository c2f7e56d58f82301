/*
 * Calls ProfileFragment.volleyballReport, the same target as UpdateSkillsVolleyballReport.
 */
package com.valvovex.outyplay.controller.profile

class VolleyballAddToSportsReport(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.volleyballReport()
    }
}
