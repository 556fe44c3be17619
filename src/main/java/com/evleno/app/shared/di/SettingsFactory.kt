package com.evleno.app.shared.di

import com.russhwolf.settings.Settings
import org.kodein.di.bindings.NoArgBindingDI

/**
 * Singleton creator that returns the platform's default [Settings].
 */
internal object SettingsFactory : (NoArgBindingDI<Any>) -> Settings {

    /**
     * The binding is unused because the no-argument Settings needs no dependencies.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): Settings {
        return Settings()
    }
}
