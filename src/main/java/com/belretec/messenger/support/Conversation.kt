/*
 * Immutable conversation summary; the last message, agent and timestamp are nullable, so any of
 * them can be absent.
 */
package com.belretec.messenger.support

internal data class Conversation(val id: String,
                                 val unseenMessagesCounter: Int,
                                 val organizationName: String,
                                 val lastMessageInfo: ChatEvent.Message?,
                                 val agentInfo: AgentInfo?,
                                 val timestamp: String?,
)
