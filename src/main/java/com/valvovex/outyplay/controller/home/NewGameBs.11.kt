package com.valvovex.outyplay.controller.home

import com.blankj.utilcode.util.StringUtils
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.R
import com.valvovex.outyplay.favouritePlaces
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.tournamentPeopleNeeded
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback
import com.valvovex.outyplay.utils.DBRefs.gamesRef
import com.valvovex.outyplay.utils.DBRefs.placesRef
import com.valvovex.outyplay.utils.DBRefs.usersRef
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.normalized
import java.util.Date
import java.util.UUID

class NewGameBs : BottomSheetDialogFragment(), GamePlaceCallback {

    var gameId = ""
    var selectedSport = "beachvolley"

    private var selectedFormat: Int = 1
    private var selectedType = "4v4"
    private var peopleNeeded = 4
    /**
     * Sent only with regular games; tournament-style matches do not store it.
     */
    private var peopleNeededOriginal = 0
    private var selectedSession = 0
    private var allowMorePeople = true
    private var tournamentType = 1
    private var tournamentTeams = 16
    private var singleRound = true

    /**
     * Defaults to the moment the sheet is created until a date is picked.
     */
    var selectedDayTime = Timestamp(Date())
    private var selectedDateUtc = "2023-01-01 12:00"
    private var endDateUtc = "2023-01-01 12:00"
    private var selectedLatitude = 0.0
    private var selectedLongitude = 0.0
    private var selectedPlace = ""
    private var selectedPlaceId: String? = null
    private var selectedPlaceLink: String? = null


    private var needsBooking = false
    private var isBooked = false
    private var needsApproval = false
    private var canInvite = true
    private var needsEquipment = false
    private var additionalPlayers = false
    private var isTournamentGame = false

    private var hasEquipment1 = false
    private var hasEquipment2 = false
    private var hasEquipment3 = false
    private var hasEquipment4 = false
    private var hasEquipment5 = false
    private var hasEquipment6 = false

    private var numberOfSubstitutes = 0
    private var organizerWillPlay = true
    private var showPhone = false
    private var privateGame = false
    private var selectedRowIndex = 0


    /**
     * Writes a new game and everything tied to it. gameId must already be set, and geoHash is
     * stored on the game as given. Tournament games go to saveTournamentGame. Session 2 is a
     * tournament-style match; every other session is a regular game.
     */
    private fun saveGame(geoHash: String) {

        if (isTournamentGame) {
            saveTournamentGame(geoHash)
        } else {
            if (selectedSession == 2) {

                // Tournament matches
                var automaticTeams = false
                // Type 0 forces 4 teams and open entry. This overwrites the tournamentTeams field
                // itself, so the 4 sticks for the rest of this sheet's life.
                if (tournamentType == 0) {
                    tournamentTeams = 4
                    automaticTeams = true
                }
                // Players per team come from the sport's table row at selectedRowIndex, or 4 if
                // there is none. This is then multiplied by the team count, e.g. 4 per team × 16
                // teams = 64 players. With tournamentType 0 it is 4 × 4 = 16. The value is
                // reassigned before the multiply, so calling this again does not compound it.
                peopleNeeded = tournamentPeopleNeeded[selectedSport]?.get(selectedRowIndex) ?: 4
                peopleNeeded *= tournamentTeams
                // The shown phone prefers phoneToShow, then phone. It is empty when neither is set
                // or when showPhone is off.
                val userPhone = if (showPhone) {
                    if (currentUser.phoneToShow.isNotEmpty()) currentUser.phoneToShow
                    else if (currentUser.phone.isNotEmpty()) currentUser.phone
                    else ""
                } else ""

                // The game document, the place statistics and the organizer's participant entry
                // are written only once the weather lookup calls back. The user's game entry, the
                // welcome message and the daily counter further down run right away, so they can
                // land before the game document exists.
                updateWeatherInfo { temperature, weatherId, windSpeed, timeOfDay ->

                    gamesRef.document(gameId).set(
                        mapOf(
                            "createdBy" to currentUser.uid,
                            "dayTime" to selectedDayTime,
                            "future" to true,
                            "isOpenAnyway" to automaticTeams,
                            "peopleNeeded" to peopleNeeded,
                            "place" to GeoPoint(selectedLatitude, selectedLongitude),
                            "sport" to selectedSport,
                            "type" to selectedType,
                            "isFullyBooked" to false,
                            "placeName" to selectedPlace,
                            "geoHash" to geoHash,
                            "utcDayTime" to selectedDateUtc,
                            "needsBooking" to false,
                            "isBooked" to true,
                            "isPrivate" to privateGame,
                            "needsEquipment" to false,
                            "confirmed" to false,
                            "format" to selectedFormat,
                            "session" to 2,
                            "canInvite" to canInvite,
                            "organizerWillPlay" to organizerWillPlay,
                            "tournamentType" to tournamentType,
                            "numberOfTeams" to tournamentTeams,
                            "temperature" to temperature,
                            "weatherId" to weatherId,
                            "windSpeed" to windSpeed,
                            "timeOfDay" to timeOfDay,
                            "substitutes" to numberOfSubstitutes,
                            "matchesCreated" to false,
                            "showPhone" to showPhone,
                            "contactPhone" to userPhone,
                            "participantsCount" to true,
                            "singleRound" to singleRound,
                            "placeId" to selectedPlaceId,
                            "placeLink" to selectedPlaceLink
                        )
                    )

                    // Save place
                    if (selectedPlaceId!!.isNotEmpty()) {
                        // Only visible place documents for this placeId and sport are matched.
                        // Each match gets playedAt +1. isFavourite is bumped only when the place
                        // is not yet in favouritePlaces. Nothing is written if the query fails.
                        placesRef.whereEqualTo("placeId", selectedPlaceId)
                            .whereEqualTo("sport", selectedSport)
                            .whereEqualTo("show", true).get().addOnCompleteListener { task ->
                                if (task.isSuccessful()) {
                                    val docs = task.result?.documents
                                    if (!docs.isNullOrEmpty()) {
                                        docs.forEach {
                                            placesRef.document(it.id).update(
                                                mapOf(
                                                    "playedAt" to FieldValue.increment(1)
                                                )
                                            )
                                        }
                                        if (!favouritePlaces.contains(selectedPlaceId)) {
                                            docs.forEach {
                                                placesRef.document(it.id).update(
                                                    mapOf(
                                                        "isFavourite" to FieldValue.increment(1)
                                                    )
                                                )
                                            }
                                        }
                                    } else {
                                        // The place document gets its own 11-character geohash
                                        // from the coordinates, independent of the geoHash passed
                                        // in.
                                        val hash = GeoFireUtils.getGeoHashForLocation(
                                            GeoLocation(
                                                selectedLatitude, selectedLongitude
                                            ), 11
                                        )
                                        // Place documents use a random id and are looked up by the
                                        // placeId field, never by document id.
                                        val id: String = UUID.randomUUID().toString()
                                        // A new place starts at playedAt 1 and isFavourite 1
                                        // because this game is its first use. It is marked
                                        // unchecked, and addedOn is in seconds, e.g. 1700000000123
                                        // ms → 1700000000.
                                        placesRef.document(id).set(
                                            mapOf(
                                                "placeId" to selectedPlaceId,
                                                "placeName" to selectedPlace,
                                                "placeNameNormalized" to normalized(selectedPlace),
                                                "location" to GeoPoint(
                                                    selectedLatitude, selectedLongitude
                                                ),
                                                "sport" to selectedSport,
                                                "link" to selectedPlaceLink,
                                                "addedOn" to Date().time / 1000,
                                                "show" to true,
                                                "geoHash" to hash,
                                                "checked" to false,
                                                "country" to currentUser.country,
                                                "playedAt" to 1,
                                                "isFavourite" to 1
                                            )
                                        )
                                    }
                                }
                            }
                    }

                    // The organizer is participant number 1 and counts as attending. Tournament
                    // matches mark the entry with tournamentRequest, regular games with
                    // gameRequest.
                    gamesRef.document(gameId).collection("participants")
                        .document(currentUser.uid).set(
                            mapOf(
                                "attending" to true,
                                "hasEquipment1" to hasEquipment1,
                                "hasEquipment2" to hasEquipment2,
                                "hasEquipment3" to hasEquipment3,
                                "hasEquipment4" to hasEquipment4,
                                "hasEquipment5" to hasEquipment5,
                                "hasEquipment6" to hasEquipment6,
                                "willPlay" to organizerWillPlay,
                                "tournamentRequest" to 1,
                                "participantNumber" to 1
                            )
                        )
                }
            } else {
                // Session 1 always saves its type as "Freestyle", overriding the chosen format.
                if (selectedSession == 1) selectedType = "Freestyle"

                // Extra-player games are always closed to more people, booked and equipment-free,
                // whatever the user picked. The fields are changed in place, not just in the saved
                // map.
                if (additionalPlayers) {
                    allowMorePeople = false
                    needsBooking = true
                    isBooked = true
                    needsEquipment = false
                }
                // Regular games store the booking, equipment and approval flags from the sheet,
                // plus the end time. The session-2 branch hardcodes booking and equipment and
                // omits both the end time and needsApproval.
                updateWeatherInfo { temperature, weatherId, windSpeed, timeOfDay ->
                    gamesRef.document(gameId)
                        .set(
                            mapOf(
                                "createdBy" to currentUser.uid,
                                "dayTime" to selectedDayTime,
                                "future" to true,
                                "isOpenAnyway" to allowMorePeople,
                                "peopleNeeded" to peopleNeeded,
                                "place" to GeoPoint(selectedLatitude, selectedLongitude),
                                "sport" to selectedSport,
                                "type" to selectedType,
                                "isFullyBooked" to false,
                                "placeName" to selectedPlace,
                                "geoHash" to geoHash,
                                "utcDayTime" to selectedDateUtc,
                                "needsBooking" to needsBooking,
                                "isBooked" to isBooked,
                                "isPrivate" to privateGame,
                                "needsEquipment" to needsEquipment,
                                "confirmed" to false,
                                "utcEndDayTime" to endDateUtc,
                                "format" to selectedFormat,
                                "session" to selectedSession,
                                "canInvite" to canInvite,
                                "organizerWillPlay" to organizerWillPlay,
                                "temperature" to temperature,
                                "weatherId" to weatherId,
                                "windSpeed" to windSpeed,
                                "timeOfDay" to timeOfDay,
                                "participantsCount" to true,
                                "needsApproval" to needsApproval,
                                "placeId" to selectedPlaceId,
                                "placeLink" to selectedPlaceLink,
                                "peopleNeededOriginal" to peopleNeededOriginal
                            )
                        )
                    if (selectedPlaceId!!.isNotEmpty()) {
                        // Same place bookkeeping as the session-2 branch: playedAt +1 on each
                        // visible match, and isFavourite +1 only if the place is not already a
                        // favourite.
                        placesRef.whereEqualTo("placeId", selectedPlaceId)
                            .whereEqualTo("sport", selectedSport)
                            .whereEqualTo("show", true).get().addOnCompleteListener { task ->
                                if (task.isSuccessful()) {
                                    val docs = task.result?.documents
                                    if (!docs.isNullOrEmpty()) {
                                        docs.forEach {
                                            placesRef.document(it.id).update(
                                                mapOf(
                                                    "playedAt" to FieldValue.increment(1)
                                                )
                                            )
                                        }
                                        if (!favouritePlaces.contains(selectedPlaceId)) {
                                            docs.forEach {
                                                placesRef.document(it.id).update(
                                                    mapOf(
                                                        "isFavourite" to FieldValue.increment(1)
                                                    )
                                                )
                                            }
                                        }
                                    } else {
                                        // 11-character geohash for the new place document, built
                                        // from the selected coordinates.
                                        val hash = GeoFireUtils.getGeoHashForLocation(
                                            GeoLocation(
                                                selectedLatitude, selectedLongitude
                                            ), 11
                                        )
                                        // Random document id; lookups go through the placeId
                                        // field.
                                        val id: String = UUID.randomUUID().toString()
                                        placesRef.document(id).set(
                                            mapOf(
                                                "placeId" to selectedPlaceId,
                                                "placeName" to selectedPlace,
                                                "placeNameNormalized" to normalized(selectedPlace),
                                                "location" to GeoPoint(
                                                    selectedLatitude, selectedLongitude
                                                ),
                                                "sport" to selectedSport,
                                                "link" to selectedPlaceLink,
                                                "addedOn" to Date().time / 1000,
                                                "show" to true,
                                                "geoHash" to hash,
                                                "checked" to false,
                                                "country" to currentUser.country,
                                                "playedAt" to 1,
                                                "isFavourite" to 1
                                            )
                                        )
                                    }
                                }
                            }
                    }
                    // The organizer is participant number 1 with gameRequest 1; the equipment
                    // flags come from the sheet.
                    gamesRef.document(gameId).collection("participants")
                        .document(currentUser.uid).set(
                            mapOf(
                                "attending" to true,
                                "hasEquipment1" to hasEquipment1,
                                "hasEquipment2" to hasEquipment2,
                                "hasEquipment3" to hasEquipment3,
                                "hasEquipment4" to hasEquipment4,
                                "hasEquipment5" to hasEquipment5,
                                "hasEquipment6" to hasEquipment6,
                                "willPlay" to organizerWillPlay,
                                "gameRequest" to 1,
                                "participantNumber" to 1
                            )
                        )
                }
            }
            if (selectedPlaceId != "") {
                usersRef.document(currentUser.uid).collection("favourite_places")
                    .whereEqualTo("placeId", selectedPlaceId).get()
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful()) {
                            if (!favouritePlaces.contains(selectedPlaceId)) {
                                val docs = task.result?.documents
                                // The favourite is written only when the query succeeded and
                                // returned no documents; a null result writes nothing. Using
                                // placeId as the document id makes a repeated write overwrite the
                                // same entry.
                                if (docs != null && docs.isEmpty()) {
                                    usersRef.document(currentUser.uid).collection("favourite_places")
                                        .document(selectedPlaceId!!)
                                        .set(mapOf("placeId" to selectedPlaceId))
                                }
                            }
                        }
                    }
            }
            // The organizer's own list entry starts attending with no unread messages or photos.
            usersRef.document(currentUser.uid).collection("games").document(gameId)
                .set(
                    mapOf(
                        "attending" to true,
                        "unread" to 0,
                        "unreadPhotos" to 0,
                        "future" to true,
                        "request" to 1
                    )
                )
            // The message id and sent_at share one millisecond value, so two messages sent in the
            // same millisecond share a document.
            val time = Date().time
            gamesRef.document(gameId).collection("messages").document(time.toString()).set(
                mapOf(
                    "content" to StringUtils.getString(R.string.congratulations),
                    "sent_at" to time,
                    "sender" to "system"
                )
            )

            // Daily count of organized games. It resets to 1 when the stored day differs from
            // today, e.g. stored "yesterday" with count 3 → today, 1. The same day counting 3 → 4.
            if (currentUser.dayGameOrganized == dateFormatted())
                currentUser.dailyGamesOrganized = currentUser.dailyGamesOrganized + 1
            else {
                currentUser.dayGameOrganized = dateFormatted()
                currentUser.dailyGamesOrganized = 1
            }

            usersRef.document(currentUser.uid).update(
                mapOf(
                    "dailyGamesOrganized" to currentUser.dailyGamesOrganized,
                    "dayGameOrganized" to currentUser.dayGameOrganized
                )
            )

            // Interested users are searched for only when the game is public.
            if (!privateGame) searchInterestedUsers()
            analytics("game_created")
        }
    }
}
