package com.belretec.messenger.network.entity.event

import com.belretec.messenger.support.ChatEvent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * Every event carries an id, which each subclass overrides as a constructor property so it is
 * written out alongside its payload.
 */
internal sealed class WsEventDto(open val id: String) {

    @JsonClass(generateAdapter = true)
    class DeliverMessage(
            override val id: String = UUID.randomUUID().toString(),
            val sender: Sender,
            val payload: Payload,
    ) : WsEventDto(id) {

        /**
         * Every variant carries a nullable timestamp through this shared property, so code can
         * read it without knowing the concrete payload type.
         */
        sealed class Payload(
                open val timestamp: String?,
        ) {
            @JsonClass(generateAdapter = true)
            data class Text(
                    @Json(name = "conversation_id") val conversationId: String,
                    @Json(name = "message_id") val messageId: String,
                    @Json(name = "content") val content: Content,
                    @Json(name = "timestamp") override val timestamp: String?,
            ) : Payload(timestamp) {

                @JsonClass(generateAdapter = true)
                class Content(
                        @Json val text: String,
                        @Json val title: MessageTitleDto?,
                        @Json(name = "content_type") val contentType: ContentType = ContentType.PLAIN,
                )
            }

            @JsonClass(generateAdapter = true)
            data class Attachment(
                    @Json(name = "conversation_id") val conversationId: String,
                    @Json(name = "message_id") val id: String,
                    @Json(name = "content") val content: Content,
                    @Json(name = "timestamp") override val timestamp: String?,
            ) : Payload(timestamp) {

                @JsonClass(generateAdapter = true)
                data class Content(
                        @Json(name = "url") val url: String,
                        @Json(name = "name") val name: String,
                        @Json(name = "content_type") val contentType: String,
                        @Json(name = "size") val size: Int,
                        @Json(name = "checksum") val checksum: String
                )
            }

            @JsonClass(generateAdapter = true)
            data class FormResponse(
                    @Json(name = "message_id") val messageId: String,
                    @Json(name = "conversation_id") val conversationId: String,
                    @Json(name = "content") val content: Content,
                    @Json(name = "timestamp") override val timestamp: String?
            ) : Payload(timestamp) {

                @JsonClass(generateAdapter = true)
                data class Content(
                        @Json(name = "id") val id: String,
                        @Json(name = "reply_to_message_id") val replyToMessageId: String,
                        @Json(name = "fields") val fields: Map<String, ResponseField>,
                        @Json val formVersion: Int?,
                )

                @JsonClass(generateAdapter = true)
                data class ResponseField(
                        @Json(name = "type") val type: FormRequest.Field.FieldType?,
                        @Json(name = "value") val value: String?,
                        @Json(name = "files") val files: List<File>?,
                )

                @JsonClass(generateAdapter = true)
                data class File(
                        @Json(name = "checksum") val checksum: String,
                        @Json(name = "size") val size: Long,
                        @Json(name = "url") val url: String,
                        @Json(name = "content_type") val contentType: String,
                        @Json(name = "name") val name: String,
                )
            }

            @JsonClass(generateAdapter = true)
            data class CustomerSatisfactionResponse(
                    @Json(name = "conversation_id") val conversationId: String,
                    @Json(name = "message_id") val messageId: String,
                    @Json(name = "content") val content: Content,
                    @Json(name = "timestamp") override val timestamp: String?
            ) : Payload(timestamp) {

                @JsonClass(generateAdapter = true)
                data class Content(
                        @Json(name = "reply_to_message_id") val replyToMessageId: String,
                        @Json(name = "score") val score: Int,
                        @Json(name = "comment") val comment: String
                )
            }

            @JsonClass(generateAdapter = true)
            data class ContactFormResponse(
                    @Json(name = "conversation_id") val conversationId: String,
                    @Json(name = "message_id") val messageId: String,
                    @Json(name = "content") val content: Content,
                    @Json(name = "timestamp") override val timestamp: String?
            ) : Payload(timestamp) {

                @JsonClass(generateAdapter = true)
                data class Content(
                        @Json(name = "reply_to_message_id") val replyToMessageId: String,
                        @Json(name = "message") val message: String,
                        @Json(name = "email") val email: String,
                        @Json(name = "name") val name: String
                )
            }

            @JsonClass(generateAdapter = true)
            data class ChatMenuResponse(
                    @Json(name = "conversation_id") val conversationId: String,
                    @Json(name = "message_id") val messageId: String,
                    @Json(name = "content") val content: Content,
                    @Json(name = "timestamp") override val timestamp: String?
            ) : Payload(timestamp) {

                @JsonClass(generateAdapter = true)
                data class Content(
                        @Json(name = "reply_to_message_id") val replyToMessageId: String,
                        @Json(name = "chosen_option_id") val chosenOptionId: String,
                )
            }

            @JsonClass(generateAdapter = true)
            data class ChatInputResponse(
                    @Json(name = "conversation_id") val conversationId: String,
                    @Json(name = "message_id") val messageId: String,
                    @Json(name = "content") val content: Content,
                    @Json(name = "timestamp") override val timestamp: String?
            ) : Payload(timestamp) {

                @JsonClass(generateAdapter = true)
                data class Content(
                        @Json(name = "reply_to_message_id") val replyToMessageId: String,
                        @Json(name = "answer") val answer: String,
                )
            }

            @JsonClass(generateAdapter = true)
            class FormRequest(
                    @Json(name = "conversation_id") val conversationId: String,
                    @Json(name = "message_id") val messageId: String,
                    @Json(name = "content") val content: Content,
                    @Json(name = "timestamp") override val timestamp: String?
            ) : Payload(timestamp) {

                @JsonClass(generateAdapter = true)
                data class Content(
                        @Json(name = "id") val id: String,
                        @Json(name = "fields") val fields: List<Field>,
                        @Json(name = "form_version") val formVersion: Int?,
                        @Json(name = "pre_submit") val preSubmit: PreSubmit?,
                )

                @JsonClass(generateAdapter = true)
                data class Field(
                        @Json(name = "key") val key: String,
                        @Json(name = "label") val label: String,
                        @Json(name = "type") val type: FieldType,
                        @Json(name = "required") val isRequired: Boolean,
                        @Json(name = "data_binding") val dataBinding : String?,
                        @Json(name = "min_length") val minLength : Int?,
                        @Json(name = "max_length") val maxLength : Int?,
                        @Json(name = "default_value") val defaultValue : String?,
                        @Json(name = "regex") val regex: RegexConstraint?,
                        @Json(name = "options") val options: List<Option>?,
                        @Json(name = "min_items") val minItems: Int?,
                        @Json(name = "max_items") val maxItems: Int?,
                ) {

                    @JsonClass(generateAdapter = true)
                    data class RegexConstraint(
                            @Json(name = "pattern") val pattern: String,
                            @Json(name = "message") val message: String,
                    )

                    @JsonClass(generateAdapter = true)
                    data class Option(
                            @Json(name = "id") val id: String,
                            @Json(name = "label") val label: String,
                    )

                    @JsonClass(generateAdapter = false)
                    enum class FieldType(val value: String) {
                        @Json(name = "choice") CHOICE(value = "choice"),
                        @Json(name = "cs_rating") CS_RATING(value = "cs_rating"),
                        @Json(name = "email") EMAIL(value = "email"),
                        @Json(name = "file") FILE(value = "file"),
                        @Json(name = "multi_select") MULTI_SELECT(value = "multi_select"),
                        @Json(name = "number") NUMBER(value = "number"),
                        @Json(name = "phone_number") PHONE_NUMBER(value = "phone_number"),
                        @Json(name = "text_input") TEXT_INPUT(value = "text_input"),
                    }
                }

                @JsonClass(generateAdapter = true)
                data class PreSubmit(
                        @Json val confirmation: Confirmation,
                ) {
                    @JsonClass(generateAdapter = true)
                    data class Confirmation(
                            val question: String,
                            val buttons: List<Button>,
                    )

                    @JsonClass(generateAdapter = true)
                    data class Button(
                            val label: String,
                            val action: Action,
                    )

                    @JsonClass(generateAdapter = false)
                    enum class Action(val value: String) {
                        @Json(name = "submit") ACTION_SUBMIT("submit"),
                        @Json(name = "cancel") ACTION_CANCEL("cancel");

                        companion object
                    }
                }
            }
        }

        sealed class Sender {
            @JsonClass(generateAdapter = true)
            data class Agent(val id: String) : Sender()

            @JsonClass(generateAdapter = true)
            class User : Sender()

            @JsonClass(generateAdapter = true)
            data class System(
                    val id: String,
                    val name: String?,
                    val subType: String?
            ) : Sender()
        }

        companion object {
            // Converts an outgoing chat message into a DeliverMessage event; request-type messages can't be sent.
            fun create(
                    value: ChatEvent.Message,
            ): DeliverMessage {
                // Declared without a value so that each branch of the when must assign it before
                // use. The request branches throw instead, so the compiler accepts them leaving it
                // unassigned.
                val sender: ChatEvent.Message.Sender
                // Only messages the SDK itself can originate are converted. The request types
                // listed at the end make error() throw IllegalStateException with the message in
                // its text, so callers must not pass them.
                val payload: Payload = when (value) {
                    is ChatEvent.Message.AttachmentMessage -> {
                        sender = value.sender
                        Payload.Attachment(
                                conversationId = value.conversationId,
                                id = value.messageId,
                                content = Payload.Attachment.Content(
                                        url = value.url,
                                        name = value.name,
                                        contentType = value.contentType,
                                        size = value.size,
                                        checksum = value.checksum,
                                ),
                                timestamp = value.timestamp,
                        )
                    }
                    is ChatEvent.Message.TextMessage -> {
                        sender = value.sender
                        Payload.Text(
                                conversationId = value.conversationId,
                                messageId = value.messageId,
                                content = Payload.Text.Content(
                                        title = value.title,
                                        text = value.text,
                                        contentType = value.contentType,
                                ),
                                timestamp = value.timestamp,
                        )
                    }
                    is ChatEvent.Message.CustomerSatisfactionResponse -> {
                        // Responses always use BotSender, whatever sender the incoming message
                        // has, and this value is later mapped to Sender.User.
                        sender = ChatEvent.Message.Sender.BotSender
                        Payload.CustomerSatisfactionResponse(
                                conversationId = value.conversationId,
                                messageId = value.messageId,
                                content = Payload.CustomerSatisfactionResponse.Content(
                                        replyToMessageId = value.replyToMessageId,
                                        score = value.score,
                                        comment = value.comment,
                                ),
                                timestamp = value.timestamp,
                        )
                    }
                    is ChatEvent.Message.ContactFormResponse -> {
                        sender = ChatEvent.Message.Sender.BotSender
                        Payload.ContactFormResponse(
                                conversationId = value.conversationId,
                                messageId = value.messageId,
                                content = Payload.ContactFormResponse.Content(
                                        replyToMessageId = value.replyToMessageId,
                                        message = value.message,
                                        email = value.email,
                                        name = value.name,
                                ),
                                timestamp = null,
                        )
                    }
                    is ChatEvent.Message.ChatMenuResponse -> {
                        sender = ChatEvent.Message.Sender.BotSender
                        Payload.ChatMenuResponse(
                                conversationId = value.conversationId,
                                messageId = value.messageId,
                                content = Payload.ChatMenuResponse.Content(
                                        replyToMessageId = value.replyToMessageId,
                                        chosenOptionId = value.chosenOptionId,
                                ),
                                timestamp = null,
                        )
                    }
                    is ChatEvent.Message.ChatInputResponse -> {
                        sender = ChatEvent.Message.Sender.BotSender
                        Payload.ChatInputResponse(
                                conversationId = value.conversationId,
                                messageId = value.messageId,
                                content = Payload.ChatInputResponse.Content(
                                        replyToMessageId = value.replyToMessageId,
                                        answer = value.answer,
                                ),
                                timestamp = null,
                        )
                    }
                    is ChatEvent.Message.FormResponse -> {
                        sender = ChatEvent.Message.Sender.BotSender
                        Payload.FormResponse(
                                conversationId = value.conversationId,
                                messageId = value.messageId,
                                content = Payload.FormResponse.Content(
                                        id = value.id,
                                        replyToMessageId = value.replyToMessageId,
                                        formVersion = value.formVersion,
                                        fields = value.fields.mapValues {
                                            Payload.FormResponse.ResponseField(
                                                    type = Payload.FormRequest.Field.FieldType.entries.find { type -> type.value == it.value.type?.value },
                                                    value = it.value.title,
                                                    files = it.value.files?.map { file ->
                                                        Payload.FormResponse.File(
                                                                checksum = file.checksum,
                                                                size = file.size,
                                                                url = file.url,
                                                                contentType = file.contentType,
                                                                name = file.name,
                                                        )
                                                    },
                                            )
                                        }
                                ),
                                timestamp = null,
                        )
                    }
                    is ChatEvent.Message.FormRequest,
                    is ChatEvent.Message.ChatInputRequest,
                    is ChatEvent.Message.ChatMenuRequest,
                    is ChatEvent.Message.ContactFormRequest,
                    is ChatEvent.Message.CustomerSatisfactionRequest,
                    -> error("SDK can't send $value")
                }
                // A when over the sealed Sender type, so adding a new sender kind makes this fail
                // to compile until it is mapped here.
                val senderDto: Sender = when (sender) {
                    is ChatEvent.Message.Sender.AgentSender -> Sender.Agent(sender.agentId)
                    // Every response branch above sets BotSender, so all responses built here go
                    // out as Sender.User. Only text and attachment messages keep the caller's
                    // sender, which can be agent, bot or system.
                    ChatEvent.Message.Sender.BotSender -> Sender.User()
                    is ChatEvent.Message.Sender.SystemSender -> Sender.System(sender.id, null, sender.subType)
                }
                // Only sender and payload are passed, so the id comes from the constructor
                // default.
                return DeliverMessage(sender = senderDto, payload = payload)
            }
        }
    }

    /**
     * Gets its own random id by default, like DeliverMessage. The name, email and token fields are
     * optional and default to null when not given.
     */
    @JsonClass(generateAdapter = true)
    data class IdentifyMe(
            override val id: String = UUID.randomUUID().toString(),
            val payload: Payload,
    ) : WsEventDto(id) {

        @JsonClass(generateAdapter = true)
        data class Payload(
                val type: String,
                val name: String? = null,
                val email: String? = null,
                val token: String? = null
        )
    }
}
