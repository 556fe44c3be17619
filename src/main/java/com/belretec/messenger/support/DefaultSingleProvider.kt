/*
 * Koin definition that ignores its scope and parameters and returns SingleInstanceFactory.create()
 * each time it is invoked.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DefaultSingleProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        SingleInstanceFactory.create()
}
