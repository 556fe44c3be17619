// Part of the stand-in for the Dixa Messenger SDK (com.belretec.messenger): the JSON the stand-in
// messenger (DixaMessenger, DixaConversationActivity) and the stand-in chat server (DixaStubServer)
// exchange over loopback HTTP. The real SDK's protocol is not reproduced; this one is kept small.
//
//   GET  /messenger/conversations/<email>           -> MessengerConversation (empty when unknown)
//   POST /messenger/conversations/<email>/messages  {"name","text"}   -> 201 MessengerMessage (author "user")
//   POST /messenger/conversations/<email>/replies   {"text","agent"}  -> 201 MessengerMessage (author "agent")
//   POST /messenger/tokens                          {"token","user"}  -> 204 (user may be null or "")
//
// <email> is the user's e-mail address, URL-encoded; conversations are keyed by it in lower case.
// Every request of the messenger carries the configured API key in the X-Api-Key header.
package com.belretec.messenger

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** One message of a conversation, as the chat server stores and returns it. */
@Serializable
data class MessengerMessage(
    val id: String,
    /** The conversation: the user's e-mail address in lower case. */
    val conversationId: String,
    /** [AUTHOR_USER] or [AUTHOR_AGENT]. */
    val author: String,
    /** Display name of the author (the user's name, or the agent's). */
    val name: String,
    val text: String,
    /** ISO-8601 instant (UTC) the server received the message. */
    val timestamp: String,
    /** The same instant in epoch milliseconds. */
    val time: Long,
) {
    val isFromUser: Boolean get() = author == AUTHOR_USER

    companion object {
        const val AUTHOR_USER = "user"
        const val AUTHOR_AGENT = "agent"
    }
}

/** A user's conversation with support, oldest message first. */
@Serializable
data class MessengerConversation(
    val user: String,
    val name: String = "",
    val messages: List<MessengerMessage> = emptyList(),
)

@Serializable
internal data class SendMessageRequest(val name: String = "", val text: String = "")

@Serializable
internal data class AgentReplyRequest(val text: String = "", val agent: String = "")

@Serializable
internal data class TokenRequest(val token: String = "", val user: String? = null)

internal val messengerJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}

/** Key of a conversation: the e-mail address, trimmed and in lower case. */
internal fun conversationKey(email: String): String = email.trim().lowercase()

/**
 * Data keys of the push messages the chat server sends for an agent's reply. [DESTINATION] with
 * value [DESTINATION_MESSENGER] marks a push as the messenger's own; other pushes are the app's.
 */
internal object MessengerPush {
    const val DESTINATION = "destination"
    const val DESTINATION_MESSENGER = "dixa_messenger"
    const val CONVERSATION_ID = "conversation_id"
    const val MESSAGE_ID = "message_id"
    const val AUTHOR_NAME = "author_name"
    const val TEXT = "text"
}
