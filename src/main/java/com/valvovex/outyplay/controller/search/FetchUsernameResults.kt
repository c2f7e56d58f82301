package com.valvovex.outyplay.controller.search

import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.tasks.await

/**
 * Asynchronously fetches username-based search results from Firestore
 * based on the specified query.
 */
suspend fun fetchUsernameResults(usernameQuery: Query): QuerySnapshot {
    // Suspends until the Firestore task completes; a failed task throws its exception here.
    return usernameQuery.get().await()
}
