/*
 * Wraps a one-argument function as a LiveData Observer that hands each new value to it. Equality
 * and hash code both come from the wrapped function, so two adapters around the same function
 * compare equal and hash alike.
 */
package com.valvovex.outyplay

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

public final class ObserverAdapter constructor(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(p: Any?) {
        function(p)
    }

    override fun equals(other: Any?): Boolean {
        return ((other is Observer<*>) && (other is FunctionAdapter) && (this.functionDelegate == other.functionDelegate))
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

}
