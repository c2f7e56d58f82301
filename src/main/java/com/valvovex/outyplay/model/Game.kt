/*
 * Models a game stored in the Firestore games collection and loads it through two separate
 * asynchronous calls. fetchGame reads the game document once and passes a Game to its callback,
 * filling every absent field with a fixed default. fetchGameParticipants runs in an IO coroutine,
 * reads the game's participants subcollection, and then reads each participant's user document in
 * turn, merging both into GameParticipant objects. Both functions report through an untyped
 * callback that receives either the result or the string "failed", so callers must check the
 * runtime type. fetchGame leaves the participant lists empty, and nothing here joins the two
 * results.
 */
package com.valvovex.outyplay.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Every property is a constructor var with no default, so each construction must supply all of
 * them, as fetchGame does. The four participant lists are nullable and mutable, so holders of a
 * Game can replace or edit them in place.
 */
data class Game(
    var id: String,
    var createdBy: String,
    var dayTime: Timestamp,
    var future: Boolean,
    var isOpenAnyway: Boolean,
    var peopleNeeded: Int,
    var place: GeoPoint,
    var sport: String,
    var type: String,
    var participants: MutableList<GameParticipant>?,
    var isFullyBooked: Boolean,
    var placeName: String,

    var geoHash: String,

    var distance: Double?,

    var needsBooking: Boolean,
    var isBooked: Boolean,
    var isPrivate: Boolean,
    var needsEquipment: Boolean,
    var unread: Int?,
    var unreadPhotos: Int?,
    var format: Int,
    var session: Int,
    var canInvite: Boolean,
    var organizerWillPlay: Boolean,
    var tournamentType: Int,
    var numberOfTeams: Int,
    var matchesCreated: Boolean,
    var subGameOf: String,
    var confirmed: Boolean,
    var temperature: Int,
    var weatherId: Int,
    var windSpeed: Int,
    var timeOfDay: String,
    var substitutes: Int,
    var publicPicture: String,
    var sponsor1: String,
    var sponsor2: String,
    var sponsor3: String,
    var sponsor1Link: String,
    var sponsor2Link: String,
    var sponsor3Link: String,
    var showPhone: Boolean,
    var contactPhone: String,
    var allowGuestPlayers: Boolean,
    var subtitle: String,
    var participantsCount: Boolean,
    var needsApproval: Boolean,
    var invitedBy: String,
    var singleRound: Boolean,
    var resultTeam1: Int,
    var resultTeam2: Int,
    var winner: Int,
    var placeId: String,
    var placeLink: String,
    var peopleNeededOriginal: Int,
    var pendingParticipants: MutableList<GameParticipant>?,
    var rejectedParticipants: MutableList<GameParticipant>?,
    var removedParticipants: MutableList<GameParticipant>?
) {
    // Not stored in the games document: the users whose invitation is still open, and the price of
    // a training (0 when free).
    var gameInvitations: MutableList<String>? = null
    var price = 0

    /** Sets the link of sponsor 1, 2 or 3; null clears it. */
    fun sponsorProperty(sponsor: Int, link: String?) {
        // Any sponsor number other than 1, 2 or 3, such as 0 or 4, matches no branch and leaves
        // all three links unchanged. For example, sponsorProperty(2, null) sets sponsor2Link to
        // "".
        when (sponsor) {
            1 -> sponsor1Link = link ?: ""
            2 -> sponsor2Link = link ?: ""
            3 -> sponsor3Link = link ?: ""
        }
    }
}

/**
 * These two lists hold the same three values, once as strings and once as ints, so index i in one
 * corresponds to index i in the other.
 */
val additionalPlayersNumber = listOf("1", "2", "3")
val gameAdditionalPlayers = listOf(1, 2, 3)

/**
 * completion is called once, with a Game on success or "failed" on failure. Without an executor,
 * Task listeners run on the main thread, so the callback may touch UI.
 */
fun fetchGame(
    gameId: String,
    completion: (Any) -> Unit,
) {
    // Firestore reports success even when no document exists for gameId, so an unknown id yields a
    // Game built entirely from the defaults below rather than "failed". The participant lists,
    // unread counts and distance are never read here and always start empty or zero.
    DBRefs.gamesRef.document(gameId).get().addOnSuccessListener { document ->
        completion(
            Game(
                id = gameId,
                createdBy = document.getString("createdBy") ?: "",
                dayTime = document.getTimestamp("dayTime") ?: Timestamp.now(),
                future = document.getBoolean("future") ?: false,
                isOpenAnyway = document.getBoolean("isOpenAnyway") ?: true,
                peopleNeeded = document.getLong("peopleNeeded")?.toInt() ?: 2,
                place = document.getGeoPoint("place") ?: GeoPoint(0.0, 0.0),
                sport = document.getString("sport") ?: "beachvolley",
                type = document.getString("type") ?: "4v4",
                participants = arrayListOf(),
                isFullyBooked = document.getBoolean("isFullyBooked") ?: false,
                placeName = document.getString("placeName") ?: "",
                geoHash = document.getString("geoHash") ?: "",
                distance = 0.0,
                needsBooking = document.getBoolean("needsBooking") ?: false,
                isBooked = document.getBoolean("isBooked") ?: false,
                isPrivate = document.getBoolean("isPrivate") ?: false,
                needsEquipment = document.getBoolean("needsEquipment") ?: true,
                format = document.getLong("format")?.toInt() ?: 0,
                session = document.getLong("session")?.toInt() ?: 0,
                canInvite = document.getBoolean("canInvite") ?: true,
                organizerWillPlay = document.getBoolean("organizerWillPlay") ?: true,
                tournamentType = document.getLong("tournamentType")?.toInt() ?: 0,
                numberOfTeams = document.getLong("numberOfTeams")?.toInt() ?: 0,
                matchesCreated = document.getBoolean("matchesCreated") ?: false,
                subGameOf = document.getString("subGameOf") ?: "",
                confirmed = document.getBoolean("confirmed") ?: false,
                temperature = document.getLong("temperature")?.toInt() ?: 10000,
                weatherId = document.getLong("weatherId")?.toInt() ?: 0,
                windSpeed = document.getLong("windSpeed")?.toInt() ?: 10000,
                timeOfDay = document.getString("timeOfDay") ?: "d",
                substitutes = document.getLong("substitutes")?.toInt() ?: 0,
                publicPicture = document.getString("publicPicture") ?: "",
                sponsor1 = document.getString("sponsor1") ?: "",
                sponsor2 = document.getString("sponsor2") ?: "",
                sponsor3 = document.getString("sponsor3") ?: "",
                sponsor1Link = document.getString("sponsor1Link") ?: "",
                sponsor2Link = document.getString("sponsor2Link") ?: "",
                sponsor3Link = document.getString("sponsor3Link") ?: "",
                showPhone = document.getBoolean("showPhone") ?: false,
                contactPhone = document.getString("contactPhone") ?: "",
                allowGuestPlayers = document.getBoolean("allowGuestPlayers") ?: false,
                subtitle = document.getString("subtitle") ?: "",
                participantsCount = document.getBoolean("participantsCount") ?: false,
                needsApproval = document.getBoolean("needsApproval") ?: false,
                invitedBy = "",
                singleRound = document.getBoolean("singleRound") ?: true,
                resultTeam1 = (document.getLong("resultTeam1") ?: 1000).toInt(),
                resultTeam2 = (document.getLong("resultTeam2") ?: 1000).toInt(),
                winner = (document.getLong("winner") ?: 0).toInt(),
                placeId = document.getString("placeId") ?: "",
                placeLink = document.getString("placeLink") ?: "",
                peopleNeededOriginal = (document.getLong("peopleNeededOriginal") ?: 0).toInt(),
                unread = 0,
                unreadPhotos = 0,
                pendingParticipants = arrayListOf(),
                rejectedParticipants = arrayListOf(),
                removedParticipants = arrayListOf()
            )
        )
    }.addOnFailureListener { error ->
        analytics("cannot_fetch_game_android")
        // Only an analytics event is recorded, and the exception itself is not passed to the
        // caller, who sees just the string.
        completion("failed")
    }
}

/**
 * A new CoroutineScope on Dispatchers.IO is created on each call and is not tied to any lifecycle.
 * Whichever way the work ends, completion is invoked on Dispatchers.Main, with either an ArrayList
 * of GameParticipant or "failed".
 */
fun fetchGameParticipants(
    gameId: String,
    completion: (Any) -> Unit,
) {
    CoroutineScope(Dispatchers.IO).launch {
        // The list is local to this coroutine and is filled strictly sequentially, so it needs no
        // synchronization.
        val participants = arrayListOf<GameParticipant>()
        try {
            val snapshot = DBRefs.gamesRef
                .document(gameId)
                .collection("participants")
                .get()
                .await()

            // forEach is inline, which is what allows the suspending await inside its lambda. User
            // documents are fetched one after another, so N participants cost N+1 sequential
            // reads. The output keeps the snapshot's document order.
            snapshot.documents.forEach { document ->
                val participant = try {
                    // The participant document id is used directly as the user document id, so the
                    // two collections must share ids. If the user document does not exist, data is
                    // null, every profile field below takes its default, and the participant is
                    // still included.
                    val participantDetails = DBRefs.usersRef.document(document.id).get().await()
                    val data = participantDetails.data

                    // Attendance, equipment, request and team fields come from the participants
                    // document, while username, picture and skills come from the user document's
                    // data map. Skill doubles use an as? Double cast; Firestore returns whole
                    // numbers stored as integers as Long, so a stored 3 yields 0.0 while a stored
                    // 3.0 yields 3.0. The skill lists drop any non-string entries and fall back to
                    // eight default strings. teamId is read from the field "team", and
                    // tournamentRequest and invitation also use as? Long, so a stored double falls
                    // back to 1 or 3.
                    GameParticipant(
                        participantId = document.id,
                        attending = document.getBoolean("attending") ?: false,
                        hasEquipment1 = document.getBoolean("hasEquipment1") ?: false,
                        hasEquipment2 = document.getBoolean("hasEquipment2") ?: false,
                        hasEquipment3 = document.getBoolean("hasEquipment3") ?: false,
                        hasEquipment4 = document.getBoolean("hasEquipment4") ?: false,
                        hasEquipment5 = document.getBoolean("hasEquipment5") ?: false,
                        hasEquipment6 = document.getBoolean("hasEquipment6") ?: false,
                        checkedIn = document.getBoolean("checkedIn") ?: false,
                        willPlay = document.getBoolean("willPlay") ?: true,
                        tournamentRequest = (document.get("tournamentRequest") as? Long)?.toInt() ?: 1,
                        username = data?.get("username") as? String ?: "",
                        picture = data?.get("picture") as? String ?: "",
                        basketballSkill = data?.get("basketballSkill") as? Double ?: 0.0,
                        beachsoccerSkill = data?.get("beachsoccerSkill") as? Double ?: 0.0,
                        beachtennisSkill = data?.get("beachtennisSkill") as? Double ?: 0.0,
                        beachvolleySkill = data?.get("beachvolleySkill") as? Double ?: 0.0,
                        footballSkill = data?.get("footballSkill") as? Double ?: 0.0,
                        padelSkill = data?.get("padelSkill") as? Double ?: 0.0,
                        tabletennisSkill = data?.get("tabletennisSkill") as? Double ?: 0.0,
                        tennisSkill = data?.get("tennisSkill") as? Double ?: 0.0,
                        volleyballSkill = data?.get("volleyballSkill") as? Double ?: 0.0,
                        isGuestPlayer = data?.get("isGuestPlayer") as? Boolean ?: false,
                        participantNumber = document.getLong("participantNumber")?.toInt()
                            ?: 999,
                        gameRequest = document.getLong("gameRequest")?.toInt() ?: 1,
                        basketballSkills = (data?.get("basketballSkills") as? List<*>)?.filterIsInstance<String>()
                            ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                        beachsoccerSkills = (data?.get("beachsoccerSkills") as? List<*>)?.filterIsInstance<String>()
                            ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                        beachtennisSkills = (data?.get("beachtennisSkills") as? List<*>)?.filterIsInstance<String>()
                            ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                        beachvolleySkills = (data?.get("beachvolleySkills") as? List<*>)?.filterIsInstance<String>()
                            ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                        footballSkills = (data?.get("footballSkills") as? List<*>)?.filterIsInstance<String>()
                            ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                        tennisSkills = (data?.get("tennisSkills") as? List<*>)?.filterIsInstance<String>()
                            ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                        volleyballSkills = (data?.get("volleyballSkills") as? List<*>)?.filterIsInstance<String>()
                            ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                        tabletennisSkills = (data?.get("tabletennisSkills") as? List<*>)?.filterIsInstance<String>()
                            ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                        padelSkills = (data?.get("padelSkills") as? List<*>)?.filterIsInstance<String>()
                            ?: listOf("1:1", "2:1", "3:1", "4:1", "5:1", "6:1", "7:1", "8:1"),
                        invitation = (document.get("invitation") as? Long)?.toInt() ?: 3,
                        teamId = (document.get("team") as? Long)?.toInt() ?: 0
                    )
                } catch (error: Exception) {
                    // A failure for one participant is logged and turns that entry into null. The
                    // loop continues, so the result can be shorter than the subcollection.
                    analytics("cannot_fetch_game_participants_data_android")
                    // If the exception has no message, string concatenation produces
                    // "null_g_android".
                    analytics(error.message + "_g_android")
                    null
                }

                // Only successfully built participants are added; the nulls from the catch above
                // are skipped.
                participant?.let { participants.add(it) }
            }

            // The callback is moved to the main thread because this coroutine runs on IO.
            withContext(Dispatchers.Main) {
                completion(participants)
            }
        } catch (error: Exception) {
            // This branch runs when the subcollection query itself fails, or when anything outside
            // the per-participant try throws. Any participants already collected are discarded and
            // the caller receives only "failed".
            withContext(Dispatchers.Main) {
                analytics("cannot_fetch_game_participants_android")
                analytics(error.message + "_g1_android")
                completion("failed")
            }
        }
    }
}
