/*
 * Assembles a ModuleRepository from five dependencies looked up in the Kodein container: the local
 * ModuleDatabase, the ModuleApi and VersionsApi clients, and the preferences and user
 * repositories.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.ModuleDatabase
import com.evleno.app.shared.data.remote.api.ModuleApi
import com.evleno.app.shared.data.remote.api.VersionsApi
import com.evleno.app.shared.data.remote.repositories.ModuleRepository
import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ModuleRepositoryProvider : (NoArgBindingDI<Any>) -> ModuleRepository {
    override fun invoke(singleton: NoArgBindingDI<Any>): ModuleRepository {
        // Arguments are passed by position, so their order must match the ModuleRepository
        // constructor. If any of the five types has no binding, this lookup fails.
        return ModuleRepository(singleton.instance<ModuleDatabase>(), singleton.instance<ModuleApi>(), singleton.instance<VersionsApi>(), singleton.instance<PreferencesRepository>(), singleton.instance<UserRepository>())
    }
}
