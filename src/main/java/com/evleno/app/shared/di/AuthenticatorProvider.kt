package com.evleno.app.shared.di

import com.evleno.app.shared.networking.AuthenticatorInterface
import org.kodein.di.bindings.NoArgBindingDI

/**
 * Singleton creator that returns the [AuthenticatorInterface] held by [GlobalInjector].
 */
internal object AuthenticatorProvider : (NoArgBindingDI<Any>) -> AuthenticatorInterface {

    /**
     * GlobalInjector is read when the binding is resolved, not when the module is declared.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): AuthenticatorInterface {
        return requireNotNull(GlobalInjector.authenticator).get()
    }
}
