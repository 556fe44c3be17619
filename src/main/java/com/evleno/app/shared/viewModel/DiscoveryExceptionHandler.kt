/*
 * Sends uncaught coroutine exceptions to the view model's logger; it registers under the
 * CoroutineExceptionHandler key so coroutine builders pick it up from the context.
 */
package com.evleno.app.shared.viewModel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class DiscoveryExceptionHandler(private val model: DiscoveryViewModel) :
    CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        model.logger.error("DiscoveryViewModel, error when fetching data:", exception)
    }
}
