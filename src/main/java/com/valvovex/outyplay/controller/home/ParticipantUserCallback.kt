package com.valvovex.outyplay.controller.home

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.GameParticipant

/**
 * Callback handler for processing a fetched participant's user document.
 *
 * Builds a GameParticipant instance from the user data and passes it to a completion handler.
 */
class ParticipantUserCallback(
    private val completion: (GameParticipant?) -> Unit, // Completion handler to receive the built GameParticipant or null
    private val requestData: Map<String, Any?>, // Participant metadata (attendance, equipment, requests, invitation)
    private val userId: String // User ID of the participant
) : (DocumentSnapshot) -> Unit {

    /**
     * Handles the fetched user document and constructs a GameParticipant object.
     *
     * Extracts user profile data (username, picture, skills) and combines it with request metadata (equipment, attendance) to build a complete GameParticipant. Defaults are used for missing fields. If the document has no data, null is passed to the completion handler.
     */
    override fun invoke(user: DocumentSnapshot) {
        // data is null when the user document does not exist; then the completion gets null and no
        // participant is built.
        val data = user.data
        if (data == null) {
            completion(null)
        } else {
            // Extract data from the request, providing default values if missing.
            val attending = requestData["attending"] as? Boolean ?: false
            // Each flag is false when the field is missing or not a Boolean.
            val hasEquipment1 = requestData["hasEquipment1"] as? Boolean ?: false
            val hasEquipment2 = requestData["hasEquipment2"] as? Boolean ?: false
            val hasEquipment3 = requestData["hasEquipment3"] as? Boolean ?: false
            val hasEquipment4 = requestData["hasEquipment4"] as? Boolean ?: false
            val hasEquipment5 = requestData["hasEquipment5"] as? Boolean ?: false
            val hasEquipment6 = requestData["hasEquipment6"] as? Boolean ?: false
            val checkedIn = requestData["checkedIn"] as? Boolean ?: false
            // Unlike the other flags, willPlay defaults to true when missing.
            val willPlay = requestData["willPlay"] as? Boolean ?: true
            // Firestore returns whole numbers as Long, so the field is read as Long and narrowed;
            // toInt keeps only the low 32 bits of values outside Int range. A missing field gives
            // 1.
            val tournamentRequest = (requestData["tournamentRequest"] as? Long)?.toInt() ?: 1

            // Extract basic user data (username and picture).
            val username = data["username"] as? String ?: ""
            // Missing text fields become empty strings rather than null.
            val picture = data["picture"] as? String ?: ""

            // Extract skill levels for different sports, providing default values if missing.
            val basketballSkill = data["basketballSkill"] as? Double ?: 0.0
            // Only Double values are read: a skill stored as a whole number, e.g. 3, comes back as
            // Long and falls back to 0.0.
            val beachsoccerSkill = data["beachsoccerSkill"] as? Double ?: 0.0
            val beachtennisSkill = data["beachtennisSkill"] as? Double ?: 0.0
            val beachvolleySkill = data["beachvolleySkill"] as? Double ?: 0.0
            val footballSkill = data["footballSkill"] as? Double ?: 0.0
            val padelSkill = data["padelSkill"] as? Double ?: 0.0
            val tabletennisSkill = data["tabletennisSkill"] as? Double ?: 0.0
            val tennisSkill = data["tennisSkill"] as? Double ?: 0.0
            val volleyballSkill = data["volleyballSkill"] as? Double ?: 0.0
            // Guest status comes from the user document, not from the request data.
            val isGuestPlayer = data["isGuestPlayer"] as? Boolean ?: false

            // A request without participantNumber gets 999.
            val participantNumber = (requestData["participantNumber"] as? Long)?.toInt() ?: 999
            // Missing gameRequest counts as 1, which PendingInvitationGameCallback accepts when
            // listing attending participants.
            val gameRequest = (requestData["gameRequest"] as? Long)?.toInt() ?: 1

            // Skill lists keep only their String entries.
            val basketballSkills = (data["basketballSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            // A missing or non-list field gets the eight-entry default list; a present list keeps
            // only its String entries, so one holding none becomes empty instead of taking the
            // default.
            val beachsoccerSkills = (data["beachsoccerSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val beachtennisSkills = (data["beachtennisSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val beachvolleySkills = (data["beachvolleySkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val footballSkills = (data["footballSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val tennisSkills = (data["tennisSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val volleyballSkills = (data["volleyballSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val tabletennisSkills = (data["tabletennisSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val padelSkills = (data["padelSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")

            // Invitation state, 3 if missing.
            val invitation = (requestData["invitation"] as? Long)?.toInt() ?: 3

            // Create a new GameParticipant object using the extracted data.
            val participant = GameParticipant(
                participantId = userId, // The unique ID of the participant
                attending = attending, // Whether the participant is attending the game
                hasEquipment1 = hasEquipment1, // Does the participant have equipment 1
                hasEquipment2 = hasEquipment2, // Does the participant have equipment 2
                hasEquipment3 = hasEquipment3, // Does the participant have equipment 3
                hasEquipment4 = hasEquipment4, // Does the participant have equipment 4
                hasEquipment5 = hasEquipment5, // Does the participant have equipment 5
                hasEquipment6 = hasEquipment6, // Does the participant have equipment 6
                checkedIn = checkedIn, // Whether the participant has checked in
                willPlay = willPlay, // Whether the participant will play
                tournamentRequest = tournamentRequest, // The tournament request type for this participant
                username = username, // Username of the participant
                picture = picture, // Picture of the participant
                basketballSkill = basketballSkill, // Basketball skill level
                beachsoccerSkill = beachsoccerSkill, // Beach soccer skill level
                beachtennisSkill = beachtennisSkill, // Beach tennis skill level
                beachvolleySkill = beachvolleySkill, // Beach volleyball skill level
                footballSkill = footballSkill, // Football skill level
                tennisSkill = tennisSkill, // Tennis skill level
                volleyballSkill = volleyballSkill, // Volleyball skill level
                tabletennisSkill = tabletennisSkill, // Table tennis skill level
                padelSkill = padelSkill, // Padel skill level
                isGuestPlayer = isGuestPlayer, // Whether it is a guest player
                participantNumber = participantNumber, // Number of the participant in the game
                gameRequest = gameRequest, // The game request type for this participant
                basketballSkills = basketballSkills, // List of basketball skills
                beachsoccerSkills = beachsoccerSkills, // List of beach soccer skills
                beachtennisSkills = beachtennisSkills, // List of beach tennis skills
                beachvolleySkills = beachvolleySkills, // List of beach volleyball skills
                footballSkills = footballSkills, // List of football skills
                tennisSkills = tennisSkills, // List of tennis skills
                volleyballSkills = volleyballSkills, // List of volleyball skills
                tabletennisSkills = tabletennisSkills, // List of table tennis skills
                padelSkills = padelSkills, // List of padel skills
                invitation = invitation,
                teamId = (requestData["team"] as? Long)?.toInt() ?: 0
            )

            // Pass the built GameParticipant to the completion handler.
            completion(participant)
        }
    }
}
