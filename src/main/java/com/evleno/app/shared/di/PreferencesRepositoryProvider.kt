/*
 * Wraps the container's Settings binding in a PreferencesRepository. The module and program
 * repository providers in this package depend on the result.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.russhwolf.settings.Settings
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object PreferencesRepositoryProvider : (NoArgBindingDI<Any>) -> PreferencesRepository {
    override fun invoke(singleton: NoArgBindingDI<Any>): PreferencesRepository {
        return PreferencesRepository(singleton.instance<Settings>())
    }
}
