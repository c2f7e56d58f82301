/*
 * Lets a plain Kotlin function act as a Play services success listener.
 */
package com.valvovex.outyplay.utils

import com.google.android.gms.tasks.OnSuccessListener

internal class SuccessListenerAdapter(
    private val function: (Any?) -> Unit
) : OnSuccessListener<Any> {
    override fun onSuccess(result: Any?) {
        function(result)
    }
}
