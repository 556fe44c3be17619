/*
 * Predicate that is true for messages whose id equals the removal request's message id.
 */
package com.belretec.messenger.support

internal class MatchByKeyFilter(private val key: ChatUserEvent.MessageRemoveRequested) :
    (ChatMessage) -> Boolean {
    override fun invoke(chatMessage: ChatMessage): Boolean {
        return chatMessage.messageId == key.messageId
    }
}
