package com.belretec.messenger.support

// Forwards submitted chat input responses to the view model, discarding the returned Job.
internal class ChatInputResponseHandler(
    private val viewModel: ChatViewModel
) : (ChatUserEvent.ChatInputResponseSubmitted) -> Unit {
    /**
     * Implementing the function type lets this be passed wherever a plain callback is expected.
     */
    override fun invoke(event: ChatUserEvent.ChatInputResponseSubmitted) {
        viewModel.onChatInputResponseSubmitted(event)
    }
}
