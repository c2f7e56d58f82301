package com.valvovex.outyplay.controller.games

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.model.GameParticipant

/**
 * Builds a GameParticipant from a user document plus request fields and passes it to completion,
 * or passes null when the document has no data.
 */
class ParticipantSnapshotHandler(
    private val completion: (GameParticipant?) -> Unit,
    private val requestData: Map<String, Any?>,
    private val userId: String
) : (DocumentSnapshot) -> Unit {
    override fun invoke(userSnapshot: DocumentSnapshot) {
        val userData = userSnapshot.data

        // A missing user document yields null instead of a participant made only of defaults.
        if (userData == null) {
            completion(null)
            return
        }

        val attending = (requestData["attending"] as? Boolean) ?: false

        // Campi richiesta → fallback sicuri
        val willPlay = requestData["willPlay"] as? Boolean ?: true
        // Firestore returns whole numbers as Long, so a value of any other type falls back to 1.
        val tournamentRequest = (requestData["tournamentRequest"] as? Long)?.toInt() ?: 1

        // Campi user → fallback sicuri
        val username = userData["username"] as? String ?: ""
        val picture = userData["picture"] as? String ?: ""
        // A skill stored as a whole number comes back as Long, fails this cast and reads as 0.0.
        val bShave = userData["basketballSkill"] as? Double ?: 0.0
        val bbShave = userData["beachsoccerSkill"] as? Double ?: 0.0
        val btShave = userData["beachtennisSkill"] as? Double ?: 0.0
        val bvShave = userData["beachvolleySkill"] as? Double ?: 0.0
        val fShave  = userData["footballSkill"] as? Double ?: 0.0
        val pShave  = userData["padelSkill"] as? Double ?: 0.0
        val ttShave = userData["tabletennisSkill"] as? Double ?: 0.0
        val tShave  = userData["tennisSkill"] as? Double ?: 0.0
        val vShave  = userData["volleyballSkill"] as? Double ?: 0.0

        val isGuest = userData["isGuestPlayer"] as? Boolean ?: false

        // participantNumber = uso il campo trasmesso in requestData; default 999 se assente
        val participantNumber = (requestData["participantNumber"] as? Long)?.toInt() ?: 999

        // gameRequest default 1
        val gameRequest = (requestData["gameRequest"] as? Long)?.toInt() ?: 1

        // Skills "default" -> liste fallback semplici
        val defaultSkillsList = listOf("1:1","2:1","3:1","4:1","5:1","6:1","7:1","8:1")

        // Non-string entries are dropped, so a list of only numbers becomes empty; the default
        // list is used only when the field is absent or not a list.
        val bSkills = (userData["basketballSkills"] as? List<*>)?.mapNotNull { it as? String } ?: defaultSkillsList
        val bbSkills = (userData["beachsoccerSkills"] as? List<*>)?.mapNotNull { it as? String } ?: defaultSkillsList
        val btSkills = (userData["beachtennisSkills"] as? List<*>)?.mapNotNull { it as? String } ?: defaultSkillsList
        val bvSkills = (userData["beachvolleySkills"] as? List<*>)?.mapNotNull { it as? String } ?: defaultSkillsList
        val fSkills  = (userData["footballSkills"] as? List<*>)?.mapNotNull { it as? String } ?: defaultSkillsList
        val tSkills  = (userData["tennisSkills"] as? List<*>)?.mapNotNull { it as? String } ?: defaultSkillsList
        val vSkills  = (userData["volleyballSkills"] as? List<*>)?.mapNotNull { it as? String } ?: defaultSkillsList
        val ttSkills = (userData["tabletennisSkills"] as? List<*>)?.mapNotNull { it as? String } ?: defaultSkillsList
        val pSkills  = (userData["padelSkills"] as? List<*>)?.mapNotNull { it as? String } ?: defaultSkillsList

        // A missing invitation value becomes 3.
        val invitation = (requestData["invitation"] as? Long)?.toInt() ?: 3

        // Placeholder and every shirt flag are always false here, whatever the stored data holds.
        val newParticipant = GameParticipant(
            userid = userId,
            attending = attending,
            placeholder = false,
            shirtblack = false,
            shirtblue = false,
            shirtgreen = false,
            shirtorange = false,
            shirtwhite = false,
            shirtyellow = false,
            willPlay = willPlay,
            tournamentRequest = tournamentRequest,
            username = username,
            picture = picture,
            bShave = bShave,
            bbShave = bbShave,
            btShave = btShave,
            bvShave = bvShave,
            fShave = fShave,
            tShave = tShave,
            vShave = vShave,
            ttShave = ttShave,
            pShave= pShave,
            isGuestPlayer = isGuest,
            participantNumber = participantNumber,
            gameRequest = gameRequest,
            bSkills = bSkills,
            bbSkills = bbSkills,
            btSkills = btSkills,
            bvSkills = bvSkills,
            fSkills = fSkills,
            tSkills = tSkills,
            vSkills = vSkills,
            ttSkills = ttSkills,
            pSkills = pSkills,
            invitation = invitation
        )

        completion(newParticipant)
    }
}
