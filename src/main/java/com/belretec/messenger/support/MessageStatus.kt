/*
 * Closed set of message states: Pending and Unsent carry no data, and the other four each carry a
 * timestamp string.
 */
package com.belretec.messenger.support

sealed class MessageStatus {
    object Pending : MessageStatus()

    object Unsent : MessageStatus()

    data class Sent(val timestamp: String) : MessageStatus()

    data class Delivered(val timestamp: String) : MessageStatus()

    data class FailedToDeliver(val timestamp: String) : MessageStatus()

    data class Seen(val timestamp: String) : MessageStatus()
}
