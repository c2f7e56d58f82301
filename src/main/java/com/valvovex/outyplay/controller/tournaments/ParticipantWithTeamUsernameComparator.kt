package com.valvovex.outyplay.controller.tournaments

// 参与者与队伍用户名比较器
private class ParticipantWithTeamUsernameComparator : Comparator<ParticipantWithTeam> {
    override fun compare(p0: ParticipantWithTeam, p1: ParticipantWithTeam): Int {
        val username1 = p0.username.lowercase()
        val username2 = p1.username.lowercase()
        return compareValues(username1, username2)
    }
}
