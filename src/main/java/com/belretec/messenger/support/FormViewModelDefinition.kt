/*
 * Creates a FormViewModel from the scope's ConversationDao and AuthRouter and ignores any
 * parameters supplied by the caller.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin view model definition for FormViewModel.
internal object FormViewModelDefinition : (Scope, ParametersHolder) -> FormViewModel {
    override fun invoke(scope: Scope, holder: ParametersHolder): FormViewModel =
        FormViewModel(scope.get<ConversationDao>(), scope.get<AuthRouter>())
}
