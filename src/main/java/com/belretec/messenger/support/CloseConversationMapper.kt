/*
 * Marks a conversation summary closed and sets its last message timestamp to the last message's
 * timestamp, or null when there is no last message; other fields are copied unchanged.
 */
package com.belretec.messenger.support

internal class CloseConversationMapper: Function1<ConversationSummary, ConversationSummary> {
    override fun invoke(existedConversation: ConversationSummary) = existedConversation.copy(
        status = ConversationSummary.ConversationStatus.CLOSED,
        lastMessageTimestamp = existedConversation.lastMessage?.timestamp
    )
}
