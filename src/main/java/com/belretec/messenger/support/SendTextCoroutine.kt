/*
 * Suspend block that forwards a submitted chat input response to the chat view model's event
 * collector through sendEvent.
 */
package com.belretec.messenger.support

import kotlinx.coroutines.CoroutineScope

internal class SendTextCoroutine(
    private val chatViewModel: ChatViewModel,
    private val response: UiEvent.ChatInputResponseSubmitted
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        chatViewModel.eventCollector.sendEvent(response)
    }
}
