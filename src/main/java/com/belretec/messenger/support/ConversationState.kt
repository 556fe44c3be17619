/*
 * Immutable snapshot of one conversation: its messages, its agents keyed by id, its stage and its
 * messaging flags. The empty function gives the starting state for a known id.
 */
package com.belretec.messenger.support

data class ConversationState(
    val id: String,
    val messages: List<ChatMessage>,
    val organizationName: String?,
    val currentAgentId: String?,
    val agentsInConversation: Map<String, AgentInfo>,
    val stage: ConversationStage,
    val isMessagingAllowed: Boolean,
    val unseenMessagesFromOtherConversationsCounter: Int,
    val isBanned: Boolean,
) {
    companion object {
        /**
         * For example, empty("c1") has no messages or agents, stage UNKNOWN, messaging disallowed,
         * an unseen count of zero and isBanned false.
         */
        fun empty(conversationId: String) = ConversationState(
            id = conversationId,
            messages = emptyList(),
            organizationName = null,
            currentAgentId = null,
            agentsInConversation = emptyMap(),
            stage = ConversationStage.UNKNOWN,
            isMessagingAllowed = false,
            unseenMessagesFromOtherConversationsCounter = 0,
            isBanned = false
        )
    }

    enum class ConversationStage {
        UNKNOWN,
        OPEN,
        CLOSED,
        TERMINAL_CLOSE,
    }
}
