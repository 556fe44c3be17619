/*
 * Posts a satisfaction response on the view model's scope, looking up its conversation id by
 * external id among all known conversations.
 */
package com.belretec.messenger.support

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class SatisfactionResponseReference(private val receiver: ChatViewModel) :
    (ChatUserEvent.CustomerSatisfactionResponseSubmitted) -> Unit {
    override fun invoke(
        response: ChatUserEvent.CustomerSatisfactionResponseSubmitted
    ) {
        handleSatisfactionResponse(response)
    }

    fun handleSatisfactionResponse(
        response: ChatUserEvent.CustomerSatisfactionResponseSubmitted
    ) {
        receiver.viewModelScope.launch {
            val it = response

            var conversationId = ""

            // The loop does not stop at a match, so the last conversation with that external id
            // wins; with no match the id stays an empty string.
            for (conv: Dixa.Conversation in receiver.allKnownConversations) {
                if (conv.externalId == response.externalId) {
                    conversationId = conv.conversationId.toString()?: ""
                }
            }

            // Any Throwable is caught, so a failed post ends the coroutine without any notice.
            try {
                receiver.repository.postSatisfactionFeedback(it, conversationId)
            } catch (th: Throwable) {
                // a failed rating post is dropped
            }
        }
    }
}
