package com.belretec.messenger.network.entity.event

import com.belretec.messenger.support.ChatEvent
import com.belretec.messenger.support.FieldValidation
import com.belretec.messenger.support.IdentificationKind
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * Events received over the websocket, each mapped to a domain [ChatEvent].
 */
internal sealed class WsEventDto(
    open val id: String,
) {
    /**
     * This event tells that the specified message has been delivered.
     */
    @JsonClass(generateAdapter = true)
    internal class MessageDelivered(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id = id) {
        /**
         * timestamp is passed through as received and may be null.
         */
        fun toDomainEvent(): ChatEvent.MessageDelivered =
            ChatEvent.MessageDelivered(
                conversationId = payload.conversationId,
                timestamp = payload.timestamp,
                messageId = payload.messageId,
            )

        /**
         * message_id and conversation_id are required. Only timestamp may be absent.
         */
        @JsonClass(generateAdapter = true)
        data class Payload(
            @Json(name = "message_id") val messageId: String,
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        )
    }

    /**
     * This event explains why an user command was rejected by the chat backend.
     */
    @JsonClass(generateAdapter = true)
    internal class CommandExecutionFailed(
        override val id: String,
        val payload: Payload,
    ) : WsEventDto(id = id) {
        /**
         * A non-null conversation_id makes this a ConversationError. Otherwise it is a
         * SessionError, so one error_code can map to different reasons depending on whether a
         * conversation is named.
         */
        fun toDomainEvent(): ChatEvent.ErrorEvent = when {
            payload.conversationId != null -> ChatEvent.ErrorEvent.ConversationError(
                conversationId = payload.conversationId,
                origin = payload.commandId,
                timestamp = payload.timestamp,
                reason = ChatEvent.ErrorEvent.ConversationError.ConversationErrorReason.values().find {
                    // Unrecognised codes become UNKNOWN instead of failing, so new backend codes
                    // still produce an event.
                    it.value == payload.errorCode
                } ?: ChatEvent.ErrorEvent.ConversationError.ConversationErrorReason.UNKNOWN,
            )

            else -> {
                // Any error_code not listed here, including a new one, is treated as
                // Unrecoverable.
                val reason = when (payload.errorCode) {
                    "identification-required" -> {
                        // A missing or unrecognised kind falls back to ANONYMOUS, the same as an
                        // explicit "ANONYMOUS".
                        val kind = when (payload.kind) {
                            "ANONYMOUS" -> IdentificationKind.ANONYMOUS
                            "CLAIMED" -> IdentificationKind.CLAIMED
                            "VERIFIED" -> IdentificationKind.VERIFIED
                            else -> IdentificationKind.ANONYMOUS
                        }
                        ChatEvent.ErrorEvent.SessionError.SessionErrorReason.IdentificationRequired(
                            kind = kind
                        )
                    }
                    "identity-not-verified" -> {
                        // "identity-not-verified" is reported as Disconnected, not as an
                        // identification reason.
                        ChatEvent.ErrorEvent.SessionError.SessionErrorReason.Disconnected
                    }
                    "form-submission-failed" -> {
                        // A null failedValidations list yields FormSubmissionFailed with an empty
                        // validations list rather than an error.
                        val validations = payload.failedValidations.orEmpty().map {
                            // Unrecognised validation types map to UNKNOWN, and the entry is kept
                            // with its fieldId and validation.
                            ChatEvent.ErrorEvent.SessionError
                                .SessionErrorReason
                                .FormSubmissionFailed
                                .FailedValidation(
                                    type = ChatEvent
                                        .ErrorEvent
                                        .SessionError
                                        .SessionErrorReason
                                        .FormSubmissionFailed
                                        .ValidationFailureType
                                        .values()
                                        .find { type -> type.value == it.type }
                                        ?: ChatEvent
                                            .ErrorEvent
                                            .SessionError
                                            .SessionErrorReason
                                            .FormSubmissionFailed
                                            .ValidationFailureType
                                            .UNKNOWN,
                                    fieldId = it.fieldId,
                                    validation = when (val validation = it.validation) {
                                        is DeliverMessage.Payload.FormRequest.Validation.MaxTextSize -> {
                                            // This `when` has no else branch and is used as a
                                            // value, so adding a Validation subtype stops
                                            // compilation until it is mapped here.
                                            FieldValidation.MaxTextSizeValidation(
                                                errorMessage = validation.errorMessage,
                                                limit = validation.limit,
                                            )
                                        }

                                        is DeliverMessage.Payload.FormRequest.Validation.MimeTypes -> {
                                            FieldValidation.MimeTypesValidation(
                                                errorMessage = validation.errorMessage,
                                                validMimeTypes = validation.validMimeTypes,
                                            )
                                        }

                                        is DeliverMessage.Payload.FormRequest.Validation.MaxTotalFilesSize -> {
                                            FieldValidation.MaxTotalFileSizeValidation(
                                                errorMessage = validation.errorMessage,
                                                limit = validation.limit,
                                            )
                                        }

                                        is DeliverMessage.Payload.FormRequest.Validation.MaxSingleFileSize -> {
                                            FieldValidation.MaxSingleFileSizeValidation(
                                                errorMessage = validation.errorMessage,
                                                limit = validation.limit,
                                            )
                                        }

                                        is DeliverMessage.Payload.FormRequest.Validation.Regex -> {
                                            FieldValidation.RegexValidation(
                                                errorMessage = validation.errorMessage,
                                                value = validation.value,
                                            )
                                        }

                                        is DeliverMessage.Payload.FormRequest.Validation.Required -> {
                                            FieldValidation.RequiredValidation(
                                                errorMessage = validation.errorMessage
                                            )
                                        }
                                    }
                                )
                        }

                        ChatEvent.ErrorEvent.SessionError.SessionErrorReason
                            .FormSubmissionFailed(validations = validations)
                    }
                    "identity-verification-failed" -> {
                        // "identity-verification-failed" is reported as Expired.
                        ChatEvent.ErrorEvent.SessionError.SessionErrorReason.Expired
                    }
                    else -> ChatEvent.ErrorEvent.SessionError.SessionErrorReason.Unrecoverable
                }

                // origin carries command_id so the receiver can link the failure to the command
                // that caused it.
                ChatEvent.ErrorEvent.SessionError(
                    origin = payload.commandId,
                    timestamp = payload.timestamp,
                    reason = reason,
                )
            }
        }

        /**
         * Unlike the other events, timestamp, error_code and command_id are non-null here, so the
         * generated adapter rejects a payload that lacks any of them. The "failedValidations" key
         * is camelCase, unlike the snake_case keys beside it.
         */
        @JsonClass(generateAdapter = true)
        data class Payload(
            @Json(name = "conversation_id") val conversationId: String?,
            @Json(name = "error_code") val errorCode: String,
            @Json(name = "command_id") val commandId: String,
            @Json(name = "timestamp") val timestamp: String,
            @Json(name = "kind") val kind: String?,
            @Json(name = "failedValidations") val failedValidations: List<FailedValidations>?,
        ) {
            /**
             * Each entry reuses the form-request Validation type, so its JSON must match what that
             * type's adapter expects.
             */
            @JsonClass(generateAdapter = true)
            data class FailedValidations(
                @Json val type: String,
                @Json val fieldId: String,
                @Json val validation: DeliverMessage.Payload.FormRequest.Validation,
            )
        }
    }

    /**
     * This event tells that the specified message has been seen.
     */
    @JsonClass(generateAdapter = true)
    internal class MessageSeen(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id = id) {
        /**
         * timestamp is passed through as received and may be null.
         */
        fun toDomainEvent(): ChatEvent.MessageSeen = ChatEvent.MessageSeen(
            conversationId = payload.conversationId,
            messageId = payload.messageId,
            timestamp = payload.timestamp,
        )

        @JsonClass(generateAdapter = true)
        data class Payload(
            @Json(name = "message_id") val messageId: String,
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        )
    }

    /**
     * This event tells that the user has been banned.
     */
    @JsonClass(generateAdapter = true)
    internal class UserBanned(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id = id) {
        /**
         * Only a timestamp is carried, and it may be null.
         */
        fun toDomainEvent(): ChatEvent.UserBanned = ChatEvent.UserBanned(
            timestamp = payload.timestamp,
        )

        @JsonClass(generateAdapter = true)
        data class Payload(
            @Json(name = "timestamp") val timestamp: String?,
        )
    }

    /**
     * This event tells that the user has been unbanned.
     */
    @JsonClass(generateAdapter = true)
    internal class UserUnbanned(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id = id) {
        /**
         * Only a timestamp is carried, and it may be null.
         */
        fun toDomainEvent(): ChatEvent.UserUnbanned = ChatEvent.UserUnbanned(
            timestamp = payload.timestamp,
        )

        @JsonClass(generateAdapter = true)
        data class Payload(
            @Json(name = "timestamp") val timestamp: String?,
        )
    }
}
