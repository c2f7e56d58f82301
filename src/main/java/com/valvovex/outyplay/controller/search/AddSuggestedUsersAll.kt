/*
 * Loads one Firestore query and turns each returned user document into a suggested player on the
 * search screen. A document is skipped if its id is already in suggestedUsers, is the current
 * user's, or is in either block list. Otherwise the person gets a follow flag and a distance from
 * currentUserCenter, and is appended to suggestedUsers and itemsSuggested. The list is re-sorted
 * and the recycler refreshed after every added person, so an empty result leaves the screen
 * untouched.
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

suspend fun SearchFragment.addSuggestedUsersAll(query: Query, currentUserCenter: Location) {
    val queryUsers = query.get().await()
    for (document in queryUsers.documents) {
        val q = document.data

        val userId = document.id

        // Verificaciones para evitar duplicados y filtrar no deseados
        if (suggestedUsers.any { it.uid == userId }) continue
        // Excluir tu propio usuario y los usuarios bloqueados o que te han bloqueado
        if (userId == (currentUser.uid) ||
            blockedUsers.contains(userId) ||
            blockedByUsers.contains(userId)
        ) {
            continue
        }
        val person = getPerson(q)

        // Se marca en "followed" por si el usuario ya es seguido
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

        // distanceTo returns metres as a Float, which is widened to Double for the person's field.
        val distance = currentUserCenter.distanceTo(personCenter).toDouble()

        person.distance = distance

        suggestedUsers.add(person)
        filteredSuggestedUsers =
            suggestedUsers.map { it.copy() }.toMutableList() // Crear lista clonada
        // searchContext!! throws if the fragment has no context at this point.
        itemsSuggested.add(SuggestedPlayerRecycler(searchActivity, person, this, searchContext!!))

        sortSuggestedUsers()

        updateRecyclerViewSuggested(itemsSuggested)
    }
}
