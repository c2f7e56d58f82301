/*
 * Calls ProfileFragment.tennisReport, the same target as TennisAddToSportsReport.
 */
package com.valvovex.outyplay.controller.profile

class UpdateSkillsTennisReport(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.tennisReport()
    }
}
