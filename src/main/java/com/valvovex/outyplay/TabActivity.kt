package com.valvovex.outyplay

import com.valvovex.outyplay.model.AppNotification
import com.valvovex.outyplay.model.GlobalChat
import com.valvovex.outyplay.model.Person

/**
 * Shared top-level state changed by the handlers in this package, with no synchronization.
 */
var followingUsers: MutableList<Person> = mutableListOf()
var followerUsers: MutableList<Person> = mutableListOf()
/**
 * Holds uids, and the same uid can appear more than once.
 */
var blockedUsers: MutableList<String> = mutableListOf()
var blockedByUsers: MutableList<String> = mutableListOf()
var followersToInvite: MutableList<String> = mutableListOf()
var pendingNotifications: MutableList<AppNotification> = mutableListOf()
var allNotifications: MutableList<AppNotification> = mutableListOf()
var unreadChats: MutableList<String> = mutableListOf()
var globalChats: MutableList<GlobalChat> = mutableListOf()
var favouritePlaces: MutableList<String> = mutableListOf()
var excludedPlaces : MutableList<String> = mutableListOf()
var respondedInvitations: MutableList<String> = mutableListOf()
