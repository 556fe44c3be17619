/*
 * Koin definition that builds a ContextComponent from the Context resolved in the given scope and
 * ignores any passed parameters.
 */
package com.belretec.messenger.support

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContextScopedProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        ContextComponent(scope.get<Context>(qualifier = null))
}
