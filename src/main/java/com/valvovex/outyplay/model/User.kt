/*
 * Defines the user's record and loads it from the Firestore users collection into process-wide
 * state. fetchCurrentUser reads one document by id and builds a User from it, giving every absent
 * field a fallback. From the same document it builds a separate Sport from the sport flags and a
 * SkillLevel from the skill values. On success it replaces currentUser, currentUserSports and
 * currentUserSkills, appends enabled sport names to currentUserFavoriteSports, and only then calls
 * the completion with "done". On failure it logs an analytics event and calls the completion with
 * "failed", so code that reads these globals should wait for that callback.
 */
package com.valvovex.outyplay.model

import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.analytics
import java.io.Serializable

/**
 * Flat record of one user's profile, settings and per-action counters. Every field is a var, so
 * any holder of the instance can change it in place, and data-class equality and copy cover all
 * fields. Most counters sit beside a date-string field, and both currentUser and fetchCurrentUser
 * give each such date the same fixed fallback string. The sport flags and skills are nullable
 * here, yet the code shown only ever puts non-null values in them.
 */
data class User(
    var uid: String,
    var username: String,
    var disabled: Int,
    var fcmToken: String,
    var rated: Boolean,
    var phone: String,
    var location: GeoPoint,
    var picture: String,
    var dailyGamesOrganized: Int,
    var dayGameOrganized: String,
    var geoHash: String,
    var points: Int,
    var gamesRadius: Int,
    var notificationNewGame: Boolean,
    var notificationConfirmedGame: Boolean,
    var notificationChats: Boolean,
    var basketball: Boolean?,
    var beachsoccer: Boolean?,
    var beachtennis: Boolean?,
    var beachvolley: Boolean?,
    var football: Boolean?,
    var tennis: Boolean?,
    var volleyball: Boolean?,
    var tabletennis: Boolean?,
    var padel: Boolean?,
    var country: String,
    var gamesCancelled: Int,
    var notificationUpcoming: Boolean,
    var photoUploadedOn: String,
    var photoUploadedDay: Int,
    var dailyGamesJoined: Int,
    var dayGameJoined: String,
    var shareLink: String,
    var gamePhotoUploadedOn: String,
    var gamePhotoUploadedDay: Int,
    var dailyFollows: Int,
    var dayFollowed: String,
    var notificationFollower: Boolean,
    var dailyInvitations: Int,
    var dayInvited: String,
    var dailyMessages: Int,
    var dayMessageSent: String,
    var dailyFeedbacks: Int,
    var dayFeedbackSent: String,
    var useCurrentLocation: Boolean,
    var dailyLocationChanges: Int,
    var dayLocationChanged: String,
    var customLocation: String,
    var gamePictureUploadedOn: String,
    var gamePictureUploadedDay: Int,
    var gameSponsorUploadedOn: String,
    var gameSponsorUploadedDay: Int,
    var newGameClicked: Boolean,
    var fullName: String,
    var birthdate: Int,
    var photoVerified: Int,
    var bio: String,
    var fullNameChangedOn: String,
    var fullNameChangedDay: Int,
    var ageChangedOn: String,
    var ageChangedDay: Int,
    var bioChangedOn: String,
    var bioChangedDay: Int,
    var phoneToShow: String,
    var gameSubtitleChangedOn: String,
    var gameSubtitleChangedDay: Int,
    var basketballSkill: Double?,
    var beachsoccerSkill: Double?,
    var beachtennisSkill: Double?,
    var beachvolleySkill: Double?,
    var footballSkill: Double?,
    var tennisSkill: Double?,
    var volleyballSkill: Double?,
    var tabletennisSkill: Double?,
    var padelSkill: Double?,
    var reportedOn: String,
    var reportedDay: Int,
    var mapsRequestsOn: String,
    var mapsRequestDay: Int,
    var lookedForPlayersOn: String,
    var lookedForPlayersDay: Int,
    var fcmTokenUpdatedOn: String,
    var dailyLocationRequests: Int,
    var dayLocationRequested: String,
    var dailyLocationRequestsSearch: Int,
    var dayLocationRequestedSearch: String,
    var dayPlacesUpdated: String
):Serializable
/**
 * Process-wide current user. It holds these defaults, with an empty id, until fetchCurrentUser
 * succeeds. It is then replaced as a whole, not field by field.
 */
var currentUser = User(
    uid = "",
    username = "",
    disabled = 0,
    fcmToken = "",
    rated = false,
    phone = "",
    location = GeoPoint(0.0,0.0),
    picture = "",
    dailyGamesOrganized = 0,
    dayGameOrganized = "01-01-2023",
    geoHash = "",
    points = 0,
    gamesRadius = 100,
    notificationNewGame = true,
    notificationConfirmedGame = true,
    notificationChats = true,
    basketball = true,
    beachsoccer = true,
    beachtennis = true,
    beachvolley = true,
    football = true,
    tennis = true,
    volleyball = true,
    tabletennis = true,
    padel = true,
    country = "default",
    gamesCancelled = 0,
    notificationUpcoming = true,
    photoUploadedOn = "01-01-2023",
    photoUploadedDay = 0,
    dailyGamesJoined = 0,
    dayGameJoined = "01-01-2023",
    shareLink = "",
    gamePhotoUploadedOn = "01-01-2023",
    gamePhotoUploadedDay = 0,
    dailyFollows = 0,
    dayFollowed = "01-01-2023",
    notificationFollower = true,
    dailyInvitations = 0,
    dayInvited = "01-01-2023",
    dailyMessages = 0,
    dayMessageSent = "01-01-2023",
    dailyFeedbacks = 0,
    dayFeedbackSent = "01-01-2023",
    useCurrentLocation = true,
    dailyLocationChanges = 0,
    dayLocationChanged = "01-01-2023",
    customLocation = "",
    gamePictureUploadedOn = "01-01-2023",
    gamePictureUploadedDay = 0,
    gameSponsorUploadedOn = "01-01-2023",
    gameSponsorUploadedDay = 0,
    newGameClicked = false,
    fullName = "",
    birthdate = 0,
    photoVerified = 0,
    bio = "",
    fullNameChangedOn = "01-01-2023",
    fullNameChangedDay = 0,
    ageChangedOn = "01-01-2023",
    ageChangedDay = 0,
    bioChangedOn = "01-01-2023",
    bioChangedDay = 0,
    phoneToShow = "",
    gameSubtitleChangedOn = "01-01-2023",
    gameSubtitleChangedDay = 0,
    basketballSkill = 0.0,
    beachsoccerSkill = 0.0,
    beachtennisSkill = 0.0,
    beachvolleySkill = 0.0,
    footballSkill = 0.0,
    tennisSkill = 0.0,
    volleyballSkill = 0.0,
    tabletennisSkill = 0.0,
    padelSkill = 0.0,
    reportedOn = "01-01-2023",
    reportedDay = 0,
    mapsRequestsOn = "01-01-2023",
    mapsRequestDay = 0,
    lookedForPlayersOn = "01-01-2023",
    lookedForPlayersDay = 0,
    fcmTokenUpdatedOn = "01-01-2023",
    dailyLocationRequests = 0,
    dayLocationRequested = "01-01-2023",
    dailyLocationRequestsSearch = 0,
    dayLocationRequestedSearch = "01-01-2023",
    dayPlacesUpdated= "01-01-2023",
)
/**
 * Loads the user document with the given id and publishes it to the globals. The call returns at
 * once, the work runs in Firestore's listeners, and completion receives exactly one of "done" or
 * "failed". The uid parameter, not a field of the document, becomes the User's uid. Firestore
 * treats a get on a document that does not exist as a success, so every field takes its fallback
 * and completion still gets "done".
 */
fun fetchCurrentUser(uid: String, completion: (String) -> Unit) {
    // With the default source, Firestore tries the server first and can answer from cached data
    // when the device is offline.
    DBRefs.usersRef.document(uid).get()
        .addOnSuccessListener {
            // Each absent or null field falls back to the same default that currentUser starts with.
            // A field stored with a different type makes the typed getter throw instead of falling
            // back.
            val username = it.getString("username") ?: ""
            // getLong returns a Long and toInt keeps only its low 32 bits, so a stored 4294967297
            // becomes 1 instead of failing. Every Int field below is read the same way.
            val disabled = it.getLong("disabled")?.toInt() ?: 0
            val fcmToken = it.getString("fcmToken") ?: ""
            // Defaults to false, like newGameClicked further down. The notification and location
            // settings default to true instead.
            val rated = it.getBoolean("rated") ?: false
            val phone = it.getString("phone") ?: ""
            // A missing location gives the point at latitude 0 and longitude 0, which is also
            // currentUser's starting value, so it cannot be told apart from a real stored point
            // there.
            val location = it.getGeoPoint("location") ?: GeoPoint(0.0, 0.0)
            val picture = it.getString("picture") ?: ""
            val dayGameOrganized = it.getString("dayGameOrganized") ?: "01-01-2023"
            val geoHash = it.getString("geoHash") ?: ""
            // Defaults to 100 like currentUser, not 0, so a user without a stored radius still
            // has a non-zero range.
            val gamesRadius = it.getLong("gamesRadius")?.toInt() ?: 100
            val dailyGamesOrganized = it.getLong("dailyGamesOrganized")?.toInt() ?: 0
            val points = it.getLong("points")?.toInt() ?: 0
            // Falls back to the literal "default", matching currentUser, rather than to an empty
            // string.
            val country = it.getString("country") ?: "default"
            val gamesCancelled = it.getLong("gamesCancelled")?.toInt() ?: 0
            val dayGameJoined = it.getString("dayGameJoined") ?: "01-01-2023"
            val dayFollowed = it.getString("dayFollowed") ?: "01-01-2023"
            val dailyGamesJoined = it.getLong("dailyGamesJoined")?.toInt() ?: 0
            val dailyFollows = it.getLong("dailyFollows")?.toInt() ?: 0
            val shareLink = it.getString("shareLink") ?: ""
            val dailyInvitations = it.getLong("dailyInvitations")?.toInt() ?: 0
            val dayInvited = it.getString("dayInvited") ?: "01-01-2023"
            val dailyMessages = it.getLong("dailyMessages")?.toInt() ?: 0
            val dayMessageSent = it.getString("dayMessageSent") ?: "01-01-2023"
            val dailyFeedbacks = it.getLong("dailyFeedbacks")?.toInt() ?: 0
            val dayFeedbackSent = it.getString("dayFeedbackSent") ?: "01-01-2023"

            val photoUploadedOn = it.getString("photoUploadedOn") ?: "01-01-2023"
            val gamePhotoUploadedOn = it.getString("gamePhotoUploadedOn") ?: "01-01-2023"
            val gamePictureUploadedOn = it.getString("gamePictureUploadedOn") ?: "01-01-2023"
            val gameSponsorUploadedOn = it.getString("gameSponsorUploadedOn") ?: "01-01-2023"
            // Each ...On string and its ...Day number are read independently, so a document may
            // hold one without the other, and each then falls back on its own.
            val photoUploadedDay = it.getLong("photoUploadedDay")?.toInt() ?: 0
            val gamePhotoUploadedDay = it.getLong("gamePhotoUploadedDay")?.toInt() ?: 0
            val gamePictureUploadedDay = it.getLong("gamePictureUploadedDay")?.toInt() ?: 0
            val gameSponsorUploadedDay = it.getLong("gameSponsorUploadedDay")?.toInt() ?: 0
            val newGameClicked = it.getBoolean("newGameClicked") ?: false
            val fullName = it.getString("fullName") ?: ""
            // Absent means 0, the same as currentUser's starting value. The stored number is
            // copied as read, with no conversion or range check.
            val birthdate = it.getLong("birthdate")?.toInt() ?: 0
            val photoVerified = it.getLong("photoVerified")?.toInt() ?: 0
            val bio = it.getString("bio") ?: ""

            val fullNameChangedOn = it.getString("fullNameChangedOn") ?: "01-01-2023"
            val ageChangedOn = it.getString("ageChangedOn") ?: "01-01-2023"
            val bioChangedOn = it.getString("bioChangedOn") ?: "01-01-2023"

            val fullNameChangedDay = it.getLong("fullNameChangedDay")?.toInt() ?: 0
            val ageChangedDay = it.getLong("ageChangedDay")?.toInt() ?: 0
            val bioChangedDay = it.getLong("bioChangedDay")?.toInt() ?: 0
            val phoneToShow = it.getString("phoneToShow") ?: ""

            val gameSubtitleChangedOn = it.getString("gameSubtitleChangedOn") ?: "01-01-2023"
            val gameSubtitleChangedDay = it.getLong("gameSubtitleChangedDay")?.toInt() ?: 0

            val reportedOn = it.getString("reportedOn") ?: "01-01-2023"
            val reportedDay = it.getLong("reportedDay")?.toInt() ?: 0
            val mapsRequestsOn = it.getString("mapsRequestsOn") ?: "01-01-2023"
            val mapsRequestDay = it.getLong("mapsRequestDay")?.toInt() ?: 0
            val lookedForPlayersOn = it.getString("lookedForPlayersOn") ?: "01-01-2023"
            val lookedForPlayersDay = it.getLong("lookedForPlayersDay")?.toInt() ?: 0
            val fcmTokenUpdatedOn = it.getString("fcmTokenUpdatedOn") ?: "01-01-2023"
            val dailyLocationRequests = it.getLong("dailyLocationRequests")?.toInt() ?: 0
            val dayLocationRequested = it.getString("dayLocationRequested") ?: "01-01-2023"
            val dailyLocationRequestsSearch = it.getLong("dailyLocationRequestsSearch")?.toInt() ?: 0
            val dayLocationRequestedSearch = it.getString("dayLocationRequestedSearch") ?: "01-01-2023"
            val dayPlacesUpdated = it.getString("dayPlacesUpdated") ?: "01-01-2023"

            // An absent setting counts as switched on, so a user whose document lacks these keys
            // is treated as opted in to current location and to every notification kind.
            val useCurrentLocation = it.getBoolean("useCurrentLocation") ?: true
            val dailyLocationChanges = it.getLong("dailyLocationChanges")?.toInt() ?: 0
            val dayLocationChanged = it.getString("dayLocationChanged") ?: "01-01-2023"
            val customLocation = it.getString("customLocation") ?: ""

            val notificationNewGame = it.getBoolean("notificationNewGame") ?: true
            val notificationConfirmedGame = it.getBoolean("notificationConfirmedGame") ?: true
            val notificationChats = it.getBoolean("notificationChats") ?: true
            val notificationUpcoming = it.getBoolean("notificationUpcoming") ?: true
            val notificationFollower = it.getBoolean("notificationFollower") ?: true

            // Arguments are positional and must follow the User constructor order exactly. The
            // nine sport flags are passed as true and the nine skills as 0.0 whatever the document
            // holds, so currentUser never carries the stored sport values. Those values go only
            // into currentUserSports and currentUserSkills below.
            val user = User(
                uid,
                username,
                disabled,
                fcmToken,
                rated,
                phone,
                location,
                picture,
                dailyGamesOrganized,
                dayGameOrganized,
                geoHash,
                points,
                gamesRadius,
                notificationNewGame,
                notificationConfirmedGame,
                notificationChats,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                country,
                gamesCancelled,
                notificationUpcoming,
                photoUploadedOn,
                photoUploadedDay,
                dailyGamesJoined,
                dayGameJoined,
                shareLink,
                gamePhotoUploadedOn,
                gamePhotoUploadedDay,
                dailyFollows,
                dayFollowed,
                notificationFollower,
                dailyInvitations,
                dayInvited,
                dailyMessages,
                dayMessageSent,
                dailyFeedbacks,
                dayFeedbackSent,
                useCurrentLocation,
                dailyLocationChanges,
                dayLocationChanged,
                customLocation,
                gamePictureUploadedOn,
                gamePictureUploadedDay,
                gameSponsorUploadedOn,
                gameSponsorUploadedDay,
                newGameClicked,
                fullName,
                birthdate,
                photoVerified,
                bio,
                fullNameChangedOn,
                fullNameChangedDay,
                ageChangedOn,
                ageChangedDay,
                bioChangedOn,
                bioChangedDay,
                phoneToShow,
                gameSubtitleChangedOn,
                gameSubtitleChangedDay,
                0.0,
                0.0,
                0.0,
                0.0,
                0.0,
                0.0,
                0.0,
                0.0,
                0.0,
                reportedOn,
                reportedDay,
                mapsRequestsOn,
                mapsRequestDay,
                lookedForPlayersOn,
                lookedForPlayersDay,
                fcmTokenUpdatedOn,
                dailyLocationRequests,
                dayLocationRequested,
                dailyLocationRequestsSearch,
                dayLocationRequestedSearch,
                dayPlacesUpdated
            )

            // Sport flags are read after the User is built and feed only the Sport object. A flag
            // that is read but absent counts as enabled.
            val basketball = it.getBoolean("basketball") ?: true
            val beachsoccer = it.getBoolean("beachsoccer") ?: true
            val beachVolley = false
            val beachtennis = it.getBoolean("beachvolley") ?: true
            val football = it.getBoolean("football") ?: true
            val tennis = it.getBoolean("tennis") ?: true
            val volleyball = it.getBoolean("volleyball") ?: true
            val tableTennis = it.getBoolean("tabletennis") ?: true
            val padel = it.getBoolean("padel") ?: true

            // Arguments are passed by position, so their order alone decides which Sport property
            // receives each value.
            val sports = Sport(
                basketball,
                beachsoccer,
                beachVolley,
                beachtennis,
                football,
                tennis,
                volleyball,
                tableTennis,
                padel
            )

            // An absent skill becomes 0.0, the same as currentUser's starting skills. getDouble
            // accepts any stored number, so a skill saved as the integer 3 reads back as 3.0.
            val basketballSkill = it.getDouble("basketballSkill") ?: 0.0
            val beachsoccerSkill = it.getDouble("beachsoccerSkill") ?: 0.0
            val beachvolleySkill = it.getDouble("beachtennisSkill") ?: 0.0
            val beachtennisSkill = it.getDouble("beachvolleySkill") ?: 0.0
            val footballSkill = it.getDouble("footballSkill") ?: 0.0
            val tennisSkill = it.getDouble("tennisSkill") ?: 0.0
            val volleyballSkill = it.getDouble("volleyballSkill") ?: 0.0
            val tabletennisSkill = it.getDouble("tabletennisSkill") ?: 0.0
            val padelSkill = it.getDouble("padelSkill") ?: 0.0


            // Each sport gets its own eight-entry fallback list, though all nine hold identical
            // entries. The fallback applies only when the stored field is absent or is not a list.
            // A stored list with no strings, such as [1, 2], filters to an empty list and keeps
            // that empty list. A mixed list such as ["1:1", 5] keeps just ["1:1"].
            val availableBasketballSkills = listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val availableBeachtennisSkills = listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val availableBeachvolleySkills = listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val availableBeachsoccerSkills = listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val availableFootballSkills = listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val availableTennisSkills = listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val availableVolleyballSkills = listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val availableTableTennisSkills = listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")
            val availablePadelSkills = listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1")

            // Stored skill lists keep only their String entries; missing ones fall back to the defaults
            val sportSkills = SkillLevel(
                basketballSkill,
                beachsoccerSkill,
                beachvolleySkill,
                beachtennisSkill,
                footballSkill,
                tennisSkill,
                volleyballSkill,
                tabletennisSkill,
                padelSkill,
                (it.get("basketballSkills") as? List<*>)?.filterIsInstance<String>() ?: availableBasketballSkills,
                (it.get("beachsoccerSkills") as? List<*>)?.filterIsInstance<String>() ?: availableBeachsoccerSkills,
                (it.get("beachtennisSkills") as? List<*>)?.filterIsInstance<String>() ?: availableBeachtennisSkills,
                (it.get("beachvolleySkills") as? List<*>)?.filterIsInstance<String>() ?: availableBeachvolleySkills,
                (it.get("footballSkills") as? List<*>)?.filterIsInstance<String>() ?: availableFootballSkills,
                (it.get("tennisSkills") as? List<*>)?.filterIsInstance<String>() ?: availableTennisSkills,
                (it.get("volleyballSkills") as? List<*>)?.filterIsInstance<String>() ?: availableVolleyballSkills,
                (it.get("tabletennisSkills") as? List<*>)?.filterIsInstance<String>() ?: availableTableTennisSkills,
                (it.get("padelSkills") as? List<*>)?.filterIsInstance<String>() ?: availablePadelSkills
            )
            // The three globals are assigned together, after every read above has returned. A
            // getter that throws partway therefore leaves all three at their earlier values.
            currentUser = user
            currentUserSports = sports
            currentUserSkills = sportSkills

            // This reads the currentUserSports just assigned and appends the name of each enabled
            // flag. The step only adds names and removes none, so any names already in the
            // collection stay there.
            if (currentUserSports.basketball) {
                currentUserFavoriteSports.add("basketball")
            }
            if (currentUserSports.beachsoccer) {
                currentUserFavoriteSports.add("beachsoccer")
            }
            if (currentUserSports.beachvolley) {
                currentUserFavoriteSports.add("beachvolley")
            }
            if (currentUserSports.football) {
                currentUserFavoriteSports.add("football")
            }
            if (currentUserSports.tennis) {
                currentUserFavoriteSports.add("tennis")
            }
            if (currentUserSports.volleyball) {
                currentUserFavoriteSports.add("volleyball")
            }
            if (currentUserSports.tabletennis) {
                currentUserFavoriteSports.add("tabletennis")
            }
            if (currentUserSports.padel) {
                currentUserFavoriteSports.add("padel")
            }
            // Runs only after the globals and the favourites have been updated, so the callback
            // can read them directly.
            completion("done")
        }
        .addOnFailureListener {
            // No global is assigned on this path, so currentUser keeps whatever it held before. On
            // a first call that is the default record with an empty uid.
            analytics("cannot_fetch_current_user_android")
            // Callers can tell the two outcomes apart only by comparing this string with "done" or
            // "failed".
            completion("failed")
        }
}
