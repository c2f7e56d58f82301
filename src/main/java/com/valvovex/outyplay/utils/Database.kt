/*
 * Holds the Firestore listener registrations the app keeps open as top-level mutable state: one
 * variable for each single listener, and a list for each kind that can have many at once.
 * removeListeners can then stop them all in one call. Code that opens a listener must store its
 * registration here for it to be removed later.
 */
package com.valvovex.outyplay.utils

import com.google.firebase.firestore.ListenerRegistration

var excludedPlacesListener: ListenerRegistration? = null
var favouritePlacesListener: ListenerRegistration? = null
var followersListener: ListenerRegistration? = null
var followingListener: ListenerRegistration? = null
var radiusListener: ListenerRegistration? = null
var statsListener: ListenerRegistration? = null
var userGamesListener: ListenerRegistration? = null
/**
 * Lists may hold null entries, and removal skips them through the safe call.
 */
var gamesListeners: MutableList<ListenerRegistration?> = mutableListOf()
var participantsListeners: MutableList<ListenerRegistration?> = mutableListOf()
var myGameListeners: MutableList<ListenerRegistration?> = mutableListOf()
var gameParticipantsListeners: MutableList<ListenerRegistration?> = mutableListOf()
var gamesUnreadsListeners: MutableList<ListenerRegistration?> = mutableListOf()
var messagesListeners: MutableList<ListenerRegistration?> = mutableListOf()
var tournamentsListeners: MutableList<ListenerRegistration?> = mutableListOf()
var globalChatsListeners: MutableList<ListenerRegistration?> = mutableListOf()
var chatsListeners: MutableList<ListenerRegistration?> = mutableListOf()
var notificationsListeners: MutableList<ListenerRegistration?> = mutableListOf()

/**
 * Calls remove on all seven single registrations and on every entry of the ten lists. It leaves
 * the variables and lists still holding the removed registrations.
 */
fun removeListeners(){
    radiusListener?.remove()
    gamesListeners.forEach { it?.remove() }
    participantsListeners.forEach { it?.remove() }
    userGamesListener?.remove()
    myGameListeners.forEach { it?.remove() }
    gameParticipantsListeners.forEach { it?.remove() }
    gamesUnreadsListeners.forEach { it?.remove() }
    messagesListeners.forEach { it?.remove() }
    tournamentsListeners.forEach { it?.remove() }
    globalChatsListeners.forEach { it?.remove() }
    chatsListeners.forEach { it?.remove() }
    notificationsListeners.forEach { it?.remove() }
    statsListener?.remove()
    followersListener?.remove()
    followingListener?.remove()
    favouritePlacesListener?.remove()
    excludedPlacesListener?.remove()
}
