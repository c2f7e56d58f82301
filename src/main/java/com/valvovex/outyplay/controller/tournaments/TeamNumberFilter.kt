/*
 * Matches ResultGroup entries sharing the given knockout team's teamNumber, for removeAll.
 */
package com.valvovex.outyplay.controller.tournaments

class TeamNumberFilter(val team: ResultKnockoutPoint) : (ResultGroup) -> Boolean {
    override fun invoke(it: ResultGroup): Boolean =
        it.teamNumber == team.teamNumber
}
