package com.valvovex.outyplay.controller.search

import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.SuggestedPlayerRecycler

/**
 * Rebuilds the suggested list from scratch. It skips missing data, the current user, repeats and
 * users blocked in either direction.
 */
fun SearchFragment.updateSuggestions(combinedResults: List<DocumentSnapshot>) {
    lastSearchedSuggested = ""
    filteredSuggestedUsers.clear()
    itemsSuggested.clear()

    combinedResults.forEach { doc ->
        val person = doc.data?.let { Person.fromDocumentData(it) }

        if (person != null &&
            person.uid != currentUser.uid &&
            !filteredSuggestedUsers.contains(person) &&
            person.uid !in blockedUsers &&
            person.uid !in blockedByUsers
        ) {
            val following = followingUsers.any { it.uid == person.uid }
            if (following) {
                // Both branches set this, so it ends as the uid of the last accepted person.
                lastSearchedSuggested = person.uid
                person.isFollowed = true
            } else {
                lastSearchedSuggested = person.uid
            }
            filteredSuggestedUsers.add(person)

            itemsSuggested.add(
                SuggestedPlayerRecycler(
                    fragmentActivity = searchActivity,
                    person = person,
                    fragmentStart = this@updateSuggestions,
                    context = searchContext!!
                )
            )
            // The list is refreshed after each accepted person, not once at the end.
            updateRecyclerViewSuggested(itemsSuggested)
            showSuggestedFull()
        }
    }
}
