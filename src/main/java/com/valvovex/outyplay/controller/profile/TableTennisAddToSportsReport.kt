/*
 * Adapts ProfileFragment.tableTennisReport into a no-argument callback object.
 */
package com.valvovex.outyplay.controller.profile

class TableTennisAddToSportsReport(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.tableTennisReport()
    }
}
