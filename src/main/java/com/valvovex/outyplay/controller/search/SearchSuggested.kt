package com.valvovex.outyplay.controller.search

import com.google.firebase.firestore.Query
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// Function to search for suggested users based on the search text
suspend fun SearchFragment.searchSuggested(searchText: String) {
    coroutineScope {
        // Prefix range: everything starting with the lowercased search text
        val lowerCaseSearchText = searchText.lowercase()
        val upperLimit = lowerCaseSearchText + '\uf8ff'

        // Define queries for searching by username and full name
        val usernameQuery: Query = DBRefs.usersRef
            .whereGreaterThanOrEqualTo("username_lowercased", lowerCaseSearchText)
            .whereLessThanOrEqualTo("username_lowercased", upperLimit)

        val fullNameQuery: Query = DBRefs.usersRef
            .whereGreaterThanOrEqualTo("fullNameLowercased", lowerCaseSearchText)
            .whereLessThanOrEqualTo("fullNameLowercased", upperLimit)

        // Execute both queries in parallel
        val usernameResultsDeferred = async { fetchUsernameResults(usernameQuery) }
        // Both queries run as children of this coroutineScope; if either throws, the other is
        // cancelled and the exception propagates.
        val fullNameResultsDeferred = async { fetchFullNameResults(fullNameQuery) }

        // Await results
        val usernameResults = usernameResultsDeferred.await().documents
        // Username matches come first and distinctBy keeps the first document per id, so a user
        // found by both queries keeps its username-match position.
        val fullNameResults = fullNameResultsDeferred.await().documents

        // Combine and deduplicate results using a Set
        val combinedResults = (usernameResults + fullNameResults)
            .distinctBy { it.id }

        // Update UI on the main thread
        withContext(Dispatchers.Main) {
            updateSuggestions(combinedResults)
        }
    }
}
