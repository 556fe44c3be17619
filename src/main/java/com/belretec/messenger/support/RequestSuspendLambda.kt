/*
 * Callable that, when invoked from a coroutine, sends a MessageRemoveRequested event for the given
 * message id to the view model's event collector.
 */
package com.belretec.messenger.support

private class RequestSuspendLambda(
    private val viewModel: ChatViewModel,
    private val messageId: String
) {
    suspend operator fun invoke(): Unit {
        viewModel.eventCollector.collect(UiEvent.MessageRemoveRequested(messageId))
    }
}
