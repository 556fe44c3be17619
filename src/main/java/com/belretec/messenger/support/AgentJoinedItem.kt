/*
 * Renders an agent-joined chat message as a list item. The title shows the agent's name, and the
 * avatar is reset and then loaded with that name, the image URI and a bot badge flag.
 */
package com.belretec.messenger.support

import android.view.View
import androidx.annotation.LayoutRes
import com.belretec.messenger.R

internal class AgentJoinedItem(message: ChatMessage.AgentJoinedChat) :
    BindableItem<AgentJoinedBinding>(message) {

    override val binder: (View) -> AgentJoinedBinding = AgentJoinedBinding::bind

    @LayoutRes
    override fun getLayoutRes() = R.layout.dixa_item_agent_joined_chat

    override fun bindView(binding: AgentJoinedBinding) {
        // The constructor accepts only an AgentJoinedChat, so the base-class message is cast back
        // to reach agentInfo.
        val message = this.message as ChatMessage.AgentJoinedChat
        val agentInfo = message.agentInfo
        val isBot = agentInfo.isChatbot
        binding.textViewTitle.text = binding.getStringWithArg(R.string.dixa_message_agent_joined_the_conversation, agentInfo.name)
        binding.avatar.clear()
        // The badge is requested only when agentInfo.isChatbot is true.
        binding.avatar.load(
            name = agentInfo.name,
            uri = agentInfo.avatarUrl,
            showBotBadge = isBot,
            badgeRadius = 10
        )
    }
}
