/*
 * Holds one game participant's attendance, check-in and equipment flags, a skill rating and a
 * skill list per sport, request and invitation counters, and a team number. Most fields are
 * mutable, and callers read the six equipment flags by slot number through hasEquipment.
 */
package com.valvovex.outyplay.model

/**
 * Being a data class, equality, hashCode and copy use every constructor property, teamId included.
 */
data class GameParticipant(
    var participantId: String,
    var attending: Boolean,
    var hasEquipment1: Boolean,
    var hasEquipment2: Boolean,
    var hasEquipment3: Boolean,
    var hasEquipment4: Boolean,
    var hasEquipment5: Boolean,
    var hasEquipment6: Boolean,
    var checkedIn: Boolean,
    var willPlay: Boolean,
    var tournamentRequest: Int,
    var username: String,
    var picture: String,
    var basketballSkill: Double,
    var beachsoccerSkill: Double,
    var beachtennisSkill: Double,
    var beachvolleySkill: Double,
    var footballSkill: Double,
    var tennisSkill: Double,
    var volleyballSkill: Double,
    var tabletennisSkill: Double,
    var padelSkill: Double,
    var isGuestPlayer: Boolean,
    var participantNumber: Int,
    var gameRequest: Int,
    var basketballSkills: List<String>,
    var beachsoccerSkills: List<String>,
    var beachtennisSkills: List<String>,
    var beachvolleySkills: List<String>,
    var footballSkills: List<String>,
    var tennisSkills: List<String>,
    var volleyballSkills: List<String>,
    var tabletennisSkills: List<String>,
    var padelSkills: List<String>,
    var invitation: Int,
    // The participant document's team number; 0 while in no team.
    var teamId: Int = 0
) {
    /**
     * Maps slot numbers 1 through 6 to their flags; any other number, such as 0 or 7, yields false
     * instead of throwing.
     */
    fun hasEquipment(number: Int): Boolean {
        return when (number) {
            1 -> hasEquipment1
            2 -> hasEquipment2
            3 -> hasEquipment3
            4 -> hasEquipment4
            5 -> hasEquipment5
            6 -> hasEquipment6
            else -> false
        }
    }
}
