package com.evleno.app.shared.di

import com.evleno.app.shared.utils.Logger
import org.kodein.di.bindings.NoArgBindingDI

/**
 * Singleton creator that returns the [Logger] held by [GlobalInjector].
 */
internal object LoggerProvider : (NoArgBindingDI<Any>) -> Logger {

    /**
     * The binding argument is ignored, and the logger comes from GlobalInjector.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): Logger {
        return requireNotNull(GlobalInjector.logger).get()
    }
}
