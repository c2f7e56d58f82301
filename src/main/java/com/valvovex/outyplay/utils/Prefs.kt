/*
 * Wraps one private SharedPreferences file as typed read/write properties for flags, ids,
 * timestamps and scoreboard text used across the app. Each getter returns the stored value or a
 * fixed default. Each setter writes through immediately with apply(), which updates memory at once
 * and persists asynchronously. Nothing is cached in this class, so several Prefs instances on the
 * same context read and write the same values.
 */
package com.valvovex.outyplay.utils

import android.content.Context
import android.content.SharedPreferences

import java.util.Date

class Prefs (context: Context) {
    /**
     * Every key below lives in this single file, so renaming a key string orphans values already
     * saved under the old one.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences("com.valvovex.outyplay", Context.MODE_PRIVATE)


    /**
     * An unset flag reads as false, the same as one that was explicitly cleared.
     */
    var userLoggedOut: Boolean
        get() = preferences.getBoolean("userLoggedOut",false)
        set(value) = preferences.edit().putBoolean("userLoggedOut",value).apply()

    var signedUp: Boolean
        get() = preferences.getBoolean("signedUp",false)
        set(value) = preferences.edit().putBoolean("signedUp",value).apply()

    /**
     * Assigning null removes the key, and later reads return the default empty string again.
     */
    var verificationId: String?
        get() = preferences.getString("verificationId","")
        set(value) = preferences.edit().putString("verificationId",value).apply()

    var askedFeedback: Boolean
        get() = preferences.getBoolean("askedFeedback",false)
        set(value) = preferences.edit().putBoolean("askedFeedback",value).apply()

    var askedNotifications: Boolean
        get() = preferences.getBoolean("askedNotifications",false)
        set(value) = preferences.edit().putBoolean("askedNotifications",value).apply()

    var locationWasUpdated: Boolean
        get() = preferences.getBoolean("locationWasUpdated",false)
        set(value) = preferences.edit().putBoolean("locationWasUpdated",value).apply()

    var profileChanged: Boolean
        get() = preferences.getBoolean("profileChanged",false)
        set(value) = preferences.edit().putBoolean("profileChanged",value).apply()

    var locationChanged: Boolean
        get() = preferences.getBoolean("locationChanged",false)
        set(value) = preferences.edit().putBoolean("locationChanged",value).apply()

    /**
     * When the key is unset, the default is the current time at each read. Elapsed time measured
     * from it is therefore about zero until a value is stored.
     */
    var reloadedHome: Long
        get() = preferences.getLong("reloadedHome",Date().time)
        set(value) = preferences.edit().putLong("reloadedHome",value).apply()

    /**
     * The stored key is "reloadedGams", which differs from the property name, and saved values
     * depend on that exact string.
     */
    var reloadedGames: Long
        get() = preferences.getLong("reloadedGams",Date().time)
        set(value) = preferences.edit().putLong("reloadedGams",value).apply()

    var showMyGames: Boolean
        get() = preferences.getBoolean("showMyGames",false)
        set(value) = preferences.edit().putBoolean("showMyGames",value).apply()

    var chatToShow: String?
        get() = preferences.getString("chatToShow","")
        set(value) = preferences.edit().putString("chatToShow",value).apply()

    /**
     * Defaults to "n" rather than an empty string, so an unset value reads as non-empty.
     */
    var privateChat: String?
        get() = preferences.getString("privateChat","n")
        set(value) = preferences.edit().putString("privateChat",value).apply()

    var photoToShow: String?
        get() = preferences.getString("photoToShow","")
        set(value) = preferences.edit().putString("photoToShow",value).apply()

    var showExplore: Boolean
        get() = preferences.getBoolean("showExplore",false)
        set(value) = preferences.edit().putBoolean("showExplore",value).apply()

    var branchGameId: String?
        get() = preferences.getString("branchGameId","")
        set(value) = preferences.edit().putString("branchGameId",value).apply()

    var branchInvitedBy: String?
        get() = preferences.getString("branchInvitedBy","")
        set(value) = preferences.edit().putString("branchInvitedBy",value).apply()

    var currentChat: String?
        get() = preferences.getString("currentChat","")
        set(value) = preferences.edit().putString("currentChat",value).apply()

    var onboarding: Boolean
        get() = preferences.getBoolean("onboarding",false)
        set(value) = preferences.edit().putBoolean("onboarding",value).apply()

    var lastVersion: String?
        get() = preferences.getString("lastVersion","")
        set(value) = preferences.edit().putString("lastVersion",value).apply()

    var reloadedTournamentMatches: Long
        get() = preferences.getLong("reloadedTournamentMatches",Date().time)
        set(value) = preferences.edit().putLong("reloadedTournamentMatches",value).apply()

    var askedLocation: Boolean
        get() = preferences.getBoolean("askedLocation",false)
        set(value) = preferences.edit().putBoolean("askedLocation",value).apply()

    /**
     * Both scores default to the strings "1" and "2" and are kept as text, so any numeric use
     * needs parsing.
     */
    var scoreTeam1: String?
        get() = preferences.getString("scoreTeam1","1")
        set(value) = preferences.edit().putString("scoreTeam1",value).apply()

    var scoreTeam2: String?
        get() = preferences.getString("scoreTeam2","2")
        set(value) = preferences.edit().putString("scoreTeam2",value).apply()

    var nameTeam1: String?
        get() = preferences.getString("nameTeam1","")
        set(value) = preferences.edit().putString("nameTeam1",value).apply()

    var nameTeam2: String?
        get() = preferences.getString("nameTeam2","")
        set(value) = preferences.edit().putString("nameTeam2",value).apply()

    /**
     * This is the only boolean in the file whose default is true.
     */
    var scoreboardInitialPosition: Boolean
        get() = preferences.getBoolean("scoreboardInitialPosition",true)
        set(value) = preferences.edit().putBoolean("scoreboardInitialPosition",value).apply()

    /**
     * Uses the same current-time default as the reload stamps, so an unset value always looks
     * fresh.
     */
    var sentPhotoNotification: Long
        get() = preferences.getLong("sentPhotoNotification",Date().time)
        set(value) = preferences.edit().putLong("sentPhotoNotification",value).apply()

    var hasChangedFollow: Boolean
        get() = preferences.getBoolean("hasChangedFollow", false)
        set(value) = preferences.edit().putBoolean("hasChangedFollow",value).apply()

    var hasChangedFollowRanking: Boolean
        get() = preferences.getBoolean("hasChangedFollowRanking", false)
        set(value) = preferences.edit().putBoolean("hasChangedFollowRanking",value).apply()

    /**
     * Kept as a string with default "0" rather than as a number.
     */
    var automaticSwitch: String?
        get() = preferences.getString("automaticSwitch","0")
        set(value) = preferences.edit().putString("automaticSwitch",value).apply()

    var reloadedPlaces: Long
        get() = preferences.getLong("reloadedPlaces",Date().time)
        set(value) = preferences.edit().putLong("reloadedPlaces",value).apply()

    /**
     * Unlike the reload stamps, these load markers default to 0. An unset value therefore sits at
     * the epoch, and time elapsed since it equals the whole current time in milliseconds.
     */
    var blockedLoaded: Long
        get() = preferences.getLong("blockedLoaded",0)
        set(value) = preferences.edit().putLong("blockedLoaded",value).apply()

    var excludedLoaded: Long
        get() = preferences.getLong("excludedLoaded",0)
        set(value) = preferences.edit().putLong("excludedLoaded",value).apply()

    var favouritesLoaded: Long
        get() = preferences.getLong("favouritesLoaded",0)
        set(value) = preferences.edit().putLong("favouritesLoaded",value).apply()

    var peopleLoaded: Long
        get() = preferences.getLong("peopleLoaded",0)
        set(value) = preferences.edit().putLong("peopleLoaded",value).apply()

    var placesLoaded: Long
        get() = preferences.getLong("placesLoaded",0)
        set(value) = preferences.edit().putLong("placesLoaded",value).apply()

    /**
     * Each setter creates its own editor and calls apply(). Setting several properties in a row
     * schedules separate writes rather than one batch.
     */
    var placesAnimationPlayed: Boolean
        get() = preferences.getBoolean("placesAnimationPlayed",false)
        set(value) = preferences.edit().putBoolean("placesAnimationPlayed",value).apply()
}
