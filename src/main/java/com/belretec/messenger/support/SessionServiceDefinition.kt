package com.belretec.messenger.support

import com.belretec.messenger.auth.data.network.SessionService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

// Koin singleton definition creating SessionService from the shared Retrofit instance.
internal object SessionServiceDefinition : (Scope, ParametersHolder) -> SessionService {
    /**
     * Uses the scope's default Retrofit binding, so the service shares its base URL and client.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): SessionService =
        scope.get<Retrofit>().create(SessionService::class.java)
}
