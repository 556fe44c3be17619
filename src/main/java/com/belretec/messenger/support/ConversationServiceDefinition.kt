/*
 * Koin definition that builds a new ConversationRepository each time it is invoked, ignoring the
 * passed parameters.
 */
package com.belretec.messenger.support

import com.belretec.messenger.frontpage.data.network.FrontPageService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * ConversationRepository takes FrontPageService then AttachmentRepository, in that order; both are
 * resolved unqualified from the scope.
 */
object ConversationServiceDefinition : Function2<Scope, ParametersHolder, ConversationRepository> {
    override fun invoke(scope: Scope, holder: ParametersHolder): ConversationRepository {
        // Each get passes a null qualifier and null parameters. If either dependency has no
        // definition in the scope, Koin throws instead of supplying null.
        return ConversationRepository(
            scope.get<FrontPageService>(
                FrontPageService::class,
                null,
                null
            ),
            scope.get<AttachmentRepository>(
                AttachmentRepository::class,
                null,
                null
            )
        )
    }
}
