/*
 * Runs a prepared Firestore query once and suspends until its snapshot arrives, rethrowing any
 * failure.
 */
package com.valvovex.outyplay.controller.search

import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

import kotlinx.coroutines.tasks.await

suspend fun fetchFullNameResults(fullNameQuery: Query): QuerySnapshot {
    return fullNameQuery.get().await()
}
