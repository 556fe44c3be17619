/*
 * Forwards a submitted chat menu response to the view model's event collector.
 */
package com.belretec.messenger.support

suspend fun submitChatMenuResponse(viewModel: ChatViewModel, event: UiEvent.ChatMenuResponseSubmitted) {
    viewModel.eventCollector.submit(event)
}
