/*
 * Builds a ChatFormViewModel by resolving its five dependencies from the Koin scope and ignores
 * the parameters holder. Resolution throws if any of these types is missing from the scope.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin view model definition for ChatFormViewModel.
internal object ChatFormViewModelDefinition : (Scope, ParametersHolder) -> ChatFormViewModel {
    override fun invoke(scope: Scope, holder: ParametersHolder): ChatFormViewModel =
        ChatFormViewModel(
            scope.get<ConversationRepository>(),
            scope.get<MessageRepository>(),
            scope.get<ConversationDao>(),
            scope.get<AuthRouter>(),
            scope.get<AppRepository>()
        )
}
