package com.valvovex.outyplay.controller.tournaments

// 用户队伍匹配器
private class UserTeamMatcher(private val userId: String) : (ParticipantWithTeam) -> Boolean {
    override fun invoke(pwt: ParticipantWithTeam) = pwt.userId == userId
}
