package com.valvovex.outyplay.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint

/**
 * Every property must be supplied, since none has a default. Equality and hashCode cover all
 * properties, and they are vars, so changing one alters the hash of an instance already stored as
 * a map key or set element. copy() is shallow, so the participant lists are shared rather than
 * duplicated. Nullable lists keep null apart from empty.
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
)
