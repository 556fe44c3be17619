/*
 * Supplies the shared applicationDispatcher as the CoroutineContext for a no-argument DI binding.
 * The binding context passed in is never read.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.applicationDispatcher
import kotlin.coroutines.CoroutineContext
import org.kodein.di.bindings.NoArgBindingDI

internal object ApplicationDispatcherBinding : (NoArgBindingDI<*>) -> CoroutineContext {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): CoroutineContext {
        val dispatcher = applicationDispatcher
        return dispatcher
    }
}
