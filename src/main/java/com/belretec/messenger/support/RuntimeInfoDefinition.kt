/*
 * Koin definition that returns RuntimeInfoProvider.create(), typed as Any?, without using the
 * scope or parameters.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RuntimeInfoDefinition : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any? = RuntimeInfoProvider.create()
}
