/*
 * Koin definition function that builds a ChatStateReducer whose download queue is resolved from
 * the given scope by type.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SessionRepositoryFactory : (Scope, ParametersHolder) -> ChatStateReducer {
    override fun invoke(scope: Scope, holder: ParametersHolder): ChatStateReducer {
        return ChatStateReducer(
            downloadQueue = scope.get(),
        )
    }
}
