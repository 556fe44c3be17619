/*
 * Routes a tapped chat message: an unsent deliverable message has its id posted to message
 * updates, and every other message sends a MessageClicked UI event.
 */
package com.belretec.messenger.support

class HandleEventSuspend(
    private val event: ChatMessage,
    private val viewModel: ChatViewModel
){

    suspend fun handle() {
        when (event) {
            is DeliverableMessage -> when (event.status) {
                // Unsent messages never produce a click event.
                DeliveryStatus.Unsent -> viewModel.messageUpdates.postValue(event.messageId)
                else -> viewModel.uiEventSender.send(UiEvent.MessageClicked(event.messageId))
            }
            else -> viewModel.uiEventSender.send(UiEvent.MessageClicked(event.messageId))
        }
    }
}
