/*
 * Hands out the DixaMessengerInitialiser already held in GlobalInjector.dixaMessenger instead of
 * building one. That field must be set before this binding resolves, or requireNotNull throws
 * IllegalArgumentException.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.utils.DixaMessengerInitialiser
import org.kodein.di.bindings.NoArgBindingDI

internal object DixaMessengerInitialiserProvider : (NoArgBindingDI<Any>) -> DixaMessengerInitialiser {
    override fun invoke(binding: NoArgBindingDI<Any>): DixaMessengerInitialiser {
        return requireNotNull(GlobalInjector.dixaMessenger).get()
    }
}
