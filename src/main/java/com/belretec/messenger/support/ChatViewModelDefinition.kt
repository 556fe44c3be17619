/*
 * Creates a new FormUploadViewModel from the scope's ConversationDao, AuthRouter,
 * AttachmentService, FormService and Moshi instances. The parameters holder is not used.
 */
package com.belretec.messenger.support

import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin view model definition for FormUploadViewModel.
internal object ChatViewModelDefinition : (Scope, ParametersHolder) -> FormUploadViewModel {
    override fun invoke(scope: Scope, holder: ParametersHolder): FormUploadViewModel =
        FormUploadViewModel(
            scope.get<ConversationDao>(),
            scope.get<AuthRouter>(),
            scope.get<AttachmentService>(),
            scope.get<FormService>(),
            scope.get<Moshi>()
        )
}
