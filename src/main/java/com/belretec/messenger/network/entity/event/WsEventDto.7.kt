package com.belretec.messenger.network.entity.event

import com.belretec.messenger.support.ChatEvent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * Every subclass defaults its id to a fresh random UUID. A JSON object without an id still
 * decodes, but it then gets an id no one else knows.
 */
sealed class WsEventDto(open val id: String) {
    /**
     * These events carry no payload, only the id.
     */
    @JsonClass(generateAdapter = true)
    class IdentityVerified(override val id: String = UUID.randomUUID().toString()) : WsEventDto(id)

    @JsonClass(generateAdapter = true)
    class Ping(override val id: String = UUID.randomUUID().toString()) : WsEventDto(id)

    @JsonClass(generateAdapter = true)
    class Pong(override val id: String = UUID.randomUUID().toString()) : WsEventDto(id) {
        /**
         * The Pong keeps this DTO's id as its eventId, so a missing id yields a fresh random UUID
         * rather than a matching one.
         */
        fun toResult(): ChatEvent.Pong {
            return ChatEvent.Pong(eventId = id)
        }
    }

    @JsonClass(generateAdapter = true)
    class StartConversation(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id) {
        /**
         * Only origin is required. An absent extra or timestamp decodes to null.
         */
        @JsonClass(generateAdapter = true)
        class Payload(
            val origin: String,
            val extra: String?,
            @Json(name = "timestamp") val timestamp: String?,
        )
    }

    @JsonClass(generateAdapter = true)
    class EndConversation(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id) {
        @JsonClass(generateAdapter = true)
        class Payload(
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        )
    }

    /**
     * The kind is matched exactly and case-sensitively against EndKind.value. Any other string,
     * including an empty one, falls back to NON_TERMINAL.
     */
    @JsonClass(generateAdapter = true)
    class ConversationEnded(
        override val id: String = UUID.randomUUID().toString(),
        val kind: String,
        val payload: Payload,
    ) : WsEventDto(id) {
        @JsonClass(generateAdapter = true)
        class Payload(
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        )

        // Kinds without a matching end kind are treated as non-terminal.
        fun toEvent() = ChatEvent.ConversationEnded(
            conversationId = payload.conversationId,
            timestamp = payload.timestamp,
            endKind = ChatEvent.ConversationEnded.EndKind.values().firstOrNull { it.value == kind }
                ?: ChatEvent.ConversationEnded.EndKind.NON_TERMINAL,
        )
    }

    @JsonClass(generateAdapter = true)
    class ConversationStarted(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id) {
        /**
         * A missing org_name fails decoding, because organizationName is non-null.
         */
        fun toEvent() = ChatEvent.ConversationStarted(
            conversationId = payload.conversationId,
            timestamp = payload.timestamp,
            orgName = payload.organizationName,
        )

        @JsonClass(generateAdapter = true)
        class Payload(
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "org_name") val organizationName: String,
            @Json(name = "timestamp") val timestamp: String?,
        )
    }

    @JsonClass(generateAdapter = true)
    class MessagingAllowed(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id) {
        @JsonClass(generateAdapter = true)
        class Payload(
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        )

        fun toEvent() = ChatEvent.MessagingAllowed(
            conversationId = payload.conversationId,
            timestamp = payload.timestamp,
        )
    }

    @JsonClass(generateAdapter = true)
    class MessagingDisallowed(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id) {
        @JsonClass(generateAdapter = true)
        class Payload(
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        )

        fun toEvent() = ChatEvent.MessagingDisallowed(
            conversationId = payload.conversationId,
            timestamp = payload.timestamp,
        )
    }

    @JsonClass(generateAdapter = true)
    class AgentAssignmentRequested(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id) {
        @JsonClass(generateAdapter = true)
        class Payload(
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        )

        fun toEvent() = ChatEvent.AgentAssignmentRequested(
            conversationId = payload.conversationId,
            timestamp = payload.timestamp,
        )
    }

    @JsonClass(generateAdapter = true)
    class AgentAssigned(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id) {
        /**
         * The payload id is a separate field from the event id and is required. Only the avatar
         * URL and the timestamp may be absent.
         */
        @JsonClass(generateAdapter = true)
        class Payload(
            val id: String,
            val name: String,
            @Json(name = "avatar_url") val avatarUrl: String?,
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        )

        /**
         * The event id is not forwarded, only the payload fields are.
         */
        fun toEvent() = ChatEvent.AgentAssigned(
            id = payload.id,
            name = payload.name,
            avatarUrl = payload.avatarUrl,
            conversationId = payload.conversationId,
            timestamp = payload.timestamp,
        )
    }

    @JsonClass(generateAdapter = true)
    class AgentUnassigned(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id) {
        /**
         * The timestamp is non-null here, unlike in most payloads. The generated Moshi adapter
         * rejects the whole event when it is missing or null.
         */
        @JsonClass(generateAdapter = true)
        class Payload(
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String,
            @Json(name = "agent_id") val agentId: String,
        )

        fun toEvent() = ChatEvent.AgentUnassigned(
            conversationId = payload.conversationId,
            timestamp = payload.timestamp,
            agentId = payload.agentId,
        )
    }

    @JsonClass(generateAdapter = true)
    class FormSubmissionSuccessful(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id) {
        /**
         * The timestamp is required here. The form id is read from the camelCase key "formId",
         * while every other key in this file is snake_case.
         */
        @JsonClass(generateAdapter = true)
        class Payload(
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String,
            @Json(name = "message_id") val messageId: String,
            @Json(name = "formId") val formId: String,
        )

        fun toEvent(): ChatEvent.FormSubmissionSuccessful {
            return ChatEvent.FormSubmissionSuccessful(
                conversationId = payload.conversationId,
                timestamp = payload.timestamp,
                formId = payload.formId,
                messageId = payload.messageId,
            )
        }
    }

    @JsonClass(generateAdapter = true)
    class MessageSent(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id) {
        /**
         * This is the only data class payload, so only it compares by value. The timestamp is
         * required.
         */
        @JsonClass(generateAdapter = true)
        data class Payload(
            @Json(name = "message_id") val messageId: String,
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String,
        )

        fun toEvent(): ChatEvent.MessageSent {
            return ChatEvent.MessageSent(
                messageId = payload.messageId,
                timestamp = payload.timestamp,
                conversationId = payload.conversationId,
            )
        }
    }

    @JsonClass(generateAdapter = true)
    class SenderJoined(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id) {
        /**
         * senderName is a separate top-level field from sender.name. Both are nullable and both
         * are passed through unchanged.
         */
        @JsonClass(generateAdapter = true)
        class Payload(
            val sender: Sender,
            @Json(name = "senderName") val senderName: String?,
            val extra: String?,
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        ) {
            @JsonClass(generateAdapter = true)
            class Sender(
                val id: String,
                val name: String?,
                @Json(name = "subtype") val subtype: String?,
            )
        }

        fun toEvent() = ChatEvent.SenderJoined(
            id = payload.sender.id,
            name = payload.sender.name,
            subtype = payload.sender.subtype,
            senderName = payload.senderName,
            extra = payload.extra,
            conversationId = payload.conversationId,
            timestamp = payload.timestamp,
        )
    }

    /**
     * The sender sits beside the payload at the top level of the event, not inside the payload.
     */
    @JsonClass(generateAdapter = true)
    class TypingStarted(
        override val id: String = UUID.randomUUID().toString(),
        val sender: DeliverMessage.Sender,
        val payload: Payload,
    ) : WsEventDto(id) {
        @JsonClass(generateAdapter = true)
        class Payload(
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        )

        fun toEvent(): ChatEvent.TypingStarted {
            /**
             * The when has no else branch, so every subtype of DeliverMessage.Sender must be
             * mapped here. User carries no data, while the agent id and the system id and subType
             * are copied across.
             */
            val eventSender = when (sender) {
                is DeliverMessage.Sender.Agent -> ChatEvent.DeliverMessage.Sender.Agent(sender.agentId)
                is DeliverMessage.Sender.User -> ChatEvent.DeliverMessage.Sender.User
                is DeliverMessage.Sender.System -> ChatEvent.DeliverMessage.Sender.System(sender.id, sender.subType)
            }
            return ChatEvent.TypingStarted(
                sender = eventSender,
                timestamp = payload.timestamp,
                conversationId = payload.conversationId,
            )
        }
    }
}
