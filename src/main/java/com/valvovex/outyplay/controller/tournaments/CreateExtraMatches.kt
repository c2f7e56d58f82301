/*
 * Writes match documents one at a time, waiting for each write, then runs completion on the main
 * thread. gameCount is shared with the caller and ends one past the last document id used.
 */
package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.CollectionReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

suspend fun createExtraMatches(
    matchInfo: List<Pair<String, Int>>,
    gameCount: Ref.IntRef,
    matchesRef: CollectionReference,
    completion: () -> Unit
) {
    for ((type, count) in matchInfo) {
        // typeNumber restarts at 1 for each type: [("a",2),("b",1)] from gameCount 5 writes ids 5,
        // 6 and 7 with typeNumbers 1, 2 and 1.
        val typeWrap = Ref.IntRef()
        typeWrap.element = 1
        repeat(count) {
            matchesRef.document(gameCount.element.toString())
                .set(
                    mapOf(
                        "type" to type,
                        "typeNumber" to typeWrap.element
                    )
                ).await()  // Espera a que termine cada tarea
            gameCount.element++
            typeWrap.element++
        }
    }
    withContext(Dispatchers.Main) {
        completion()
    }
}
