/*
 * Maps a conversation summary to a copy whose conversationAgent is the given agent wrapped in
 * ConversationAgent.Agent.
 */
package com.belretec.messenger.support

internal class ConversationAgentSetter(private val agent: AgentInfo) : Function1<ConversationSummary, ConversationSummary> {
    override fun invoke(existedConversation: ConversationSummary): ConversationSummary =
        existedConversation.copy(
            conversationAgent = ConversationAgent.Agent(agentInfo = agent)
        )
}
