/*
 * Koin definition function that builds ChatScreenDependencies by resolving each of its eight
 * fields from the given scope by type. Koin throws if any one of them is not registered in that
 * scope.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ChatScreenDependencyFactory : (Scope, ParametersHolder) -> ChatScreenDependencies {
    override fun invoke(scope: Scope, holder: ParametersHolder): ChatScreenDependencies {
        return ChatScreenDependencies(
            conversationApi = scope.get(),
            buildInfoProvider = scope.get(),
            fileUploadService = scope.get(),
            attachmentRepository = scope.get(),
            chatRepository = scope.get(),
            chatService = scope.get(),
            appRepository = scope.get(),
            chatSettings = scope.get(),
        )
    }
}
