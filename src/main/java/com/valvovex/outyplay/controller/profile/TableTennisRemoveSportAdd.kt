/*
 * Adapts ProfileFragment.tableTennisAddToSports into a no-argument callback object.
 */
package com.valvovex.outyplay.controller.profile

class TableTennisRemoveSportAdd(private val receiver: ProfileFragment) :
    Function0<Unit> {
    override fun invoke() {
        receiver.tableTennisAddToSports()
    }
}
