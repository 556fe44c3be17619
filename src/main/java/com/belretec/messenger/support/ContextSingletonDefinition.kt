/*
 * Wraps the Context registered in the Koin scope in a new ContextHolder. Resolution throws if no
 * Context is registered.
 */
package com.belretec.messenger.support

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin singleton definition for ContextHolder.
internal object ContextSingletonDefinition : (Scope, ParametersHolder) -> ContextHolder {
    override fun invoke(scope: Scope, holder: ParametersHolder): ContextHolder =
        ContextHolder(scope.get<Context>())
}
