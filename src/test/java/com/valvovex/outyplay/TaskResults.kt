package com.valvovex.outyplay

import android.os.Looper
import com.google.android.gms.tasks.Task
import org.robolectric.Shadows.shadowOf

/** Runs the main looper ten times over, so the store's chained callbacks finish. */
fun idleMain() = repeat(10) { shadowOf(Looper.getMainLooper()).idle() }

/** The task's result, once the main looper has run its callbacks. */
fun <T> Task<T>.value(): T {
    idleMain()
    return result
}
