/*
 * Matches group result rows whose team number equals the given team2 value.
 */
package com.valvovex.outyplay.controller.tournaments

internal class PointsGroupsStep3Team2Filter(
    private val team2: Int,
) : (ResultGroup) -> Boolean {

    override fun invoke(resultGroup: ResultGroup): Boolean {
        return resultGroup.teamNumber == team2
    }
}
