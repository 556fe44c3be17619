package com.evleno.app.shared.di

import com.evleno.app.shared.utils.Network
import org.kodein.di.bindings.NoArgBindingDI

/**
 * Singleton creator that returns the [Network] held by [GlobalInjector].
 */
internal object NetworkProvider : (NoArgBindingDI<Any>) -> Network {

    /**
     * Unlike the repository factories, this resolves nothing from the container.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): Network {
        return requireNotNull(GlobalInjector.network).get()
    }
}
