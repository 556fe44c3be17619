/*
 * Passes a submitted contact form response on to the view model's event collector.
 */
package com.belretec.messenger.support

suspend fun submitContactFormResponse(
    viewModel: ChatViewModel,
    event: UiEvent.ContactFormResponseSubmitted
) {
    viewModel.eventCollector.run {
        submit(event)
    }
}
