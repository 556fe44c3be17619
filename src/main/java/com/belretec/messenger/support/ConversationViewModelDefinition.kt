/*
 * Koin definition that builds ConversationViewModel2 from the conversation service, attachment
 * repository and app repository, each resolved by its constructor parameter type from the scope;
 * parameters are unused.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ConversationViewModelDefinition : Function2<Scope, ParametersHolder, ConversationViewModel2> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = ConversationViewModel2(
        conversationService = scope.get(),
        attachmentRepository = scope.get(),
        appRepository = scope.get()
    )

}
