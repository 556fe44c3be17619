package com.belretec.messenger.support

import com.belretec.messenger.form.without.conversation.data.network.FormsService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * ConversationRepository takes FormsService then ConversationLocalStore, in that order; both are
 * resolved unqualified from the scope.
 */
object ConversationServiceDefinition : Function2<Scope, ParametersHolder, ConversationRepository> {
    override fun invoke(scope: Scope, holder: ParametersHolder): ConversationRepository {
        return ConversationRepository(
            scope.get<FormsService>(
                FormsService::class,
                null,
                null
            ),
            scope.get<ConversationLocalStore>(
                ConversationLocalStore::class,
                null,
                null
            )
        )
    }
}
