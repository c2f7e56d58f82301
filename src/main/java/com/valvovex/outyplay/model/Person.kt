/*
 * Holds one user's profile as read from a Firestore user document, together with per-viewer state
 * that the app fills in later. The companion factory turns a raw document map into a Person,
 * replacing each missing or wrongly typed field with a fixed default, so the constructor always
 * receives non-null values. Identity rests on uid alone: equals and hashCode compare only that
 * field, so collections treat two copies of the same user as one element even when their other
 * fields differ. The three flags declared in the class body sit outside the constructor, so they
 * are not part of copy() or the custom toString.
 */
package com.valvovex.outyplay.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import java.util.Date

/**
 * As a data class it also gets generated copy() and componentN functions over the constructor
 * properties. Its equals, hashCode and toString are replaced by the versions below.
 */
data class Person(
    // basic user data
    var uid: String,
    var username: String,
    var picture: String,
    var points: Int,
    // sports choices
    var basketball: Boolean,
    var basketballSkill: Double,
    var beachsoccer: Boolean,
    var beachsoccerSkill: Double,
    var beachtennis: Boolean,
    var beachtennisSkill: Double,
    var beachvolley: Boolean,
    var beachvolleySkill: Double,
    var football: Boolean,
    var footballSkill: Double,
    var padel: Boolean,
    var padelSkill: Double,
    var tabletennis: Boolean,
    var tabletennisSkill: Double,
    var tennis: Boolean,
    var tennisSkill: Double,
    var volleyball: Boolean,
    var volleyballSkill: Double,
    // following stuff
    var isFollowed: Boolean,
    var fcmToken: String,
    var language: String,
    var notificationFollower: Boolean,
    var notificationChats: Boolean,
    var followedOn: Timestamp,
    var followingSince: Timestamp,
    var fullName: String,
    var birthdate: Int,
    var bio: String,
    var isGuestPlayer: Boolean,
    // sport skill arrays
    var basketballSkills: List<String>,
    var beachsoccerSkills: List<String>,
    var beachtennisSkills: List<String>,
    var beachvolleySkills: List<String>,
    var footballSkills: List<String>,
    var padelSkills: List<String>,
    var volleyballSkills: List<String>,
    var tabletennisSkills: List<String>,
    var tennisSkills: List<String>,
    // verification numbers
    var photoVerified: Int,
    var fullNameVerified: Int,
    var bioVerified: Int,
    // block features
    var blocked: Boolean,
    var hasBlockedMe: Boolean,
    // location
    var currentLocation: String,
    var customLocation: String,
    var country: String,
    var location: GeoPoint,
    var distance: Double?
) : java.io.Serializable {
    // Not stored in the users document: set while a list is shown, false until then.
    var boosted = false
    // Declared in the body, so copy() returns a Person with this reset to false, and toString
    // leaves it out.
    var pro = false
    // Same as the flags above: copy() sets it back to false and it is kept out of equality and
    // toString.
    var isInvited = false

    // fromDocumentData is the only factory here, and any code that reads a user document is
    // expected to go through it.
    companion object {
        /**
         * Whole numbers are cast to Long, because Firestore hands back integer fields as Long; the
         * result is then narrowed with toInt. For example, a stored points value of 1500 becomes
         * 1500. Skill ratings are cast to Double, so a rating stored as a whole number arrives as
         * a Long, fails the cast, and becomes 0.0. Long values outside the Int range wrap, as
         * Long.toInt does.
         */
        fun fromDocumentData(documentData: Map<String, Any>): Person {
            // If a key is absent or holds the wrong type, `as?` gives null and the elvis default
            // applies. Language falls back to "en" and both notification switches fall back to
            // true. A missing skill array becomes the fixed eight-entry list. A stored list keeps
            // only its String elements, so an empty stored list stays empty instead of taking the
            // default. Some fields are never read from the map: isFollowed, blocked and
            // hasBlockedMe are false, distance is 0.0, and followedOn and followingSince are set
            // to the moment of parsing.
            return Person(
                uid = documentData["uid"] as? String ?: "",
                username = documentData["username"] as? String ?: "",
                picture = documentData["picture"] as? String ?: "",
                points = (documentData["points"] as? Long)?.toInt() ?: 0,
                basketball = documentData["basketball"] as? Boolean ?: false,
                basketballSkill = (documentData["basketballSkill"] as? Double) ?: 0.0,
                beachsoccer = documentData["beachsoccer"] as? Boolean ?: false,
                beachsoccerSkill = (documentData["beachsoccerSkill"] as? Double) ?: 0.0,
                beachtennis = documentData["beachtennis"] as? Boolean ?: false,
                beachtennisSkill = (documentData["beachtennisSkill"] as? Double) ?: 0.0,
                beachvolley = documentData["beachvolley"] as? Boolean ?: false,
                beachvolleySkill = (documentData["beachvolleySkill"] as? Double) ?: 0.0,
                football = documentData["football"] as? Boolean ?: false,
                footballSkill = (documentData["footballSkill"] as? Double) ?: 0.0,
                padel = documentData["padel"] as? Boolean ?: false,
                padelSkill = (documentData["padelSkill"] as? Double) ?: 0.0,
                tabletennis = documentData["tabletennis"] as? Boolean ?: false,
                tabletennisSkill = (documentData["tabletennisSkill"] as? Double) ?: 0.0,
                tennis = documentData["tennis"] as? Boolean ?: false,
                tennisSkill = (documentData["tennisSkill"] as? Double) ?: 0.0,
                volleyball = documentData["volleyball"] as? Boolean ?: false,
                volleyballSkill = (documentData["volleyballSkill"] as? Double) ?: 0.0,
                isFollowed = false,
                fcmToken = documentData["fcmToken"] as? String ?: "",
                language = documentData["language"] as? String ?: "en",
                notificationFollower = documentData["notificationFollower"] as? Boolean ?: true,
                notificationChats = documentData["notificationChats"] as? Boolean ?: true,
                followedOn = Timestamp(Date()),
                followingSince = Timestamp(Date()),
                fullName = documentData["fullName"] as? String ?: "",
                birthdate = (documentData["birthdate"] as? Long)?.toInt() ?: 0,
                bio = documentData["bio"] as? String ?: "",
                isGuestPlayer = documentData["isGuestPlayer"] as? Boolean ?: false,
                basketballSkills = (documentData["basketballSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                beachsoccerSkills = (documentData["beachsoccerSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                beachtennisSkills = (documentData["beachtennisSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                beachvolleySkills = (documentData["beachvolleySkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                footballSkills = (documentData["footballSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                tennisSkills = (documentData["tennisSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                volleyballSkills = (documentData["volleyballSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                tabletennisSkills = (documentData["tabletennisSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                padelSkills = (documentData["padelSkills"] as? List<*>)?.filterIsInstance<String>() ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                photoVerified = (documentData["photoVerified"] as? Long)?.toInt() ?: 0,
                fullNameVerified = (documentData["fullNameVerified"] as? Long)?.toInt() ?: 0,
                bioVerified = (documentData["bioVerified"] as? Long)?.toInt() ?: 0,
                blocked = false,
                hasBlockedMe = false,
                currentLocation = (documentData["currentLocation"] as? String) ?: "",
                customLocation = (documentData["customLocation"] as? String) ?: "",
                country = (documentData["country"] as? String) ?: "",
                location = documentData["location"] as? GeoPoint ?: GeoPoint(0.0, 0.0),
                distance = 0.0
            )
        }
    }

    /**
     * taking the hashCode of the uid, so persons are identified by their uid only
     */
    override fun hashCode(): Int {
        // This must agree with equals, which uses uid alone, so that HashSet and HashMap lookups
        // find the same user. Because uid is a var, changing it while the Person is inside a
        // hashed collection leaves the entry under the old hash.
        return uid.hashCode()
    }
    // Only uid is compared. For example, two Persons with uid "a" but points 10 and 20 are equal.
    // Every record parsed without a uid gets "", so all such records are equal to one another.
    override fun equals(other: Any?): Boolean {
        // The `is` check also rejects null, which returns false instead of throwing.
        if (other !is Person) return false
        // Strings are compared with ==, which checks their content, not whether they are the same
        // object.
        return other.uid == uid
    }
    // Written by hand because the data class version would use every constructor property, and the
    // equality override makes that version less useful.
    override fun toString(): String {
        // Lists every constructor property in declaration order. The body flags boosted, pro and
        // isInvited are left out.
        return "Person(" +
                "uid=$uid, username=$username, picture=$picture, points=$points, " +
                "basketball=$basketball, basketballSkill=$basketballSkill, " +
                "beachsoccer=$beachsoccer, beachsoccerSkill=$beachsoccerSkill, " +
                "beachtennis=$beachtennis, beachtennisSkill=$beachtennisSkill, " +
                "beachvolley=$beachvolley, beachvolleySkill=$beachvolleySkill, " +
                "football=$football, footballSkill=$footballSkill, " +
                "padel=$padel, padelSkill=$padelSkill, " +
                "tabletennis=$tabletennis, tabletennisSkill=$tabletennisSkill, " +
                "tennis=$tennis, tennisSkill=$tennisSkill, " +
                "volleyball=$volleyball, volleyballSkill=$volleyballSkill, " +
                "isFollowed=$isFollowed, fcmToken=$fcmToken, language=$language, " +
                "notificationFollower=$notificationFollower, notificationChats=$notificationChats, " +
                "followedOn=$followedOn, followingSince=$followingSince, fullName=$fullName, " +
                "birthdate=$birthdate, bio=$bio, isGuestPlayer=$isGuestPlayer, " +
                "basketballSkills=$basketballSkills, beachsoccerSkills=$beachsoccerSkills, " +
                "beachtennisSkills=$beachtennisSkills, beachvolleySkills=$beachvolleySkills, " +
                "footballSkills=$footballSkills, padelSkills=$padelSkills, " +
                "volleyballSkills=$volleyballSkills, tabletennisSkills=$tabletennisSkills, " +
                "tennisSkills=$tennisSkills, photoVerified=$photoVerified, " +
                "fullNameVerified=$fullNameVerified, bioVerified=$bioVerified, " +
                "blocked=$blocked, hasBlockedMe=$hasBlockedMe, currentLocation=$currentLocation, " +
                "customLocation=$customLocation, country=$country, location=$location, " +
                "distance=$distance" +
                ")"
    }
}
