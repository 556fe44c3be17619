/*
 * Creates a VersionRepository over the container's VersionsApi, the same API binding that the
 * module and program repository providers also request.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.VersionsApi
import com.evleno.app.shared.data.remote.repositories.VersionRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object VersionRepositoryProvider : (NoArgBindingDI<Any>) -> VersionRepository {
    override fun invoke(singleton: NoArgBindingDI<Any>): VersionRepository {
        return VersionRepository(singleton.instance<VersionsApi>())
    }
}
