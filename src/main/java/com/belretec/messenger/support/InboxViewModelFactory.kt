package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The factory for instantiation of the [InboxViewModelImpl].
 */
private object InboxViewModelFactory : (Scope, ParametersHolder) -> InboxViewModelImpl {
    /**
     * Creates and returns a new [InboxViewModelImpl].
     *
     * @param scope The Koin scope the dependencies are resolved from.
     * @param parametersHolder The parameters for the definition, not used.
     *
     * @return The new [InboxViewModelImpl].
     */
    override operator fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): InboxViewModelImpl {
        // Every dependency is resolved from scope by type, and parametersHolder is ignored, so
        // passed parameters have no effect. Each call returns a new instance.
        return InboxViewModelImpl(
            contactRepository = scope.get(),
            conversationDao = scope.get(),
            authRouter = scope.get(),
            conversationApi = scope.get()
        )
    }
}
