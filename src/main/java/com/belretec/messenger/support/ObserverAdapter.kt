/*
 * Wraps a Kotlin function as a LiveData Observer.
 */
package com.belretec.messenger.support

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two wrappers count as equal when they delegate to the same function. This lets
     * removeObserver match a fresh wrapper around an already registered lambda.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && this.function == other.getFunctionDelegate()
    }

    /**
     * Hashes the delegate so it agrees with equals.
     */
    override fun hashCode(): Int = function.hashCode()
}
