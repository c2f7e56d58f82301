/*
 * Loads suggested players like the unfiltered loader, but first drops users whose picture field
 * contains "avatar" or whose photoVerified field equals 2. Remaining documents go through the same
 * duplicate, self and block checks. Each one gets its follow flag and its distance from
 * currentUserCenter, and is appended to suggestedUsers and itemsSuggested. The list is re-sorted
 * and the recycler refreshed after each added person.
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

suspend fun SearchFragment.addSuggestedUsersFiltered(query: Query, currentUserCenter: Location) {
    val queryUsers = query.get().await()
    for (document in queryUsers.documents) {
        val q = document.data

        val userId = document.id

        // A missing or non-string picture becomes empty, which never contains "avatar", so that
        // user is kept.
        val picturePerson = (q?.get("picture") as? String ?: "")
        val isDefaultPhoto = picturePerson.contains("avatar")
        // A missing or non-Long photoVerified falls back to 0, so only a stored Long of exactly 2
        // skips the user.
        val isPhotoVerified = (q?.get("photoVerified") as? Long ?: 0L) == 2L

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
        filteredSuggestedUsers =
            suggestedUsers.map { it.copy() }.toMutableList() // Crear lista clonada
        itemsSuggested.add(SuggestedPlayerRecycler(searchActivity, person, this, searchContext!!))

        sortSuggestedUsers()

        updateRecyclerViewSuggested(itemsSuggested)
    }
}
