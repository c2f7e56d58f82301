/*
 * Resumes the waiting coroutine with the task's exception, so it is thrown where the coroutine
 * suspended.
 */
package com.valvovex.outyplay.utils

import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class ChatUpdateFailureHandler(
    private val continuation: CancellableContinuation<Unit>
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        continuation.resumeWithException(e)
    }
}
