package com.valvovex.outyplay.controller.tournaments

class ResultGroupTeamNumberComparator : Comparator<ResultGroup> {
    override fun compare(p0: ResultGroup, p1: ResultGroup): Int {
        val teamNumber1 = p0.teamNumber
        val teamNumber2 = p1.teamNumber
        return compareValues(teamNumber1, teamNumber2)
    }
}
