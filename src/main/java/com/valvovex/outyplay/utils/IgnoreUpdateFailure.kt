/*
 * Failure callback that discards the error without any action.
 */
package com.valvovex.outyplay.utils

internal object IgnoreUpdateFailure : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Ignore update failure
    }
}
