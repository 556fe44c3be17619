package com.belretec.messenger.network.entity.event

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Because the class is sealed, every event type is known at compile time, so a when over them can
 * be exhaustive.
 */
internal sealed class WsEventDto {
    /**
     * Codegen cannot build an adapter for the sealed Payload type, so parsing needs a Payload
     * adapter on the Moshi instance that picks the subclass.
     */
    @JsonClass(generateAdapter = true)
    internal data class DeliverMessage(
        private val payload: Payload
    ) : WsEventDto() {
        // Every delivered payload hands its timestamp up to the base class.
        internal sealed class Payload(private val timestamp: String?) {
            /**
             * Moshi's generated adapter throws JsonDataException when a non-null property such as
             * messageId or content is missing or null. Only timestamp may be absent.
             */
            @JsonClass(generateAdapter = true)
            internal data class CustomerSatisfactionResponse(
                @Json(name = "message_id") internal val messageId: String,
                @Json(name = "conversation_id") internal val conversationId: String,
                @Json(name = "content") internal val content: Content,
                @Json(name = "timestamp") internal val timestamp: String?
            ) : Payload(timestamp) {
                @JsonClass(generateAdapter = true)
                internal data class Content(
                    @Json(name = "reply_to_message_id") internal val replyToMessageId: String,
                    @Json(name = "score") internal val score: Int,
                    @Json(name = "comment") internal val comment: String?
                )
            }

            @JsonClass(generateAdapter = true)
            internal data class ContactFormRequest(
                @Json(name = "message_id") internal val messageId: String,
                @Json(name = "conversation_id") internal val conversationId: String,
                @Json(name = "timestamp") internal val timestamp: String?
            ) : Payload(timestamp)

            @JsonClass(generateAdapter = true)
            internal data class ContactFormResponse(
                @Json(name = "message_id") internal val messageId: String,
                @Json(name = "conversation_id") internal val conversationId: String,
                @Json(name = "content") internal val content: Content,
                @Json(name = "timestamp") internal val timestamp: String?
            ) : Payload(timestamp) {
                @JsonClass(generateAdapter = true)
                internal data class Content(
                    @Json(name = "reply_to_message_id") internal val replyToMessageId: String,
                    internal val message: String,
                    internal val email: String?,
                    internal val name: String?
                )
            }

            @JsonClass(generateAdapter = true)
            internal data class ChatMenuRequest(
                @Json(name = "message_id") internal val messageId: String,
                @Json(name = "conversation_id") internal val conversationId: String,
                @Json(name = "content") internal val content: Content,
                @Json(name = "timestamp") internal val timestamp: String?
            ) : Payload(timestamp) {
                /**
                 * The horizontalAlignment key is camelCase, unlike the snake_case keys around it.
                 * Options must be present but may be an empty list.
                 */
                @JsonClass(generateAdapter = true)
                internal data class Content(
                    @Json internal val title: String?,
                    @Json(name = "horizontalAlignment") internal val horizontalAlignment: Boolean?,
                    @Json(name = "options") internal val options: List<ChatMenuOption>,
                    internal val message: String
                )

                /**
                 * A null or missing id or label fails the whole payload.
                 */
                @JsonClass(generateAdapter = true)
                internal data class ChatMenuOption(
                    internal val id: String,
                    internal val label: String
                )
            }

            @JsonClass(generateAdapter = true)
            internal data class ChatMenuResponse(
                @Json(name = "message_id") internal val messageId: String,
                @Json(name = "conversation_id") internal val conversationId: String,
                @Json(name = "content") internal val content: Content,
                @Json(name = "timestamp") internal val timestamp: String?
            ) : Payload(timestamp) {
                @JsonClass(generateAdapter = true)
                internal data class Content(
                    @Json(name = "reply_to_message_id") internal val replyToMessageId: String,
                    @Json(name = "chosen_option_id") internal val chosenOptionId: String
                )
            }
        }
    }

}
