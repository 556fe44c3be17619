/*
 * Starts coroutines in a new scope built from a caller-supplied context, a parent Job or
 * CompletableDeferred, and an optional exception handler. launchSilent runs a Unit block and by
 * default uses a handler that prints failures outside production. launchWithResult returns the
 * async Deferred and has no handler by default.
 */
package com.evleno.app.shared.utils

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

val globalCoroutineExceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(
    CoroutineExceptionHandler
), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Outside production the exception and its stack trace are printed; in production it is
        // dropped silently.
        if (ENVIRONMENT != ENV_PROD) {
            println("Coroutine error: $exception")
            println(exception.stackTraceToString())
        }
    }
}

fun launchSilent(
    context: CoroutineContext = Dispatchers.Main,
    exceptionHandler: CoroutineExceptionHandler? = globalCoroutineExceptionHandler,
    job: Job,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
) {
    // The given job becomes the parent of the launched coroutine, so cancelling it cancels the
    // block.
    val scope = if (exceptionHandler != null) CoroutineScope(context + job + exceptionHandler)
    else CoroutineScope(context + job)

    scope.launch(context = context, start = start, block = block)
}

fun <T> launchWithResult(
    context: CoroutineContext = Dispatchers.Main,
    exceptionHandler: CoroutineExceptionHandler? = null,
    deferred: CompletableDeferred<T>,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> T
): Deferred<T> {
    val scope = if (exceptionHandler != null) CoroutineScope(context + deferred + exceptionHandler)
    else CoroutineScope(context + deferred)

    // The given deferred only acts as parent Job; the block's result goes into the new Deferred
    // returned here, not into the one passed in.
    return scope.async(context = context, start = start, block = block)
}
