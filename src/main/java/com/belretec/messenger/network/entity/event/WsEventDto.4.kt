package com.belretec.messenger.network.entity.event

import com.belretec.messenger.support.FormLabels
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class WsEventDto(
    open val eventId: String,
) {
    @JsonClass(generateAdapter = true)
    data class DeliverMessage(
        @Json(name = "payload") val payload: Payload,
        override val eventId: String,
    ) : WsEventDto(eventId = eventId) {

        /**
         * The timestamp is declared on the base so it can be read without knowing the subtype;
         * every subtype accepts null for it.
         */
        sealed class Payload(open val timestamp: String?) {

            @JsonClass(generateAdapter = true)
            data class FormRequest(
                @Json(name = "message_id") val messageId: String,
                @Json(name = "conversation_id") val conversationId: String,
                @Json(name = "content") val content: Content,
                @Json(name = "timestamp") override val timestamp: String?,
            ) : Payload(timestamp = timestamp) {

                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "id") val id: String,
                    @Json(name = "labels") val labels: FormLabels?,
                    @Json(name = "fields") val fields: List<Field>,
                    @Json(name = "preSubmit") val preSubmit: PreSubmit?,
                    @Json(name = "formVersion") val formVersion: Int?,
                )
            }

            @JsonClass(generateAdapter = true)
            data class ChatInputRequest(
                @Json(name = "message_id") val messageId: String,
                @Json(name = "conversation_id") val conversationId: String,
                @Json(name = "content") val content: Content,
                @Json(name = "timestamp") override val timestamp: String?,
            ) : Payload(timestamp = timestamp) {

                @JsonClass(generateAdapter = true)
                data class Content(
                    val message: String,
                    val label: String,
                    val placeholder: String?,
                )
            }

            @JsonClass(generateAdapter = true)
            data class ChatInputResponse(
                @Json(name = "message_id") val messageId: String,
                @Json(name = "conversation_id") val conversationId: String,
                @Json(name = "content") val content: Content,
                @Json(name = "timestamp") override val timestamp: String?,
            ) : Payload(timestamp = timestamp) {

                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "reply_to_message_id") val replyToMessageId: String,
                    @Json(name = "answer") val answer: String,
                )
            }

        }
    }
}
