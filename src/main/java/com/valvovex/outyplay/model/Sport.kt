package com.valvovex.outyplay.model

/**
 * All fields are var and feed equals/hashCode, so mutating an instance breaks hash-based lookups.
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
