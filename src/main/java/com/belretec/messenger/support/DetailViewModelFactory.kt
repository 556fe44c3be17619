/*
 * Builds a new DetailViewModel for a Koin definition, resolving each of its six dependencies from
 * the given scope by type.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The factory for instantiation of the DetailViewModel.
 */
private object DetailViewModelFactory : (Scope, ParametersHolder) -> DetailViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DetailViewModel {
        // The parameters holder is never read, so any parameters passed with the request do not
        // change the result.
        return DetailViewModel(
            contactRepository = scope.get(),
            conversationDao = scope.get(),
            authRouter = scope.get(),
            ticketRepository = scope.get(),
            attachmentRepository = scope.get(),
            conversationApi = scope.get()
        )
    }
}
