/*
 * Koin definition that creates the SettingsService implementation from the scope's Retrofit
 * instance, ignoring the parameters holder.
 */
package com.belretec.messenger.support

import com.belretec.messenger.settings.data.network.SettingsService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object SettingsServiceDefinition: (Scope, ParametersHolder) -> SettingsService{
    /**
     * Each invocation calls create again.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): SettingsService = p1.get<Retrofit>().create(SettingsService::class.java)
}
