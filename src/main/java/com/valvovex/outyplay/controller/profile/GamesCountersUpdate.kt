/*
 * Waits for the given deferred jobs, then shows the two shared counters in the profile's played
 * and organized views.
 */
package com.valvovex.outyplay.controller.profile

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

internal suspend fun updateGameCounters(
    deferredList: List<Deferred<Unit>>,
    fragment: ProfileFragment,
    gamesPlayed: Ref.IntRef,
    gamesOrganized: Ref.IntRef,
) {
    // Reading only after every job finishes gives the jobs time to update the counters; a failed
    // job throws here instead.
    deferredList.awaitAll()
    fragment.profile.gamesPlayedNumber.text = gamesPlayed.element.toString()
    fragment.profile.gamesOrganizedNumber.text = gamesOrganized.element.toString()
}
