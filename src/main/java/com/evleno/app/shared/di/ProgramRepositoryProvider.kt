/*
 * Assembles a ProgramRepository from ProgramDatabase, ProgramApi, VersionsApi,
 * PreferencesRepository and UserRepository, all resolved from the Kodein container, in the same
 * shape as the module provider.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.ProgramDatabase
import com.evleno.app.shared.data.remote.api.ProgramApi
import com.evleno.app.shared.data.remote.api.VersionsApi
import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.data.remote.repositories.ProgramRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ProgramRepositoryProvider : (NoArgBindingDI<Any>) -> ProgramRepository {
    override fun invoke(singleton: NoArgBindingDI<Any>): ProgramRepository {
        // Arguments are positional and must follow the ProgramRepository constructor order.
        // VersionsApi and PreferencesRepository come from the same container bindings that the
        // module repository uses.
        return ProgramRepository(singleton.instance<ProgramDatabase>(), singleton.instance<ProgramApi>(), singleton.instance<VersionsApi>(), singleton.instance<PreferencesRepository>(), singleton.instance<UserRepository>())
    }
}
