/*
 * Koin definition that builds a PushMessageHandler from four dependencies taken from the scope,
 * ignoring the parameters.
 */
package com.belretec.messenger.support

import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DependencyFactory : (Scope, ParametersHolder) -> PushMessageHandler {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PushMessageHandler {
        // Each scope.get resolves by type, so building fails if any of the four types has no
        // definition in the scope.
        return PushMessageHandler(
            visibilityObserver = scope.get(MessengerVisibilityObserver::class),
            messagingScope = scope.get(CoroutineScope::class),
            messageUnreadCounterStorage = scope.get(UnreadMessagesCounterStorage::class),
            notificationManager = scope.get(PushNotificationManager::class),
        )
    }
}
