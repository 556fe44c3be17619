/*
 * Dispatches the event as is, unless identification is CLAIMED and not yet confirmed. In that case
 * it dispatches the event wrapped in ChatEvents.Deferred.
 */
package com.belretec.messenger.support

import kotlinx.coroutines.CoroutineScope

private class UpdateStateLambda(
    private val repository: ConversationViewModel,
    private val state: ChatEvents,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.eventDispatcher.dispatch(
            if (repository.identificationStore.status != IdentificationStatus.CLAIMED || repository.isConfirmed) {
                state
            } else {
                ChatEvents.Deferred(state)
            },
        )
    }
}
