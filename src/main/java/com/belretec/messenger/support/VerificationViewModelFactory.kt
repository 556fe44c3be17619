/*
 * Koin definition for VerificationViewModel. It resolves five unqualified dependencies from the
 * scope and passes them to the constructor in the order it expects. The supplied parameters are
 * ignored. Resolution fails if any of the five types is not defined in the scope.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VerificationViewModelFactory : (Scope, ParametersHolder) -> VerificationViewModel {
    override fun invoke(scope: Scope, holder: ParametersHolder): VerificationViewModel {
        val identificationRepository: IdentificationRepository = scope.get(IdentificationRepository::class, null, null)
        val conversationFilter: ConversationFilter = scope.get(ConversationFilter::class, null, null)
        val visibilityObserver: MessengerVisibilityObserver = scope.get(MessengerVisibilityObserver::class, null, null)
        val sessionRepository: SessionRepository = scope.get(SessionRepository::class, null, null)
        val appRepository: AppRepository = scope.get(AppRepository::class, null, null)
        return VerificationViewModel(identificationRepository, conversationFilter, visibilityObserver, sessionRepository, appRepository)
    }
}
