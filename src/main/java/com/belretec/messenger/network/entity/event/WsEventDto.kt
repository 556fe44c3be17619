package com.belretec.messenger.network.entity.event

import com.belretec.messenger.support.ChatEvent
import com.belretec.messenger.support.ChatMenuOption
import com.belretec.messenger.support.FieldValidation
import com.belretec.messenger.support.FormField
import com.belretec.messenger.support.FormLabels
import com.belretec.messenger.support.FormSubmission
import com.belretec.messenger.support.Logger
import com.belretec.messenger.support.PreSubmitMessage
import com.belretec.messenger.support.RatingType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import dev.zacsweers.moshix.sealed.annotations.TypeLabel
import java.util.UUID

/**
 * Every subtype exposes id. DeliverMessage fills it from JSON or from a random UUID.
 */
sealed class WsEventDto(open val id: String) {

    /**
     * Moshi codegen uses the Kotlin default when "id" is absent, so each parse generates a fresh
     * random UUID. Two decodes of the same id-less JSON therefore get different ids. sender and
     * payload are nullable, so a missing key still parses and toEvent is left to reject it.
     */
    @JsonClass(generateAdapter = true)
    internal class DeliverMessage(
        @Json(name = "id") override val id: String = UUID.randomUUID().toString(),
        @Json(name = "sender") val sender: Sender?,
        @Json(name = "payload") val payload: Payload?,
    ) : WsEventDto(id) {

        /**
         * An empty companion gives a receiver for extension functions declared on
         * DeliverMessage.Companion.
         */
        companion object

        sealed class Payload {
            /**
             * The JSON "id" here is the message id, separate from the DeliverMessage envelope id.
             * Every payload type uses this id/conversationId/timestamp/content shape, and
             * timestamp is kept as the raw string without parsing. Non-null properties make Moshi
             * reject the event when the key is missing or null.
             */
            @JsonClass(generateAdapter = true)
            data class Text(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                /**
                 * title and sources may be absent. text, contentType and subText must be present,
                 * or the whole event fails to parse.
                 */
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "title") val title: String?,
                    @Json(name = "text") val text: String,
                    @Json(name = "contentType") val contentType: String,
                    @Json(name = "subText") val subText: String,
                    @Json(name = "sources") val sources: List<MessageSource>?
                ) {
                    @JsonClass(generateAdapter = true)
                    data class MessageSource(
                        @Json(name = "type") val type: SourceType,
                        @Json(name = "url") val url: String,
                        @Json(name = "title") val title: String?,
                        @Json(name = "articleId") val articleId: String?,
                        @Json(name = "companyId") val companyId: String?
                    ) {
                        enum class SourceType(val stringValue: String) {
                            @Json(name = "article") ARTICLE(stringValue = "article"),
                            @Json(name = "intent") INTENT(stringValue = "intent"),
                            @Json(name = "attachment") ATTACHMENT(stringValue = "attachment"),
                            @Json(name = "automation") AUTOMATION(stringValue = "automation")
                        }
                    }
                }
            }

            @JsonClass(generateAdapter = true)
            data class Attachment(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                /**
                 * size is a Long, so values beyond Int.MAX_VALUE (2147483647) still parse.
                 * checksum is passed on as an opaque string.
                 */
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "name") val name: String,
                    @Json(name = "contentType") val contentType: String,
                    @Json(name = "url") val url: String,
                    @Json(name = "size") val size: Long,
                    @Json(name = "checksum") val checksum: String
                )
            }

            @JsonClass(generateAdapter = true)
            data class ChatInputRequest(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "message") val message: String,
                    @Json(name = "label") val label: String,
                    @Json(name = "placeholder") val placeholder: String
                )
            }

            @JsonClass(generateAdapter = true)
            data class ChatInputResponse(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "replyTo") val replyToMessageId: String?,
                    @Json(name = "answer") val answer: String
                )
            }

            @JsonClass(generateAdapter = true)
            data class FormRequest(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                /**
                 * formVersion and preSubmit may be absent. fields must be present, though an empty
                 * list is accepted. toEvent passes formVersion through unchanged, null included.
                 */
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "id") val id: String,
                    @Json(name = "formVersion") val formVersion: Int?,
                    @Json(name = "preSubmitMessage") val preSubmit: PreSubmit?,
                    @Json(name = "labels") val labels: FormLabels?,
                    @Json(name = "fields") val fields: List<Field>
                )

                /**
                 * When preSubmitMessage is present, confirmation and its buttons list are
                 * required.
                 */
                @JsonClass(generateAdapter = true)
                data class PreSubmit(
                    @Json(name = "confirmation") val confirmation: Confirmation,
                ) {
                    @JsonClass(generateAdapter = true)
                    data class Confirmation(
                        @Json(name = "question") val question: String,
                        @Json(name = "buttons") val buttons: List<Button>
                    )

                    @JsonClass(generateAdapter = true)
                    data class Button(
                        @Json(name = "label") val label: String,
                        @Json(name = "action") val action: Action
                    )

                    /**
                     * In toEvent, value is matched against PreSubmitAction.value.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Action(
                        @Json(name = "value") val value: String
                    )
                }

                @JsonClass(
                    generateAdapter = true,
                    generator = "sealed:type"
                )
                /**
                 * moshi-sealed picks the subclass from each object's "type" key. The four abstract
                 * properties below are shared by every field and read by toEvent for each
                 * FormField. Only Select and Files add extra data.
                 */
                sealed class Field {
                    @JsonClass(generateAdapter = true)
                    data class TextField(
                        @Json(name = "key") override val key: String,
                        @Json(name = "placeholder") override val placeholder: String,
                        @Json(name = "label") override val label: String,
                        @Json(name = "validations") override val validations: List<Validation>
                    ) : Field()

                    @JsonClass(generateAdapter = true)
                    data class TextArea(
                        @Json(name = "key") override val key: String,
                        @Json(name = "placeholder") override val placeholder: String,
                        @Json(name = "label") override val label: String,
                        @Json(name = "validations") override val validations: List<Validation>
                    ) : Field()

                    @JsonClass(generateAdapter = true)
                    data class Email(
                        @Json(name = "key") override val key: String,
                        @Json(name = "placeholder") override val placeholder: String,
                        @Json(name = "label") override val label: String,
                        @Json(name = "validations") override val validations: List<Validation>
                    ) : Field()

                    @JsonClass(generateAdapter = true)
                    data class Select(
                        @Json(name = "key") override val key: String,
                        @Json(name = "placeholder") override val placeholder: String,
                        @Json(name = "label") override val label: String,
                        @Json(name = "validations") override val validations: List<Validation>,
                        @Json(name = "options") val options: List<String>,
                    ) : Field()

                    @JsonClass(generateAdapter = true)
                    data class Files(
                        @Json(name = "key") override val key: String,
                        @Json(name = "placeholder") override val placeholder: String,
                        @Json(name = "label") override val label: String,
                        @Json(name = "validations") override val validations: List<Validation>,
                        @Json(name = "description") val description: String,
                        @Json(name = "uploadFailedWarning") val uploadFailedWarning: String,
                        @Json(name = "addFileLabel") val addFileLabel: String
                    ) : Field()

                    /**
                     * key, placeholder, label and validations are passed positionally to each
                     * FormField constructor in toEvent, in this order.
                     */
                    abstract val key: String
                    abstract val placeholder: String
                    abstract val label: String
                    abstract val validations: List<Validation>
                }

                @JsonClass(
                    generateAdapter = true,
                    generator = "sealed:type"
                )
                /**
                 * Also resolved through the "type" key. Every validation carries an errorMessage,
                 * and its other properties depend on the kind.
                 */
                sealed class Validation {
                    @JsonClass(generateAdapter = true)
                    data class Regex(
                        @Json(name = "value") val value: String,
                        @Json(name = "errorMessage") override val errorMessage: String
                    ) : Validation()

                    /**
                     * limit ends up as maxFileSizeInBytes, a byte count applied to each file.
                     */
                    @JsonClass(generateAdapter = true)
                    data class MaxSingleFileSize(
                        @Json(name = "limit") val limit: Long,
                        @Json(name = "errorMessage") override val errorMessage: String
                    ) : Validation()

                    /**
                     * limit ends up as maxTotalFileSizeInBytes, a byte count.
                     */
                    @JsonClass(generateAdapter = true)
                    data class MaxTotalFilesSize(
                        @Json(name = "limit") val limit: Long,
                        @Json(name = "errorMessage") override val errorMessage: String
                    ) : Validation()

                    @JsonClass(generateAdapter = true)
                    data class Required(
                        @Json(name = "errorMessage") override val errorMessage: String
                    ) : Validation()

                    @JsonClass(generateAdapter = true)
                    data class MaxTextSize(
                        @Json(name = "limit") val limit: Int,
                        @Json(name = "errorMessage") override val errorMessage: String
                    ) : Validation()

                    /**
                     * The JSON key is "value", the same key Regex uses for its pattern string, but
                     * here it holds a list of MIME type strings.
                     */
                    @JsonClass(generateAdapter = true)
                    data class MimeTypes(
                        @Json(name = "value") val validMimeTypes: List<String>,
                        @Json(name = "errorMessage") override val errorMessage: String
                    ) : Validation()

                    abstract val errorMessage: String
                }
            }

            @JsonClass(generateAdapter = true)
            data class FormResponse(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                /**
                 * replyTo is required here, as in ChatMenuResponse. ChatInputResponse,
                 * CustomerSatisfactionResponse and ContactFormResponse allow it to be null.
                 */
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "id") val id: String,
                    @Json(name = "replyTo") val replyToMessageId: String,
                    @Json(name = "formVersion") val formVersion: Int?,
                    @Json(name = "fields") val fields: Map<String, ResponseField>
                ) {
                    /**
                     * All three properties are nullable, so a response can carry a text value, a
                     * file list, or neither. A missing fieldType stays null after mapping.
                     */
                    @JsonClass(generateAdapter = true)
                    data class ResponseField(
                        @Json(name = "fieldType") val type: FormField.FieldType?,
                        @Json(name = "value") val value: String?,
                        @Json(name = "files") val files: List<File>?
                    )

                    @JsonClass(generateAdapter = true)
                    data class File(
                        @Json(name = "url") val url: String,
                        @Json(name = "filename") val name: String,
                        @Json(name = "size") val size: Long,
                        @Json(name = "contentType") val contentType: String,
                        @Json(name = "checksum") val checksum: String
                    )
                }
            }

            @JsonClass(generateAdapter = true)
            data class CustomerSatisfactionRequest(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                /**
                 * ratingType is kept as a plain String and matched against RatingType.stringValue
                 * in toEvent. No match throws there.
                 */
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "ratingType") val ratingType: String,
                    @Json(name = "followUpQuestion") val followUpQuestion: String?,
                    @Json(name = "inputFieldHint") val inputFieldHint: String?,
                    @Json(name = "ratingQuestion") val ratingQuestion: String,
                    @Json(name = "thankYouMessage") val thankYouMessage: String,
                )
            }

            @JsonClass(generateAdapter = true)
            data class CustomerSatisfactionResponse(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                /**
                 * score is passed on as is. No range is enforced here.
                 */
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "replyTo") val replyToMessageId: String?,
                    @Json(name = "score") val score: Int,
                    @Json(name = "comment") val comment: String?
                )
            }

            @JsonClass(generateAdapter = true)
            data class ContactFormRequest(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                @JsonClass(generateAdapter = true)
                @Suppress("EmptyClassBlock")
                data class Content(
                    @Json(name = "langParameter") val langParameter: String
                )
            }

            @JsonClass(generateAdapter = true)
            data class ContactFormResponse(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "replyTo") val replyToMessageId: String?,
                    @Json(name = "name") val name: String,
                    @Json(name = "email") val email: String,
                    @Json(name = "message") val message: String?
                )
            }

            @JsonClass(generateAdapter = true)
            data class ChatMenuRequest(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                /**
                 * title is a Boolean flag, not text. toEvent reads it as isRequired.
                 */
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "message") val message: String,
                    @Json(name = "title") val title: Boolean?,
                    @Json(name = "options") val options: List<ChatMenuOption>,
                    @Json(name = "horizontalAlignment") val horizontalAlignment: String

                )

                @JsonClass(generateAdapter = true)
                data class ChatMenuOption(
                    @Json(name = "id") val id: String,
                    @Json(name = "label") val label: String
                )
            }

            @JsonClass(generateAdapter = true)
            data class ChatMenuResponse(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "replyTo") val replyToMessageId: String,
                    @Json(name = "chosenOptionId") val chosenOptionId: String
                )
            }
        }

        @JsonClass(
            generateAdapter = true,
            generator = "sealed:type"
        )
        /**
         * moshi-sealed picks the subclass from the "type" label. In toEvent a "user" sender maps
         * to BotSender, and "agent" keeps only agentId. "system" keeps id and subType, and from is
         * not passed on.
         */
        sealed class Sender {
            @JsonClass(generateAdapter = true)
            @TypeLabel("system")
            data class System(
                @Json(name = "subType") val subType: String,
                @Json(name = "id") val id: String?,
                @Json(name = "from") val from: String?
            ) : Sender()

            @JsonClass(generateAdapter = true)
            @TypeLabel("user")
            data class User(
                @Json(name = "id") val id: String
            ) : Sender()

            @JsonClass(generateAdapter = true)
            @TypeLabel("agent")
            data class Agent(
                @Json(name = "agentId") val agentId: String
            ) : Sender()
        }

        /**
         * Turns this envelope into a ChatEvent.Message. It returns null when sender or payload is
         * missing. Both null branches use return, which leaves toEvent itself, not only the when.
         * The sender is resolved first, so a message with neither one logs only the sender error.
         * An unrecognised ratingType on a CustomerSatisfactionRequest throws IllegalStateException
         * out of this method instead of producing null, so that one case reaches callers as an
         * exception.
         */
        fun toEvent(): ChatEvent.Message? = when (val sender = sender) {
            is Sender.Agent -> ChatEvent.Message.MessageSender.AgentSender(sender.agentId)
            is Sender.User -> ChatEvent.Message.MessageSender.BotSender
            is Sender.System -> ChatEvent.Message.MessageSender.SystemSender(sender.id, sender.subType)
            // With no sender, the error is logged with the envelope id and toEvent returns null
            // before the payload is looked at.
            null -> {
                Logger.e("Unsupported sender for deliver message event with id $id")
                return null
            }
        }.let { senderEv ->
            when (val payloadEv = payload) {
                is Payload.ChatInputRequest -> ChatEvent.Message.ChatInputRequest(
                    conversationId = payloadEv.conversationId,
                    messageId = payloadEv.messageId,
                    sender = senderEv,
                    timestamp = payloadEv.timestamp,
                    message = payloadEv.content.message,
                    label = payloadEv.content.label,
                    placeholder = payloadEv.content.placeholder
                )
                is Payload.ChatInputResponse -> ChatEvent.Message.ChatInputResponse(
                    conversationId = payloadEv.conversationId,
                    messageId = payloadEv.messageId,
                    sender = senderEv,
                    timestamp = payloadEv.timestamp,
                    replyToMessageId = payloadEv.content.replyToMessageId,
                    answer = payloadEv.content.answer
                )
                is Payload.Text -> ChatEvent.Message.TextMessage(
                    messageId = payloadEv.messageId,
                    conversationId = payloadEv.conversationId,
                    sender = senderEv,
                    timestamp = payloadEv.timestamp,
                    title = payloadEv.content.title,
                    text = payloadEv.content.text,
                    contentType = payloadEv.content.contentType,
                    sources = payloadEv.content.sources?.map {
                        // The match is by stringValue, not by constant name, and no match gives
                        // UNKNOWN. A null sources list stays null rather than becoming empty.
                        ChatEvent.Message.ArticleSourceItem(
                            type = ChatEvent.Message.ArticleSourceItem.SourceType.values()
                                .find { sourceType ->
                                    sourceType.stringValue == it.type.stringValue
                                } ?: ChatEvent.Message.ArticleSourceItem.SourceType.UNKNOWN,
                            url = it.url,
                            title = it.title,
                            articleId = it.articleId,
                            companyId = it.companyId,
                        )
                    },
                    subText = payloadEv.content.subText
                )

                is Payload.Attachment -> ChatEvent.Message.AttachmentMessage(
                    conversationId = payloadEv.conversationId,
                    messageId = payloadEv.messageId,
                    sender = senderEv,
                    timestamp = payloadEv.timestamp,
                    name = payloadEv.content.name,
                    contentType = payloadEv.content.contentType,
                    url = payloadEv.content.url,
                    size = payloadEv.content.size,
                    checksum = payloadEv.content.checksum
                )

                is Payload.CustomerSatisfactionRequest -> ChatEvent.Message.CustomerSatisfactionRequest(
                    conversationId = payloadEv.conversationId,
                    messageId = payloadEv.messageId,
                    sender = senderEv,
                    timestamp = payloadEv.timestamp,
                    ratingType = RatingType.values()
                        .find { it.stringValue == payloadEv.content.ratingType }
                        ?: throw IllegalStateException("Unexpected rating type for customer satisfaction request"),
                    followUpQuestion = payloadEv.content.followUpQuestion,
                    inputFieldHint = payloadEv.content.inputFieldHint,
                    ratingQuestion = payloadEv.content.ratingQuestion,
                    thankYouMessage = payloadEv.content.thankYouMessage
                )

                is Payload.CustomerSatisfactionResponse -> ChatEvent.Message.CustomerSatisfactionResponse(
                    conversationId = payloadEv.conversationId,
                    messageId = payloadEv.messageId,
                    sender = senderEv,
                    timestamp = payloadEv.timestamp,
                    replyToMessageId = payloadEv.content.replyToMessageId,
                    score = payloadEv.content.score,
                    comment = payloadEv.content.comment
                )

                is Payload.ContactFormRequest -> ChatEvent.Message.ContactFormRequest(
                    payloadEv.conversationId,
                    payloadEv.messageId,
                    senderEv,
                    payloadEv.timestamp
                )

                is Payload.ContactFormResponse -> ChatEvent.Message.ContactFormResponse(
                    conversationId = payloadEv.conversationId,
                    messageId = payloadEv.messageId,
                    sender = senderEv,
                    timestamp = payloadEv.timestamp,
                    message = payloadEv.content.message,
                    email = payloadEv.content.email,
                    name = payloadEv.content.name,
                    replyToMessageId = payloadEv.content.replyToMessageId,
                )

                is Payload.ChatMenuRequest -> ChatEvent.Message.ChatMenuRequest(
                    conversationId = payloadEv.conversationId,
                    messageId = payloadEv.messageId,
                    sender = senderEv,
                    timestamp = payloadEv.timestamp,
                    horizontalAlignment = payloadEv.content.horizontalAlignment,
                    message = payloadEv.content.message,
                    isRequired = payloadEv.content.title == true,
                    options = payloadEv.content.options.map {
                        // Every option starts in Status.Default. isChatbot is true only for a
                        // System sender whose subType is exactly "chatbot". The title flag becomes
                        // isRequired, where null and false both mean not required. showMenu is
                        // always passed as null.
                        ChatMenuOption(it.id, it.label, ChatMenuOption.Status.Default)
                    },
                    isChatbot = (sender as? Sender.System)?.subType == "chatbot",
                    showMenu = null
                )

                is Payload.ChatMenuResponse -> ChatEvent.Message.ChatMenuResponse(
                    conversationId = payloadEv.conversationId,
                    messageId = payloadEv.messageId,
                    sender = senderEv,
                    timestamp = payloadEv.timestamp,
                    replyToMessageId = payloadEv.content.replyToMessageId,
                    chosenOptionId = payloadEv.content.chosenOptionId
                )

                is Payload.FormRequest -> ChatEvent.Message.FormRequest(
                    payloadEv.conversationId,
                    payloadEv.messageId,
                    senderEv,
                    payloadEv.timestamp,
                    payloadEv.content.id,
                    payloadEv.content.labels,
                    payloadEv.content.fields.map { field ->
                        when (field) {
                            is Payload.FormRequest.Field.TextField -> FormField.TextField(
                                field.key,
                                field.placeholder,
                                field.label,
                                field.validations.toValidations()
                            )

                            is Payload.FormRequest.Field.TextArea -> FormField.TextAreaField(
                                field.key,
                                field.placeholder,
                                field.label,
                                field.validations.toValidations()
                            )

                            is Payload.FormRequest.Field.Email -> FormField.EmailField(
                                field.key,
                                field.placeholder,
                                field.label,
                                field.validations.toValidations()
                            )

                            is Payload.FormRequest.Field.Select -> FormField.SelectField(
                                field.key,
                                field.placeholder,
                                field.label,
                                field.validations.toValidations(),
                                field.options
                            )

                            is Payload.FormRequest.Field.Files -> FormField.FilesField(
                                field.key,
                                field.placeholder,
                                field.label,
                                field.validations.toValidations(),
                                field.description,
                                field.uploadFailedWarning,
                                field.addFileLabel
                            )
                        }
                    },
                    payloadEv.content.preSubmit?.let { preSubmit ->
                        PreSubmitMessage(
                            question = preSubmit.confirmation.question,
                            buttons = preSubmit.confirmation.buttons.map {
                                // A button whose action value matches no PreSubmitAction is
                                // treated as ACTION_CANCEL rather than dropped. Button order is
                                // kept.
                                PreSubmitMessage.PreSubmitButton(
                                    label = it.label,
                                    action = PreSubmitMessage.PreSubmitAction.values().firstOrNull { action ->
                                        action.value == it.action.value
                                    } ?: PreSubmitMessage.PreSubmitAction.ACTION_CANCEL
                                )
                            }
                        )
                    },
                    payloadEv.content.formVersion
                )

                is Payload.FormResponse -> ChatEvent.Message.FormResponse(
                    conversationId = payloadEv.conversationId,
                    messageId = payloadEv.messageId,
                    sender = senderEv,
                    timestamp = payloadEv.timestamp,
                    formId = payloadEv.content.id,
                    replyToMessageId = payloadEv.content.replyToMessageId,
                    formData = payloadEv.content.fields.mapValues {
                        // mapValues keeps each field key from the JSON map unchanged. value and
                        // files pass through as they are, so a field may carry both, either or
                        // neither. A null files list stays null.
                        FormSubmission(
                            // Unknown type values fall back to a text field; a missing type stays null
                            type = it.value.type?.value?.let { value ->
                                FormField.FieldType.values().firstOrNull { field -> field.value == value }
                                    ?: FormField.FieldType.TEXT_FIELD
                            },
                            value = it.value.value,
                            files = it.value.files?.map { file ->
                                FormSubmission.FormFile(
                                    url = file.url,
                                    name = file.name,
                                    size = file.size,
                                    contentType = file.contentType,
                                    checksum = file.checksum
                                )
                            }
                        )
                    },
                    formVersion = payloadEv.content.formVersion
                )

                // A missing payload is logged with the envelope id, not a payload message id, and
                // makes toEvent return null.
                null -> {
                    Logger.e("Unsupported payload for deliver message event with id $id")
                    return null
                }
            }
        }

        /**
         * Converts one to one and keeps order, and an empty list gives an empty list. The when has
         * no else, so adding a Validation subclass fails compilation until it is mapped here. Size
         * limits go to the ...InBytes parameters, so limit is taken as a byte count, e.g. 10485760
         * for 10 MiB.
         */
        private fun List<Payload.FormRequest.Validation>.toValidations(): List<FieldValidation> {
            return map {
                when (it) {
                    is Payload.FormRequest.Validation.Regex -> FieldValidation.RegexValidation(
                        errorMessage = it.errorMessage,
                        regex = it.value
                    )

                    is Payload.FormRequest.Validation.Required -> FieldValidation.RequiredValidation(
                        errorMessage = it.errorMessage
                    )

                    is Payload.FormRequest.Validation.MaxSingleFileSize -> FieldValidation.MaxSingleFileSizeValidation(
                        errorMessage = it.errorMessage,
                        maxFileSizeInBytes = it.limit
                    )

                    is Payload.FormRequest.Validation.MaxTotalFilesSize -> FieldValidation.MaxTotalFileSizeValidation(
                        errorMessage = it.errorMessage,
                        maxTotalFileSizeInBytes = it.limit
                    )

                    is Payload.FormRequest.Validation.MimeTypes -> FieldValidation.MimeTypesValidation(
                        errorMessage = it.errorMessage,
                        validMimeTypes = it.validMimeTypes
                    )

                    is Payload.FormRequest.Validation.MaxTextSize -> FieldValidation.MaxTextSizeValidation(
                        errorMessage = it.errorMessage,
                        limit = it.limit
                    )
                }
            }
        }
    }
}
