package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.utils.DBRefs

// 小组赛积分分配器
internal class GroupPointsAssigner(private val fragment: TournamentFragment) : (DocumentSnapshot) -> Unit {
    override fun invoke(it: DocumentSnapshot) {
        // 检查积分是否已分配
        if (!(it.getBoolean("pointsAssigned") ?: false)) {
            // 标记积分已分配
            DBRefs.gamesRef.document(fragment.game.id).update(mapOf("pointsAssigned" to true))

            // 为每个队伍分配积分
            var index = 0
            for (resultGroup in fragment.resultsGroupsPoints) {
                val points = if (index < fragment.pointsDistribution.size) fragment.pointsDistribution[index] else 1

                // 查询该队伍的所有参与者
                DBRefs.gamesRef.document(fragment.game.id).collection("participants")
                    .whereEqualTo("team", resultGroup.teamNumber).get()
                    .addOnSuccessListener(PointsGroupsStep4Query(points, fragment))

                index++
            }
        }
    }
}
