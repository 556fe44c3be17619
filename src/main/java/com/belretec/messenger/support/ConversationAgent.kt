/*
 * Parcelable state of who handles a conversation: either one assigned agent, or no agent, with
 * three default agent entries held instead.
 */
package com.belretec.messenger.support

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

internal sealed class ConversationAgent : Parcelable {
    @Parcelize
    data class Agent(val agentInfo: AgentInfo) : ConversationAgent(),
        Parcelable

    @Parcelize
    data class NoAgent(
        val firstAgentInfo: DefaultAgent,
        val secondAgentInfo: DefaultAgent,
        val thirdAgentInfo: DefaultAgent
    ) : ConversationAgent(),
        Parcelable
}
