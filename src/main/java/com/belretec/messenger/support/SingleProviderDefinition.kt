/*
 * Returns whatever SingleProvider.create() produces, typed only as Any, and ignores both the scope
 * and the parameters.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin singleton definition backed by SingleProvider.create().
internal object SingleProviderDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, holder: ParametersHolder): Any = SingleProvider.create()
}
