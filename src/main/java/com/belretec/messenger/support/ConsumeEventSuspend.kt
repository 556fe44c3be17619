/*
 * Forwards each chat event to the inbox view model unchanged.
 */
package com.belretec.messenger.support

class ConsumeEventSuspend(private val viewModel: InboxViewModel){

    suspend fun handleEvent(event: ChatEvent) {
        viewModel.handleChatEvent(event)
    }
}
