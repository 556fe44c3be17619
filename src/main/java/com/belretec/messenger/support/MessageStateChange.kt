/*
 * Describes one change to a chat message by pairing the affected message with its new value:
 * details shown or hidden, a new delivery status, or a new response state.
 */
package com.belretec.messenger.support

/**
 * Sealed class used to track state changes of a message.
 */
internal sealed class MessageStateChange(open val message: ChatMessage) {

    data class DetailsVisibilityChange(
        val isMessageDetailsVisible: Boolean,
        override val message: ChatMessage
    ) : MessageStateChange(message)

    data class DeliveryStatusChange(
        val newDeliveryState: MessageStatus,
        override val message: ChatMessage
    ) : MessageStateChange(message)

    data class RespondableMessageStateChange(
        val newState: RespondableMessage.ResponseState,
        override val message: ChatMessage
    ) : MessageStateChange(message)
}
