/*
 * Handles a tap on a conversation row. It packs the summary's id, emptiness, closed status and
 * agent details into a ConversationParcelable, then posts an OpenConversation destination as the
 * event in the view model's state.
 */
package com.belretec.messenger.support

import android.view.View
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class ConversationClickHandler(
    private val viewModel: ConversationDialogFragment,
    private val conversation: ConversationSummary,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val conversationViewModel = viewModel.viewModel
        // Agent name, avatar and type are set only when the agent is ConversationAgent.Agent;
        // otherwise all three stay null.
        val agentName = (conversation.agent as? ConversationAgent.Agent)?.agentInfo?.name
        val avatarUrl = (conversation.agent as? ConversationAgent.Agent)?.agentInfo?.avatarUrl
        val agentType = (conversation.agent as? ConversationAgent.Agent)?.agentInfo?.type
        // The second argument is true when there is no last message; the third is true only for
        // CLOSED status.
        val conversationParcelable = ConversationParcelable(
            conversation.id,
            conversation.lastMessage == null,
            conversation.status == ConversationSummary.ConversationStatus.CLOSED,
            agentName,
            avatarUrl,
            agentType,
        )
        val destination = Destination.OpenConversation(conversationParcelable)
        // Navigation happens through the state event, updated inside viewModelScope.
        conversationViewModel.viewModelScope.launch {
            conversationViewModel.updateState {
                this.copy(
                    event = destination,
                )
            }
        }
    }
}
