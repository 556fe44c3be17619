/*
 * Koin definition that returns a new SessionStore on each call, ignoring scope and parameters.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SingletonFactory : (Scope, ParametersHolder) -> SessionStore {
    override fun invoke(scope: Scope, params: ParametersHolder): SessionStore {
        return SessionStore()
    }
}
