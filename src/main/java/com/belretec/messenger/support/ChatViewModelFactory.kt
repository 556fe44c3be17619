/*
 * Builds a ChatViewModel from a Koin scope and ignores the passed parameters; the shared companion
 * instance serves as the factory function.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ChatViewModelFactory : (Scope, ParametersHolder) -> ChatViewModel {
    /**
     * Each of the seven arguments is resolved from the scope by its inferred parameter type.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): ChatViewModel =
        ChatViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        )

    companion object {
        val instance = ChatViewModelFactory()
    }
}
