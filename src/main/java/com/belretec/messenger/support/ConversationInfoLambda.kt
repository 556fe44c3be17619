package com.belretec.messenger.support

import android.view.View

internal class ConversationInfoLambda(private val owner: ConversationItem) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        val clickHandler = owner.clickHandler
        val conversation = owner.conversation
        val uuid = conversation.id
        val message = conversation.lastMessage

        // isEmpty is true only when there is no last message. The agent fields are all
        // null unless the agent is ConversationAgent.Agent.
        clickHandler.invoke(
            ConversationParcelable(
                id = uuid,
                isEmpty = message == null,
                isClosed = conversation.status == ConversationSummary.ConversationStatus.CLOSED,
                agentName = (conversation.agent as? ConversationAgent.Agent)?.agentInfo?.name,
                agentAvatarUrl = (conversation.agent as? ConversationAgent.Agent)?.agentInfo?.avatarUrl,
                agentType = (conversation.agent as? ConversationAgent.Agent)?.agentInfo?.type
            ))
    }
}
