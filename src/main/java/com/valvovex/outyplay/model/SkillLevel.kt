/*
 * Holds one player's numeric level and list of skill names for each of nine sports, and derives an
 * overall level from the numeric levels only.
 */
package com.valvovex.outyplay.model

/**
 * Example for general: basketball 4.0 and tennis 2.0 with all else at 0.0 gives (4.0 + 2.0) / 2 =
 * 3.0, because zeros are dropped rather than averaged in.
 */
data class SkillLevel(
    var basketball: Double,
    var beachsoccer: Double,
    var beachtennis: Double,
    var beachvolley: Double,
    var football: Double,
    var tennis: Double,
    var volleyball: Double,
    var tabletennis: Double,
    var padel: Double,

    var basketballSkills: List<String>,
    var beachsoccerSkills: List<String>,
    var beachtennisSkills: List<String>,
    var beachvolleySkills: List<String>,
    var footballSkills: List<String>,
    var tennisSkills: List<String>,
    var volleyballSkills: List<String>,
    var tabletennisSkills: List<String>,
    var padelSkills: List<String>,
) {
    /** The mean of the rated sports' levels (those above 0), 0.0 when none is rated. */
    val general: Double
        get() = listOf(basketball, beachsoccer, beachtennis, beachvolley, football, tennis, volleyball, tabletennis, padel)
            .filter { it > 0.0 }.average().takeIf { !it.isNaN() } ?: 0.0
}
