/*
 * Calls ProfileFragment.volleyballReport, the same target as VolleyballAddToSportsReport.
 */
package com.valvovex.outyplay.controller.profile

class UpdateSkillsVolleyballReport(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.volleyballReport()
    }
}
