/*
 * Matches group result rows whose team number equals the given team1 value.
 */
package com.valvovex.outyplay.controller.tournaments

internal class PointsGroupsStep4Team1Filter(
    private val team1: Int,
) : (ResultGroup) -> Boolean {

    override fun invoke(resultGroup: ResultGroup): Boolean {
        return resultGroup.teamNumber == team1
    }
}
