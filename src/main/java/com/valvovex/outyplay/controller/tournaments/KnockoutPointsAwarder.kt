package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.sendPushNotification

// 淘汰赛积分分配器
internal class KnockoutPointsAwarder(private val fragment: TournamentFragment,) : (DocumentSnapshot) -> Unit {
    override fun invoke(it: DocumentSnapshot) {
        // 检查积分是否已分配
        if (!(it.getBoolean("pointsAssigned") ?: false)) {
            // 标记积分已分配
            DBRefs.gamesRef.document(fragment.game.id).update(mapOf("pointsAssigned" to true))

            // 为每个队伍分配积分
            var index = 0
            for (resultPoint in fragment.resultsKnockoutPoints) {
                val points = if (index < fragment.pointsDistribution.size) fragment.pointsDistribution[index] else 1

                // 查询该队伍的所有参与者
                DBRefs.gamesRef.document(fragment.game.id).collection("participants")
                    .whereEqualTo("team", resultPoint.teamNumber).get()
                    .addOnSuccessListener { querySnapshot ->
                        for (playerOrRefereeDocumentSnapshot in querySnapshot.documents) {
                            // 为每个参与者更新积分
                            DBRefs.usersRef.document(playerOrRefereeDocumentSnapshot.id).get()
                                .addOnSuccessListener { documentSnapshot ->
                                    // 增加用户积分
                                    DBRefs.usersRef.document(playerOrRefereeDocumentSnapshot.id).update(
                                        "points",
                                        FieldValue.increment(points.toLong())
                                    )

                                    // 积分大于1时发送通知
                                    if (points > 1) {
                                        val playerFcmToken =
                                            documentSnapshot.getString("fcmToken")
                                                ?: ""
                                        val playerLanguage =
                                            documentSnapshot.getString("language")
                                                ?: "en"

                                        // 获取本地化的通知消息
                                        val notificationTitle = getStringForLocale(
                                            fragment.fragmentActivity,
                                            R.string.congratulations_tournament,
                                            playerLanguage
                                        )
                                        val notificationBody = getStringForLocale(
                                            fragment.fragmentActivity,
                                            R.string.congratulations_points,
                                            playerLanguage,
                                            points.toString()
                                        )
                                        if (playerFcmToken.isNotEmpty()) {
                                            sendPushNotification(
                                                fragment.tournamentContext!!,
                                                playerFcmToken,
                                                notificationTitle,
                                                notificationBody,
                                                mapOf()
                                            )
                                        }

                                        // 添加未读通知
                                        addUnreadNotification(
                                            playerOrRefereeDocumentSnapshot.id,
                                            notificationTitle,
                                            notificationBody,
                                            "earned_points"
                                        )
                                    }
                                }
                        }
                    }

                index++
            }
        }
    }
}
