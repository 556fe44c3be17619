/*
 * Builds the chat row shown when an agent leaves, filling its single text view with a formatted
 * string that names the departing agent from the wrapped message.
 */
package com.belretec.messenger.support

import androidx.viewbinding.ViewBinding
import com.belretec.messenger.R

class AgentLeftMessageItem(
    message: ChatMessage.AgentLeftChat
) : BindableItem<ChatMessage.AgentLeftChat>(message) {
    override val layoutResId: Int = R.layout.dixa_item_agent_left_chat
    override val binder: Binder = DixaItemAgentLeftChatBinding::bind

    override fun bind(binding: ViewBinding) {
        val binding = binding as DixaItemAgentLeftChatBinding

        // The cast back to AgentLeftChat matches the constructor, which only accepts that message
        // type.
        val agentInfo = (this.message as ChatMessage.AgentLeftChat).agentInfo
        binding.tvContent.text = binding.getStringWithArg(
            R.string.dixa_message_agent_left_the_conversation,
            agentInfo.name
        )
    }
}
