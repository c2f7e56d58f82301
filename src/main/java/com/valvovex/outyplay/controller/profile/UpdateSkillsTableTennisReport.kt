/*
 * Calls ProfileFragment.tableTennisReport, the same target as TableTennisAddToSportsReport.
 */
package com.valvovex.outyplay.controller.profile

class UpdateSkillsTableTennisReport(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.tableTennisReport()
    }
}
