/*
 * Defines fixed per-sport lookup tables and the current user's in-memory sport state, all keyed by
 * the nine lowercase sport keys that also name the fields of Sport and SkillLevel. For each sport,
 * the format, people-needed and tournament tables are parallel, so index i in each refers to the
 * same match size. Localized table strings are read through StringUtils when the top-level
 * properties are first initialized, so they keep the language active at that moment. The
 * currentUser properties are mutable globals shared by any code that reads or replaces them.
 */
package com.valvovex.outyplay.model

import android.content.res.Configuration
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.valvovex.outyplay.R
import java.util.Locale

/**
 * One flag per sport, named with the same keys as the lookup maps below; an all-false instance is
 * the starting value of currentUserSports.
 */
data class Sport (
    var basketball: Boolean,
    var beachsoccer: Boolean,
    var beachtennis: Boolean,
    var beachvolley: Boolean,
    var football: Boolean,
    var tennis: Boolean,
    var volleyball: Boolean,
    var tabletennis: Boolean,
    var padel: Boolean,
)

/**
 * Sports scored in sets; beachvolley and volleyball also appear in sportsWithScoreboard, so the
 * two lists overlap.
 */
val sportsWithSets = listOf(
    "beachvolley",
    "beachtennis",
    "tennis",
    "volleyball",
    "tabletennis",
    "padel"
)

/**
 * Keys absent from this list, such as tennis or padel, are not counted as scoreboard sports.
 */
val sportsWithScoreboard = listOf(
    "basketball",
    "beachsoccer",
    "beachvolley",
    "football",
    "volleyball"
)

/**
 * Localized match-size labels, built by passing the team size twice to the format string. Index i
 * lines up with index i of sportFormatsStrings, sportPeopleNeeded and tournamentPeopleNeeded: for
 * football, index 1 is the localized form of "5v5", with 10 players and 5 per team. Because this
 * is a var, the whole map can be replaced, but its strings stay in the language resolved at
 * initialization.
 */
var sportFormats = mapOf(
    "basketball" to listOf(
        String.format(StringUtils.getString(R.string.format), "2", "2"),
        String.format(StringUtils.getString(R.string.format), "3", "3"),
        String.format(StringUtils.getString(R.string.format), "4", "4"),
        String.format(StringUtils.getString(R.string.format), "5", "5")
    ),
        "beachsoccer" to listOf(
        String.format(StringUtils.getString(R.string.format), "3", "3"),
        String.format(StringUtils.getString(R.string.format), "4", "4"),
        String.format(StringUtils.getString(R.string.format), "5", "5"),
        String.format(StringUtils.getString(R.string.format), "6", "6"),
        String.format(StringUtils.getString(R.string.format), "7", "7")
    ),
        "beachtennis" to listOf(
        String.format(StringUtils.getString(R.string.format), "1", "1"),
        String.format(StringUtils.getString(R.string.format), "2", "2")
    ),
        "beachvolley" to listOf(
        String.format(StringUtils.getString(R.string.format), "2", "2"),
        String.format(StringUtils.getString(R.string.format), "3", "3"),
        String.format(StringUtils.getString(R.string.format), "4", "4"),
        String.format(StringUtils.getString(R.string.format), "5", "5")
    ),
        "football" to listOf(
        String.format(StringUtils.getString(R.string.format), "4", "4"),
        String.format(StringUtils.getString(R.string.format), "5", "5"),
        String.format(StringUtils.getString(R.string.format), "6", "6"),
        String.format(StringUtils.getString(R.string.format), "7", "7"),
        String.format(StringUtils.getString(R.string.format), "8", "8"),
        String.format(StringUtils.getString(R.string.format), "9", "9"),
        String.format(StringUtils.getString(R.string.format), "10", "10"),
        String.format(StringUtils.getString(R.string.format), "11", "11")
    ),
        "tennis" to listOf(
        String.format(StringUtils.getString(R.string.format), "1", "1"),
        String.format(StringUtils.getString(R.string.format), "2", "2")
    ),
        "volleyball" to listOf(
        String.format(StringUtils.getString(R.string.format), "3", "3"),
        String.format(StringUtils.getString(R.string.format), "4", "4"),
        String.format(StringUtils.getString(R.string.format), "5", "5"),
        String.format(StringUtils.getString(R.string.format), "6", "6")
    ),
        "tabletennis" to listOf(
        String.format(StringUtils.getString(R.string.format), "1", "1"),
        String.format(StringUtils.getString(R.string.format), "2", "2")
    ),
        "padel" to listOf(
        String.format(StringUtils.getString(R.string.format), "1", "1"),
        String.format(StringUtils.getString(R.string.format), "2", "2")
    )
)

/**
 * Fixed labels that do not depend on the app language, with the same order and count per sport as
 * sportFormats.
 */
var sportFormatsStrings = mapOf(
    "basketball" to listOf("2v2", "3v3", "4v4", "5v5"),
    "beachsoccer" to listOf("3v3", "4v4", "5v5", "6v6", "7v7"),
    "beachtennis" to listOf("1v1", "2v2"),
    "beachvolley" to listOf("2v2", "3v3", "4v4", "5v5"),
    "football" to listOf("4v4", "5v5", "6v6", "7v7", "8v8", "9v9", "10v10", "11v11"),
    "tennis" to listOf("1v1", "2v2"),
    "volleyball" to listOf("3v3", "4v4", "5v5", "6v6"),
    "tabletennis" to listOf("1v1", "2v2"),
    "padel" to listOf("1v1", "2v2")
)

/**
 * Total players for each format, which is twice the team size: "3v3" at index 0 of beachsoccer
 * needs 6. Each list has the same length as that sport's format lists.
 */
var sportPeopleNeeded: Map<String, List<Int>> = mapOf(
    "basketball" to listOf(4, 6, 8, 10),
        "beachsoccer" to listOf(6, 8, 10, 12, 14),
        "beachtennis" to listOf(2, 4),
        "beachvolley" to listOf(4, 6, 8, 10),
        "football" to listOf(8, 10, 12, 14, 16, 18, 20, 22),
        "tennis" to listOf(2, 4),
        "volleyball" to listOf(6, 8, 10, 12),
        "tabletennis" to listOf(2, 4),
        "padel" to listOf(2, 4)
)

/**
 * Players per team for each format, which is half of the matching sportPeopleNeeded value:
 * football index 7 ("11v11") gives 11 here and 22 there.
 */
var tournamentPeopleNeeded: Map<String, List<Int>> = mapOf(
    "basketball" to listOf(2, 3, 4, 5),
            "beachsoccer" to listOf(3, 4, 5, 6, 7),
            "beachtennis" to listOf(1, 2),
            "beachvolley" to listOf(2, 3, 4, 5),
            "football" to listOf(4, 5, 6, 7, 8, 9, 10, 11),
            "tennis" to listOf(1, 2),
            "volleyball" to listOf(3, 4, 5, 6),
            "tabletennis" to listOf(1, 2),
            "padel" to listOf(1, 2)
)

/**
 * Localized equipment per sport, resolved at initialization like sportFormats. Racket entries fill
 * the racket string with 1 to 4, giving four numbered items, and padel uses its own padel_racket
 * string. List lengths vary by sport and are unrelated to the format tables.
 */
val sportEquipments = mapOf(
    "basketball" to listOf(
    StringUtils.getString(R.string.ball_basketball),
),
    "beachsoccer" to listOf(
    StringUtils.getString(R.string.ball_beachsoccer),
    StringUtils.getString(R.string.goals_optional)
    ),
    "beachtennis" to listOf(
    StringUtils.getString(R.string.ball_beachtennis),
    StringUtils.getString(R.string.field_markers),
    String.format(StringUtils.getString(R.string.racket), "1"),
    String.format(StringUtils.getString(R.string.racket), "2"),
    String.format(StringUtils.getString(R.string.racket), "3"),
    String.format(StringUtils.getString(R.string.racket), "4")
    ),
    "beachvolley" to listOf(
    StringUtils.getString(R.string.ball_beachvolley),
    StringUtils.getString(R.string.net),
    StringUtils.getString(R.string.field_markers),
    ),
    "football" to listOf(
    StringUtils.getString(R.string.ball_football),
        ),
    "tennis" to listOf(
        StringUtils.getString(R.string.ball_tennis),
        String.format(StringUtils.getString(R.string.racket), "1"),
        String.format(StringUtils.getString(R.string.racket), "2"),
        String.format(StringUtils.getString(R.string.racket), "3"),
        String.format(StringUtils.getString(R.string.racket), "4")
    ),
    "volleyball" to listOf(
    StringUtils.getString(R.string.ball_volleyball),
    StringUtils.getString(R.string.net),
    ),
    "tabletennis" to listOf(
    StringUtils.getString(R.string.ball_tabletennis),
    String.format(StringUtils.getString(R.string.racket), "1"),
    String.format(StringUtils.getString(R.string.racket), "2"),
    String.format(StringUtils.getString(R.string.racket), "3"),
    String.format(StringUtils.getString(R.string.racket), "4")
    ),
    "padel" to listOf(
StringUtils.getString(R.string.ball_padel),
    String.format(StringUtils.getString(R.string.padel_racket), "1"),
    String.format(StringUtils.getString(R.string.padel_racket), "2"),
    String.format(StringUtils.getString(R.string.padel_racket), "3"),
    String.format(StringUtils.getString(R.string.padel_racket), "4")
)
)

/**
 * Maps a sport key to its display name in the language that StringUtils resolves at call time. Any
 * unrecognized key returns the beach volley name rather than failing.
 */
fun convertSportName(sport: String): String {
    return when(sport) {
        "volleyball" -> StringUtils.getString(R.string.volleyball)
        "tennis" -> StringUtils.getString(R.string.tennis)
        "beachsoccer" -> StringUtils.getString(R.string.beach_soccer)
        "beachtennis" -> StringUtils.getString(R.string.beach_tennis)
        "padel" -> StringUtils.getString(R.string.padel)
        "beachvolley" -> StringUtils.getString(R.string.beach_volley)
        "football" -> StringUtils.getString(R.string.football)
        "basketball" -> StringUtils.getString(R.string.basketball)
        "tabletennis" -> StringUtils.getString(R.string.table_tennis)
        else -> StringUtils.getString(R.string.beach_volley)
    }
}

/**
 * Uses the same mapping and fallback as convertSportName, but reads the name from resources in
 * userLanguage, whatever the app's current language is.
 */
fun convertSportNameLanguage(sport: String, userLanguage: String, activity: FragmentActivity): String {
    val locale = Locale(userLanguage)

    // The activity's configuration is copied, so setting the locale does not alter the activity's
    // own resources.
    val config = Configuration(activity.resources.configuration)
    config.setLocale(locale)
    // createConfigurationContext returns a separate context whose resources use the new locale; if
    // no strings exist for that language, Android's lookup falls back to the default resources.
    val contextWithLocale = activity.createConfigurationContext(config)

    return when(sport) {
        "volleyball" -> contextWithLocale.getString(R.string.volleyball)
        "tennis" -> contextWithLocale.getString(R.string.tennis)
        "beachsoccer" -> contextWithLocale.getString(R.string.beach_soccer)
        "beachtennis" -> contextWithLocale.getString(R.string.beach_tennis)
        "padel" -> contextWithLocale.getString(R.string.padel)
        "beachvolley" -> contextWithLocale.getString(R.string.beach_volley)
        "football" -> contextWithLocale.getString(R.string.football)
        "basketball" -> contextWithLocale.getString(R.string.basketball)
        "tabletennis" -> contextWithLocale.getString(R.string.table_tennis)
        else -> contextWithLocale.getString(R.string.beach_volley)
    }
}

// Declara una variable para almacenar el objeto del usuario actual
var currentUserSports = Sport(false, false, false, false, false, false, false, false, false)
/**
 * Starts with every level at 0.0 and no skills, so general reads 0.0 until levels are set.
 */
var currentUserSkills = SkillLevel(
    0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
)
/**
 * Mutable list of sport keys kept as global state; entries can be added or removed in place, and
 * nothing here prevents duplicates.
 */
var currentUserFavoriteSports :MutableList<String> = arrayListOf()
