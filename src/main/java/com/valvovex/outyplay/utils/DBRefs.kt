/*
 * Holds shared references to Firestore collections and Cloud Storage paths in one singleton, each
 * built on first access and then reused. The storage helpers build per-user, per-game or
 * per-sponsor child paths under one root storage reference.
 */
package com.valvovex.outyplay.utils

import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

object DBRefs {
    val usersRef by lazy { Firebase.firestore.collection("users") }
    val gamesRef by lazy { Firebase.firestore.collection("games") }
    val feedbackRef by lazy { Firebase.firestore.collection("feedbacks") }
    val reportsRef by lazy { Firebase.firestore.collection("reports") }

    /**
     * storageRef is declared below this method but is safe to read here, because the lazy delegate
     * initializes it on first access, not in declaration order.
     */
    fun picturesRef(userID: String): StorageReference {
        // For a userID of abc this resolves to users/abc/picture under the storage root.
        return storageRef.child("users/$userID/picture")
    }
    val storageRef by lazy { FirebaseStorage.getInstance().reference }
    fun gamePicturesRef(gameId: String): StorageReference {
        return storageRef.child("games_pictures/$gameId/pictures")
    }
    /**
     * This takes the same game id as gamePicturesRef but writes under a separate sponsors folder,
     * so sponsor images never mix with game pictures.
     */
    fun sponsorPicturesRef(gameId: String): StorageReference {
        return storageRef.child("sponsors/$gameId/pictures")
    }
    val lastVersionRef by lazy { Firebase.firestore.collection("lastVersion") }
    val skipVersionRef by lazy { Firebase.firestore.collection("skipVersion") }
    val blockedPhonesRef by lazy { Firebase.firestore.collection("blockedPhones") }
    val underMaintenanceRef by lazy { Firebase.firestore.collection("underMaintenance") }
    val friendsChatsRef by lazy { Firebase.firestore.collection("friendsChats") }
    val placesRef by lazy { Firebase.firestore.collection("places") }
    val teamsNamesRef by lazy { Firebase.firestore.collection("teamsNames") }
}
