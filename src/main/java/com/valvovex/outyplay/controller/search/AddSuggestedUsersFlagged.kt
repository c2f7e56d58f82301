/*
 * Loads a Firestore query of users and skips any whose picture contains "avatar" or whose
 * photoVerified is 2. It then skips duplicates, the current user and blocked users in either
 * direction. Each remaining person gets a follow flag and a distance from currentUserCenter, and
 * is added to suggestedUsers and itemsSuggested. The list is sorted again and the recycler
 * refreshed after each addition.
 */
package com.valvovex.outyplay.controller.search

import android.location.Location
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.SuggestedPlayerRecycler
import com.valvovex.outyplay.utils.getPerson
import kotlinx.coroutines.tasks.await

suspend fun SearchFragment.addSuggestedUsersFlagged(query: Query, currentUserCenter: Location) {
    val queryUsers = query.get().await()
    for (document in queryUsers.documents) {
        val q = document.data

        val userId = document.id

        val picturePerson = (q?.get("picture") as? String ?: "")
        val isDefaultPhoto = picturePerson.contains("avatar")
        val photoVerifiedValue = q?.get("photoVerified") as? Long
        // Comparing the nullable value directly gives false for a missing or non-Long field, the
        // same result as defaulting to 0.
        val isPhotoVerified = photoVerifiedValue == 2L

        if (isDefaultPhoto || isPhotoVerified)
            continue

        if (suggestedUsers.any { it.uid == userId }) continue
        // Excluir tu propio usuario y los usuarios bloqueados o que te han bloqueado
        if (userId == (currentUser.uid) ||
            blockedUsers.contains(userId) ||
            blockedByUsers.contains(userId)
        ) {
            continue
        }
        val person = getPerson(q)

        for (followingPerson in followingUsers) {
            if (followingPerson.uid == person.uid) {
                person.isFollowed = true
                break
            }
        }

        val personCenter = Location("coordinates").apply {
            latitude = person.location.latitude
            longitude = person.location.longitude
        }

        val distance = currentUserCenter.distanceTo(personCenter).toDouble()

        person.distance = distance

        suggestedUsers.add(person)
        // The copied list is rebuilt from all of suggestedUsers on every addition, using shallow
        // copy() of each entry.
        filteredSuggestedUsers =
            suggestedUsers.map { it.copy() }.toMutableList() // Crear lista clonada
        itemsSuggested.add(SuggestedPlayerRecycler(searchActivity, person, this, searchContext!!))
        sortSuggestedUsers()

        updateRecyclerViewSuggested(itemsSuggested)
    }
}
