/*
 * Builds one GameParticipant by merging a participant map given at construction with a user
 * document snapshot passed in later. The class is itself a (DocumentSnapshot) -> Unit, so an
 * instance can be handed straight to any place that expects such a callback. Each call reports
 * exactly one result through completion. Fields that are missing or stored under another type fall
 * back to defaults rather than failing, and a snapshot without data yields null.
 */
package com.valvovex.outyplay.controller.games

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.GameParticipant

/**
 * participantData supplies the per-game flags and counters, the snapshot supplies the profile
 * fields, and userId becomes the participant's id.
 */
class ParticipantSnapshotHandler(
    private val completion: (GameParticipant?) -> Unit,
    private val participantData: Map<String, Any>,
    private val userId: String
) : (DocumentSnapshot) -> Unit {

    /**
     * Every read is a safe cast followed by an elvis default, so a wrongly typed field acts like
     * an absent one; for example, "attending" stored as the String "true" reads as false.
     */
    override fun invoke(userSnapshot: DocumentSnapshot) {
        val userData = userSnapshot.data
        // When the snapshot carries no data, completion gets null and no fields are read.
        if (userData == null) {
            completion(null)
            return
        }

        // These flags come from participantData, not from the user document.
        val attending = participantData["attending"] as? Boolean ?: false
        val hasEquipment1 = participantData["hasEquipment1"] as? Boolean ?: false
        val hasEquipment2 = participantData["hasEquipment2"] as? Boolean ?: false
        val hasEquipment3 = participantData["hasEquipment3"] as? Boolean ?: false
        val hasEquipment4 = participantData["hasEquipment4"] as? Boolean ?: false
        val hasEquipment5 = participantData["hasEquipment5"] as? Boolean ?: false
        val hasEquipment6 = participantData["hasEquipment6"] as? Boolean ?: false
        val checkedIn = participantData["checkedIn"] as? Boolean ?: false
        // Unlike the other flags, willPlay defaults to true, so a participant record that lacks
        // the field counts as playing.
        val willPlay = participantData["willPlay"] as? Boolean ?: true
        // Firestore returns whole numbers as Long, hence the cast to Long and then toInt. A value
        // stored as Double fails the cast and gives 1, and a Long outside Int range is truncated
        // by toInt.
        val tournamentRequest = (participantData["tournamentRequest"] as? Long)?.toInt() ?: 1

        val username = userData["username"] as? String ?: ""
        val picture = userData["picture"] as? String ?: ""

        // Skills must be stored as Double. A whole number such as 3 arrives as Long, fails the
        // cast and reads as 0.0.
        val basketballSkill = userData["basketballSkill"] as? Double ?: 0.0
        val beachsoccerSkill = userData["beachsoccerSkill"] as? Double ?: 0.0
        val beachtennisSkill = userData["beachtennisSkill"] as? Double ?: 0.0
        val beachvolleySkill = userData["beachvolleySkill"] as? Double ?: 0.0
        val footballSkill = userData["footballSkill"] as? Double ?: 0.0
        val tennisSkill = userData["tennisSkill"] as? Double ?: 0.0
        val volleyballSkill = userData["volleyballSkill"] as? Double ?: 0.0
        val tabletennisSkill = userData["tabletennisSkill"] as? Double ?: 0.0
        val padelSkill = userData["padelSkill"] as? Double ?: 0.0

        val isGuestPlayer = userData["isGuestPlayer"] as? Boolean ?: false
        // When the value is absent or not a Long, participantNumber becomes 999.
        val participantNumber = (participantData["participantNumber"] as? Long)?.toInt() ?: 999
        val gameRequest = (participantData["gameRequest"] as? Long)?.toInt() ?: 1

        // Only String entries are kept; a missing list falls back to the default skill levels
        val basketballSkills = (userData["basketballSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
        // The default applies only when the field is missing or not a list. A stored empty list,
        // or one holding only numbers, stays empty.
        val beachsoccerSkills = (userData["beachsoccerSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
        val beachtennisSkills = (userData["beachtennisSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
        val beachvolleySkills = (userData["beachvolleySkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
        val footballSkills = (userData["footballSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
        val tennisSkills = (userData["tennisSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
        val volleyballSkills = (userData["volleyballSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
        val tabletennisSkills = (userData["tabletennisSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
        val padelSkills = (userData["padelSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")

        // When the value is absent or not a Long, invitation becomes 3.
        val invitation = (participantData["invitation"] as? Long)?.toInt() ?: 3


        // participantId is the constructor's userId, not taken from either document.
        val participant = GameParticipant(
            participantId = userId,
            attending = attending,
            hasEquipment1 = hasEquipment1,
            hasEquipment2 = hasEquipment2,
            hasEquipment3 = hasEquipment3,
            hasEquipment4 = hasEquipment4,
            hasEquipment5 = hasEquipment5,
            hasEquipment6 = hasEquipment6,
            checkedIn = checkedIn,
            willPlay = willPlay,
            tournamentRequest = tournamentRequest,
            username = username,
            picture = picture,
            basketballSkill = basketballSkill,
            beachsoccerSkill = beachsoccerSkill,
            beachtennisSkill = beachtennisSkill,
            beachvolleySkill = beachvolleySkill,
            footballSkill = footballSkill,
            tennisSkill = tennisSkill,
            volleyballSkill = volleyballSkill,
            tabletennisSkill = tabletennisSkill,
            padelSkill = padelSkill,
            isGuestPlayer = isGuestPlayer,
            participantNumber = participantNumber,
            gameRequest = gameRequest,
            basketballSkills = basketballSkills,
            beachsoccerSkills = beachsoccerSkills,
            beachtennisSkills = beachtennisSkills,
            beachvolleySkills = beachvolleySkills,
            footballSkills = footballSkills,
            tennisSkills = tennisSkills,
            volleyballSkills = volleyballSkills,
            tabletennisSkills = tabletennisSkills,
            padelSkills = padelSkills,
            invitation = invitation
        )

        // This is reached only when the snapshot has data, so completion fires once per invocation
        // on either path.
        completion(participant)
    }
}
