/*
 * Produces a copy of the given conversation summary with its conversationAgent set to
 * ConversationAgent.Agent holding the captured agent.
 */
package com.belretec.messenger.support

internal class ConversationAgentSetterLambda(private val agent: AgentInfo) : Function1<ConversationSummary, ConversationSummary> {
    override fun invoke(existedConversation: ConversationSummary): ConversationSummary =
        existedConversation.copy(
            conversationAgent = ConversationAgent.Agent(agentInfo = agent)
        )
}
