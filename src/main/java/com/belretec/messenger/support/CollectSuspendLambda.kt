package com.belretec.messenger.support

/**
 * An extension function for [ChatViewModel] that passes the [UiEvent.CustomerSatisfactionResponseSubmitted] event
 * on to its event collector.
 */
internal suspend fun ChatViewModel.collectCustomerSatisfactionResponse(event: UiEvent.CustomerSatisfactionResponseSubmitted) {
    // Passes the event on unchanged; nothing else is done here.
    eventCollector.handle(event)
}
