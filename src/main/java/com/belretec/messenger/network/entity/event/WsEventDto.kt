package com.belretec.messenger.network.entity.event

import com.belretec.messenger.support.ChatEvent
import com.belretec.messenger.support.ChatMenuOption
import com.belretec.messenger.support.FieldValidation
import com.belretec.messenger.support.FormField
import com.belretec.messenger.support.FormLabels
import com.belretec.messenger.support.FormSubmission
import com.belretec.messenger.support.IdentificationKind
import com.belretec.messenger.support.Logger
import com.belretec.messenger.support.PreSubmitMessage
import com.belretec.messenger.support.RatingType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import dev.zacsweers.moshix.sealed.annotations.TypeLabel
import java.util.UUID

/**
 * Each subclass overrides id with a constructor property and passes that same value up, so the
 * override and the superclass property always agree. Most subclasses default it to
 * UUID.randomUUID().toString(), so an instance built without an id gets a new random one, whether
 * it is built in code or read from JSON that lacks the key. CommandExecutionFailed has no default,
 * so its JSON must contain an id.
 */
sealed class WsEventDto(open val id: String) {

    /**
     * The sender and payload are both nullable, so a missing or null key parses as null and
     * doesn't fail. toEvent logs and returns null for either of them, so callers must handle a
     * null result. The outer id is the event's own id, and it is the value written to the log.
     */
    @JsonClass(generateAdapter = true)
    internal class DeliverMessage(
        @Json(name = "id") override val id: String = UUID.randomUUID().toString(),
        @Json(name = "sender") val sender: Sender?,
        @Json(name = "payload") val payload: Payload?,
    ) : WsEventDto(id) {

        /**
         * An empty companion gives a receiver for extension functions declared on
         * DeliverMessage.Companion. The braces end the declaration: without them the compiler
         * reads the next class as final, and every payload type fails to extend it.
         */
        companion object {}

        /**
         * Each payload kind repeats the same envelope: the message id under the key id, then
         * conversationId and timestamp. Only the nested Content differs between kinds. toEvent
         * copies the envelope into every ChatEvent.Message it builds, so a new payload kind needs
         * both a branch there and the same three envelope fields.
         */
        sealed class Payload {
            /**
             * The key id holds the message's own id and is kept apart from DeliverMessage.id.
             * toEvent passes this one on as messageId.
             */
            @JsonClass(generateAdapter = true)
            data class Text(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                /**
                 * title and sources may be null or absent. text, contentType and subText are
                 * non-null with no default, so JSON that lacks any of them fails to parse instead
                 * of producing a partial message.
                 */
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "title") val title: String?,
                    @Json(name = "text") val text: String,
                    @Json(name = "contentType") val contentType: String,
                    @Json(name = "subText") val subText: String,
                    @Json(name = "sources") val sources: List<MessageSource>?
                ) {
                    /**
                     * type must match one of the four SourceType JSON names, because the enum has
                     * no fallback entry. toEvent later maps it to the domain source type by
                     * stringValue. url is required, while title, articleId and companyId are
                     * optional and pass through as they are.
                     */
                    @JsonClass(generateAdapter = true)
                    data class MessageSource(
                        @Json(name = "type") val type: SourceType,
                        @Json(name = "url") val url: String,
                        @Json(name = "title") val title: String?,
                        @Json(name = "articleId") val articleId: String?,
                        @Json(name = "companyId") val companyId: String?
                    ) {
                        /**
                         * Each stringValue equals its Json name. toEvent matches on stringValue
                         * against the domain SourceType, so renaming an entry here without
                         * renaming it there sends that source to UNKNOWN.
                         */
                        enum class SourceType(val stringValue: String) {
                            @Json(name = "article") ARTICLE(stringValue = "article"),
                            @Json(name = "intent") INTENT(stringValue = "intent"),
                            @Json(name = "attachment") ATTACHMENT(stringValue = "attachment"),
                            @Json(name = "automation") AUTOMATION(stringValue = "automation")
                        }
                    }
                }
            }

            /**
             * Every content field is required, and size is a Long. toEvent copies name,
             * contentType, url, size and checksum into AttachmentMessage unchanged and performs no
             * checks.
             */
            @JsonClass(generateAdapter = true)
            data class Attachment(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "name") val name: String,
                    @Json(name = "contentType") val contentType: String,
                    @Json(name = "url") val url: String,
                    @Json(name = "size") val size: Long,
                    @Json(name = "checksum") val checksum: String
                )
            }

            /**
             * All three content strings are required. toEvent flattens message, label and
             * placeholder into the top level of ChatEvent.Message.ChatInputRequest.
             */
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

            /**
             * replyToMessageId may be null, so a response with no reference still parses and keeps
             * null in the event. answer is required.
             */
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

            /**
             * The most nested payload: toEvent converts its field list, its validations and its
             * optional pre-submit confirmation into domain types before it builds the event.
             */
            @JsonClass(generateAdapter = true)
            data class FormRequest(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                /**
                 * formVersion, preSubmit and labels may be absent and reach the event as null.
                 * fields is required but may be empty, which gives a form with no fields. toEvent
                 * keeps the order of this list.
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
                 * When present, toEvent turns it into a PreSubmitMessage with the same question
                 * and buttons. When absent, the event receives null.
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

                    /**
                     * label is shown as it is. The action value decides which PreSubmitAction the
                     * button gets.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Button(
                        @Json(name = "label") val label: String,
                        @Json(name = "action") val action: Action
                    )

                    /**
                     * value is a free string. toEvent matches it to PreSubmitAction by value and
                     * falls back to ACTION_CANCEL when nothing matches.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Action(
                        @Json(name = "value") val value: String
                    )
                }

                /**
                 * The sealed:type generator reads the JSON key type to choose which Field subclass
                 * to build.
                 */
                @JsonClass(
                    generateAdapter = true,
                    generator = "sealed:type"
                )
                /**
                 * toEvent's when lists each subclass and has no else, so adding a Field kind
                 * breaks compilation until a FormField mapping is written for it. Only Select and
                 * Files carry data beyond the four shared properties.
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

                    /**
                     * options are plain strings, passed in order and unchanged to SelectField
                     * after the validations. An empty list still parses.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Select(
                        @Json(name = "key") override val key: String,
                        @Json(name = "placeholder") override val placeholder: String,
                        @Json(name = "label") override val label: String,
                        @Json(name = "validations") override val validations: List<Validation>,
                        @Json(name = "options") val options: List<String>,
                    ) : Field()

                    /**
                     * description, uploadFailedWarning and addFileLabel are required display
                     * strings. toEvent passes them positionally after the validations in this
                     * order, so reordering them here or in FilesField mixes the texts up.
                     */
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
                     * The "type" label of each field kind. FormFieldJsonAdapters registers each
                     * subclass under its value.
                     */
                    @JsonClass(generateAdapter = false)
                    enum class FieldType(val value: String) {
                        // Each value repeats its Json name, so the enum reads and writes the same
                        // string that value returns.
                        @Json(name = "textfield")
                        TEXT_FIELD("textfield"),

                        @Json(name = "textarea")
                        TEXT_AREA("textarea"),

                        @Json(name = "email")
                        EMAIL("email"),

                        @Json(name = "select")
                        SELECT("select"),

                        @Json(name = "files")
                        FILES("files");

                        // An empty companion gives a receiver for extension functions declared on
                        // FieldType.Companion.
                        companion object
                    }


                    /**
                     * These four abstract properties let callers read any field's shared data
                     * without a cast. Each data subclass overrides all of them from its
                     * constructor.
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
                 * The subclass is chosen by the JSON key type, as with Field. File size limits are
                 * Long while MaxTextSize is Int, so a text limit above Int.MAX_VALUE fails to
                 * parse where the same number as a file limit would not.
                 */
                sealed class Validation {
                    /**
                     * value holds the pattern as a string. Nothing here compiles it, so a
                     * malformed pattern still parses and is passed on to RegexValidation
                     * unchanged.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Regex(
                        @Json(name = "value") val value: String,
                        @Json(name = "errorMessage") override val errorMessage: String
                    ) : Validation()

                    /**
                     * limit ends up as the validation's limit, a byte count applied to each file.
                     */
                    @JsonClass(generateAdapter = true)
                    data class MaxSingleFileSize(
                        @Json(name = "limit") val limit: Long,
                        @Json(name = "errorMessage") override val errorMessage: String
                    ) : Validation()

                    /**
                     * limit ends up as the validation's limit, a byte count.
                     */
                    @JsonClass(generateAdapter = true)
                    data class MaxTotalFilesSize(
                        @Json(name = "limit") val limit: Long,
                        @Json(name = "errorMessage") override val errorMessage: String
                    ) : Validation()

                    /**
                     * Carries only its message, and its presence in the list is the rule itself.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Required(
                        @Json(name = "errorMessage") override val errorMessage: String
                    ) : Validation()

                    /**
                     * limit is passed unchanged to MaxTextSizeValidation. No range is enforced
                     * here, so zero or a negative number parses.
                     */
                    @JsonClass(generateAdapter = true)
                    data class MaxTextSize(
                        @Json(name = "limit") val limit: Int,
                        @Json(name = "errorMessage") override val errorMessage: String
                    ) : Validation()

                    /**
                     * The JSON key is value, exposed here as validMimeTypes. The list is passed
                     * through unchanged and may be empty.
                     */
                    @JsonClass(generateAdapter = true)
                    data class MimeTypes(
                        @Json(name = "value") val validMimeTypes: List<String>,
                        @Json(name = "errorMessage") override val errorMessage: String
                    ) : Validation()

                    /**
                     * Every validation requires an errorMessage, so an entry that lacks one fails
                     * to parse the whole message.
                     */
                    abstract val errorMessage: String
                }
            }

            /**
             * A submitted form echoed back as a message. toEvent keeps the key of each answer and
             * converts only its value.
             */
            @JsonClass(generateAdapter = true)
            data class FormResponse(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                /**
                 * Unlike the request side, replyToMessageId is required here. fields maps each
                 * answer's string key to its ResponseField, and toEvent keeps every key as it is.
                 */
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "id") val id: String,
                    @Json(name = "replyTo") val replyToMessageId: String,
                    @Json(name = "formVersion") val formVersion: Int?,
                    @Json(name = "fields") val fields: Map<String, ResponseField>
                ) {
                    /**
                     * All three properties are nullable, so an entry may carry a value, files,
                     * both or neither. toEvent copies a null value or a null files list into the
                     * FormSubmission as null.
                     */
                    @JsonClass(generateAdapter = true)
                    data class ResponseField(
                        @Json(name = "fieldType") val type: FormField.FieldType?,
                        @Json(name = "value") val value: String?,
                        @Json(name = "files") val files: List<File>?
                    )

                    /**
                     * The JSON key filename is exposed as name. Every property is required, so one
                     * incomplete file entry fails the whole response.
                     */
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

            /**
             * Asks for a rating. toEvent resolves the rating type string strictly, and this is the
             * only payload whose conversion can throw.
             */
            @JsonClass(generateAdapter = true)
            data class CustomerSatisfactionRequest(
                @Json(name = "id") val messageId: String,
                @Json(name = "conversationId") val conversationId: String,
                @Json(name = "timestamp") val timestamp: String,
                @Json(name = "content") val content: Content
            ) : Payload() {
                /**
                 * ratingType stays a raw string here. toEvent matches it against
                 * RatingType.stringValue and throws IllegalStateException when no entry matches.
                 * followUpQuestion and inputFieldHint may be null, while the other texts are
                 * required.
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
                 * score is a required Int and is passed on unchanged, so no range is checked here.
                 * comment and replyToMessageId may be null.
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
                /**
                 * langParameter is required for parsing, yet toEvent builds ContactFormRequest
                 * from the envelope alone and doesn't pass it on.
                 */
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
                /**
                 * name and email are required, while message and replyToMessageId may be null.
                 * toEvent passes all four through by name.
                 */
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
                 * title is a Boolean and not a text; toEvent turns it into isRequired.
                 * horizontalAlignment is a required raw string that is passed through without
                 * checks.
                 */
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "message") val message: String,
                    @Json(name = "title") val title: Boolean?,
                    @Json(name = "options") val options: List<ChatMenuOption>,
                    @Json(name = "horizontalAlignment") val horizontalAlignment: String

                )

                /**
                 * Inside ChatMenuRequest this nested class shadows the imported support
                 * ChatMenuOption, so options holds these. toEvent runs in DeliverMessage, outside
                 * this scope, where the plain name ChatMenuOption means the imported class.
                 */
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
                /**
                 * Both properties are required. chosenOptionId is passed as given, and nothing
                 * here checks it against the option ids of the request it answers.
                 */
                @JsonClass(generateAdapter = true)
                data class Content(
                    @Json(name = "replyTo") val replyToMessageId: String,
                    @Json(name = "chosenOptionId") val chosenOptionId: String
                )
            }
        }

        /**
         * The JSON key type selects the subclass through the TypeLabel values system, user and
         * agent. Any other label has no subclass here.
         */
        @JsonClass(
            generateAdapter = true,
            generator = "sealed:type"
        )
        sealed class Sender {
            /**
             * subType is required, while id and from are optional. Both toEvent methods pass id
             * and subType, and neither reads from. A subType of chatbot also marks a chat menu as
             * coming from a chatbot.
             */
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

            /**
             * The JSON key is agentId, not id, unlike User and System.
             */
            @JsonClass(generateAdapter = true)
            @TypeLabel("agent")
            data class Agent(
                @Json(name = "agentId") val agentId: String
            ) : Sender()
        }

        /**
         * Works in two steps. The sender when yields a MessageSender, and let hands it to the
         * payload when, which picks the ChatEvent.Message subclass and copies the envelope into
         * it. Both null branches use return, which leaves toEvent itself with null, so no
         * half-built message escapes. For example, a Text payload from an Agent with agentId a1
         * becomes a TextMessage with sender AgentSender("a1"). ContactFormRequest and FormRequest
         * are built with positional arguments, so their order must follow the event constructors.
         */
        fun toEvent(): ChatEvent.Message? { return when (val sender = sender) {
            is Sender.Agent -> ChatEvent.Message.MessageSender.AgentSender(sender.agentId)
            is Sender.User -> ChatEvent.Message.MessageSender.BotSender
            is Sender.System -> ChatEvent.Message.MessageSender.SystemSender(sender.id, sender.subType)
            // Sender is sealed and its three kinds are handled above, so null is the only case
            // left. The event id goes into the log so the dropped message can be traced.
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
                        // Matches the parsed type to the domain SourceType by stringValue. For
                        // example, article maps to the domain entry whose stringValue is article,
                        // and a type with no domain match becomes UNKNOWN instead of failing. A
                        // null sources list stays null, and an empty one becomes an empty list.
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
                        // Every option starts in Status.Default. Below, isRequired is true only
                        // when title is exactly true, so false and null both give false. isChatbot
                        // reads the outer sender property and is true only for a System sender
                        // whose subType is chatbot; Agent and User senders give false.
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
                                // Each button keeps its label. Its action string is matched to
                                // PreSubmitAction by value, and any unmatched string becomes
                                // ACTION_CANCEL, so an unknown action never fails the message.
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
                        // Each map entry keeps its key, and its value becomes a FormSubmission.
                        // The files map one to one in order, and a null files list stays null.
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

                // Reached when the payload is missing. The sender mapped above is discarded, and
                // toEvent returns null after logging the event id.
                null -> {
                    Logger.e("Unsupported payload for deliver message event with id $id")
                    return null
                }
            }
        } }

        /**
         * Converts one to one and keeps order, and an empty list gives an empty list. The when has
         * no else, so adding a Validation subclass fails compilation until it is mapped here. Size
         * limits go to the limit parameters, so limit is taken as a byte count, e.g. 10485760
         * for 10 MiB.
         */
        private fun List<Payload.FormRequest.Validation>.toValidations(): List<FieldValidation> {
            return map {
                when (it) {
                    is Payload.FormRequest.Validation.Regex -> FieldValidation.RegexValidation(
                        errorMessage = it.errorMessage,
                        value = it.value
                    )

                    is Payload.FormRequest.Validation.Required -> FieldValidation.RequiredValidation(
                        errorMessage = it.errorMessage
                    )

                    is Payload.FormRequest.Validation.MaxSingleFileSize -> FieldValidation.MaxSingleFileSizeValidation(
                        errorMessage = it.errorMessage,
                        limit = it.limit
                    )

                    is Payload.FormRequest.Validation.MaxTotalFilesSize -> FieldValidation.MaxTotalFileSizeValidation(
                        errorMessage = it.errorMessage,
                        limit = it.limit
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

    /**
     * With no Json annotations on its properties, the keys are the Kotlin names id and payload.
     */
    @JsonClass(generateAdapter = true)
    data class IdentifyMe(
            override val id: String = UUID.randomUUID().toString(),
            val payload: Payload,
    ) : WsEventDto(id) {

        /**
         * type is required. name, email and token default to null, so a command can be built with
         * type alone, and the nulls are written according to the Moshi instance's null settings.
         */
        @JsonClass(generateAdapter = true)
        data class Payload(
                val type: String,
                val name: String? = null,
                val email: String? = null,
                val token: String? = null
        )
    }

    /**
     * Carries only the id and has no conversion method here.
     */
    @JsonClass(generateAdapter = true)
    class IdentityVerified(override val id: String = UUID.randomUUID().toString()) : WsEventDto(id)

    @JsonClass(generateAdapter = true)
    class Ping(override val id: String = UUID.randomUUID().toString()) : WsEventDto(id)

    @JsonClass(generateAdapter = true)
    class Pong(override val id: String = UUID.randomUUID().toString()) : WsEventDto(id) {
        /**
         * Copies this event's id into eventId. A pong read without an id gets a random one
         * instead.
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
         * origin is required, while extra and timestamp may be null. Without annotations, the keys
         * origin and extra are the property names.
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
        /**
         * Uses the snake_case key conversation_id like the other conversation events, while
         * DeliverMessage payloads use conversationId.
         */
        @JsonClass(generateAdapter = true)
        class Payload(
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        )
    }

    /**
     * kind is the raw end kind string and is required. toEvent resolves it to an EndKind.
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
         * org_name is required, so the event always receives an organization name string, while
         * timestamp may be null.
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

        /**
         * Copies the conversation id and timestamp. A null timestamp stays null in the event.
         */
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

        /**
         * Copies the conversation id and timestamp. A null timestamp stays null in the event.
         */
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

        /**
         * Copies the conversation id and timestamp only, and the outer event id is not carried
         * over.
         */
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
         * id and name are required. avatar_url and timestamp may be null and pass through as null.
         */
        @JsonClass(generateAdapter = true)
        class Payload(
            val id: String,
            val name: String,
            @Json(name = "avatar_url") val avatarUrl: String?,
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        )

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
         * Unlike most payloads here, timestamp is non-null, so JSON without it fails to parse.
         * agent_id is required as well.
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
         * The keys mix styles, message_id in snake_case and formId in camelCase, and each must
         * match exactly for the payload to parse.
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
        @JsonClass(generateAdapter = true)
        data class Payload(
            @Json(name = "message_id") val messageId: String,
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String,
        )

        /**
         * A flat copy with every value required, so the event never has a null timestamp.
         */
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
        @JsonClass(generateAdapter = true)
        class Payload(
            val sender: Sender,
            @Json(name = "senderName") val senderName: String?,
            val extra: String?,
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        ) {
            /**
             * This differs from DeliverMessage.Sender: it is a plain class with id, name and
             * subtype, the key subtype is all lower case, and there is no type label to choose a
             * subclass.
             */
            @JsonClass(generateAdapter = true)
            class Sender(
                val id: String,
                val name: String?,
                @Json(name = "subtype") val subtype: String?,
            )
        }

        /**
         * Flattens the nested sender into the event's top level, next to senderName and extra.
         * Null name, subtype, senderName, extra and timestamp are copied as null.
         */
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
     * sender reuses DeliverMessage.Sender, so its JSON subclass is chosen by the same type key. It
     * is non-null, so a typing event without a sender fails to parse.
     */
    @JsonClass(generateAdapter = true)
    internal class TypingStarted(
        override val id: String = UUID.randomUUID().toString(),
        val sender: DeliverMessage.Sender,
        val payload: Payload,
    ) : WsEventDto(id) {
        @JsonClass(generateAdapter = true)
        class Payload(
            @Json(name = "conversation_id") val conversationId: String,
            @Json(name = "timestamp") val timestamp: String?,
        )

        /**
         * sender is non-null, so this when covers the three sealed kinds and needs no null branch,
         * unlike DeliverMessage.toEvent. It maps to ChatEvent.DeliverMessage.Sender, not to the
         * MessageSender types that DeliverMessage.toEvent uses.
         */
        fun toEvent(): ChatEvent.TypingStarted {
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

    /**
     * This event tells that the specified message has been delivered.
     */
    @JsonClass(generateAdapter = true)
    internal class MessageDelivered(
        override val id: String = UUID.randomUUID().toString(),
        val payload: Payload,
    ) : WsEventDto(id = id) {
        /**
         * Copies the three payload values, and a null timestamp stays null.
         */
        fun toDomainEvent(): ChatEvent.MessageDelivered =
            ChatEvent.MessageDelivered(
                conversationId = payload.conversationId,
                timestamp = payload.timestamp,
                messageId = payload.messageId,
            )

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
         * A non-null conversation id always gives ConversationError, whatever the error code; only
         * when the conversation id is null does the error code choose a SessionError reason. For
         * example, conversation_id c1 with error_code identification-required gives
         * ConversationError with the reason whose value matches, or UNKNOWN when none does. The
         * same code without a conversation id gives SessionError IdentificationRequired.
         */
        fun toDomainEvent(): ChatEvent.ErrorEvent = when {
            payload.conversationId != null -> ChatEvent.ErrorEvent.ConversationError(
                conversationId = payload.conversationId,
                origin = payload.commandId,
                timestamp = payload.timestamp,
                reason = ChatEvent.ErrorEvent.ConversationError.ConversationErrorReason.values().find {
                    // An error code that no ConversationErrorReason value matches falls back to
                    // UNKNOWN and doesn't fail.
                    it.value == payload.errorCode
                } ?: ChatEvent.ErrorEvent.ConversationError.ConversationErrorReason.UNKNOWN,
            )

            else -> {
                // Maps each known error_code string to a session reason. Any code not listed here
                // becomes Unrecoverable.
                val reason = when (payload.errorCode) {
                    "identification-required" -> {
                        // kind is matched case-sensitively. Null or any other value, for example
                        // anonymous in lower case, falls back to ANONYMOUS.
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
                        ChatEvent.ErrorEvent.SessionError.SessionErrorReason.Disconnected
                    }
                    "form-submission-failed" -> {
                        // A null failedValidations list becomes an empty one, so
                        // FormSubmissionFailed then carries no entries. Each entry's type string
                        // is matched by value with UNKNOWN as the fallback, and its validation is
                        // converted the same way toValidations does it.
                        val validations = payload.failedValidations.orEmpty().map {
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
                        ChatEvent.ErrorEvent.SessionError.SessionErrorReason.Expired
                    }
                    else -> ChatEvent.ErrorEvent.SessionError.SessionErrorReason.Unrecoverable
                }

                // origin is the command_id of the rejected command in both branches. The timestamp
                // is required, so it is never null here.
                ChatEvent.ErrorEvent.SessionError(
                    origin = payload.commandId,
                    timestamp = payload.timestamp,
                    reason = reason,
                )
            }
        }

        /**
         * conversation_id and kind are nullable and steer the branches above. error_code,
         * command_id and timestamp are required.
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
         * Copies the message id, conversation id and timestamp, and a null timestamp stays null.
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
         * Carries only the timestamp. The event names no user, so the ban applies to whoever holds
         * this session.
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
         * Carries only the timestamp, which may be null.
         */
        fun toDomainEvent(): ChatEvent.UserUnbanned = ChatEvent.UserUnbanned(
            timestamp = payload.timestamp,
        )

        @JsonClass(generateAdapter = true)
        data class Payload(
            @Json(name = "timestamp") val timestamp: String?,
        )
    }

    /**
     * The classes from here on are nested in WsEventDto but don't extend it: payload shapes of the
     * older protocol (snake_case keys) with no newer event of the same name. AgentAssigned and
     * MessageDelivered of that protocol are left out, the events above stand for them.
     */
    @JsonClass(generateAdapter = true)
    data class NewConversation(val id: String, val subject: String)

    /**
     * rating is a Double, unlike the Int score of CustomerSatisfactionResponse. Both ids are
     * required.
     */
    @JsonClass(generateAdapter = true)
    data class SetCustomerSatisfaction(@Json(name = "conversation_id") val conversationId: String, @Json(name = "message_id") val messageId: String, val rating: Double)

    /**
     * WaitingQueue and MessageRead have no fields and no equality override. Two instances compare
     * by identity, unlike Sender.User.
     */
    @JsonClass(generateAdapter = true)
    class WaitingQueue

    /**
     * Holds only the conversation id under the snake_case key conversation_id.
     */
    @JsonClass(generateAdapter = true)
    class NoAgents(@Json(name = "conversation_id") val conversationId: String)

    @JsonClass(generateAdapter = true)
    class MessageRead

    /**
     * Holds only the conversation id. As a data class, two instances with the same id are equal.
     */
    @JsonClass(generateAdapter = true)
    data class TypingActivity(@Json(name = "conversation_id") val conversationId: String)

    /**
     * Holds only the conversation id under the key conversation_id. As a data class it compares by
     * value.
     */
    @JsonClass(generateAdapter = true)
    data class ConversationClosed(@Json(name = "conversation_id") val conversationId: String)
}
