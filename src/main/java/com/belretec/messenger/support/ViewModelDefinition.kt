/*
 * Koin definition that creates an AuthViewModel from the scope's unqualified ConnectivityStore and
 * NavigationRouter, in constructor order. Invoke parameters are ignored, and a missing dependency
 * makes Koin throw.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ViewModelDefinition : Function2<Scope, ParametersHolder, AuthViewModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): AuthViewModel {
        return AuthViewModel(
            scope.get<ConnectivityStore>(
                ConnectivityStore::class,
                null,
                null
            ),
            scope.get<NavigationRouter>(
                NavigationRouter::class,
                null,
                null
            )
        )
    }
}
