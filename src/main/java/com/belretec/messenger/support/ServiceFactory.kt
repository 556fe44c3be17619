/*
 * Creates a SettingsRepositoryDelegate for Koin, resolving its one constructor argument from the
 * scope by type; the parameters holder goes unused.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private object ServiceFactory : (Scope, ParametersHolder) -> SettingsRepositoryDelegate {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SettingsRepositoryDelegate {
        return SettingsRepositoryDelegate(
            scope.get()
        )
    }
}
