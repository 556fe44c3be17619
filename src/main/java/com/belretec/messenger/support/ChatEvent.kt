/*
 * Defines the closed set of events a support chat passes around: session control (ping, identify,
 * start and end), conversation lifecycle, agent assignment, bans, errors, delivery receipts and
 * the message kinds. Every event carries an id and an optional timestamp, and most subtypes get
 * their id from the one-argument constructor, which draws a random UUID. Events tied to one
 * conversation also implement ConversationScoped and expose conversationId. Message subtypes and
 * session error reasons are Parcelable, mostly through @Parcelize, while MessageSource writes
 * itself by hand.
 */
package com.belretec.messenger.support

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.UUID

/**
 * Subtypes may override id and timestamp; readers always get the overriding property, not the
 * value passed to this constructor.
 */
sealed class ChatEvent(open val id: String, open val timestamp: String?) {

    /**
     * Each call draws a fresh random UUID, so two events built from equal arguments still get
     * different ids. Because id is not a primary-constructor property of these data classes, it
     * takes no part in their equals or hashCode, and copy() goes back through this constructor and
     * draws a new id.
     */
    constructor(timestamp: String?) : this(UUID.randomUUID().toString(), timestamp)

    data class Ping(override val timestamp: String? = null) : ChatEvent(timestamp)
    /**
     * Passes null up, but the overriding timestamp is what callers read, so the argument given
     * here is still returned.
     */
    data class StartConversation(
        val origin: String,
        val language: String?,
        override val timestamp: String? = null,
    ) : ChatEvent(null)
    data class EndConversation(
        val conversationId: String,
        override val timestamp: String? = null,
    ) : ChatEvent(null)
    /**
     * type picks how the user is identified: with no details, with a token, or with a claimed name
     * and email.
     */
    data class IdentifyMe(val type: IdentifyType) : ChatEvent(null) {

        // Verified and Claimed are data classes, so two values with equal token or equal name and
        // email compare equal.
        sealed class IdentifyType {
            object Anonymous : IdentifyType()
            data class Verified(val token: String) : IdentifyType()
            data class Claimed(val name: String, val email: String) : IdentifyType()
        }
    }
    /**
     * Uses the primary constructor, so no UUID is drawn and the id comes from the caller; as a
     * constructor property it also takes part in equals and copy.
     */
    data class Pong(override val id: String) : ChatEvent(id, null)

    data class ConversationStarted(
        override val conversationId: String,
        override val timestamp: String?,
        val organizationName: String,
    ) : ChatEvent(timestamp), ConversationScoped

    data class ConversationEnded(
        override val conversationId: String,
        override val timestamp: String?,
        val kind: EndKind,
    ) : ChatEvent(timestamp), ConversationScoped {
        /**
         * Each value string is the same as the constant's name.
         */
        enum class EndKind(val value: String) {
            NON_TERMINAL("NON_TERMINAL"),
            TERMINAL("TERMINAL")
        }
    }
    data class MessagingAllowed(
        override val conversationId: String,
        override val timestamp: String?,
    ) : ChatEvent(timestamp), ConversationScoped
    data class AgentAssignmentRequested(
        override val conversationId: String,
        override val timestamp: String?,
    ) : ChatEvent(timestamp), ConversationScoped
    /**
     * avatarUrl is optional; the other fields are required.
     */
    data class AgentAssigned(
        val agentId: String,
        val name: String,
        val avatarUrl: String?,
        override val timestamp: String?,
        override val conversationId: String,
    ) : ChatEvent(timestamp), ConversationScoped
    /**
     * Unlike most conversation events, timestamp is non-null here, so a timestamp must be
     * supplied.
     */
    data class AgentUnassigned(
        override val conversationId: String,
        override val timestamp: String,
        val agentId: String,
    ) : ChatEvent(timestamp), ConversationScoped
    data class MessagingDisallowed(
        override val conversationId: String,
        override val timestamp: String?,
    ) : ChatEvent(timestamp), ConversationScoped

    /**
     * Neither ban event implements ConversationScoped, so neither carries a conversationId.
     */
    data class UserBanned(override val timestamp: String?) : ChatEvent(timestamp)
    data class UserUnbanned(override val timestamp: String?) : ChatEvent(timestamp)

    /**
     * Requires a non-null timestamp, and both subtypes also carry a commandId.
     */
    sealed class ErrorEvent(timestamp: String) : ChatEvent(timestamp) {
        data class ConversationError(
            override val conversationId: String,
            override val timestamp: String,
            val commandId: String,
            val reason: ConversationErrorReason,
        ) : ErrorEvent(timestamp), ConversationScoped {
            /**
             * For FAILED_TO_DELIVER the value string differs from the constant name, so code that
             * maps strings to this enum must compare against value, not name.
             */
            enum class ConversationErrorReason(val value: String) {
                FAILED_TO_DELIVER("failed-to-deliver-message"),
                UNKNOWN(""),
            }
        }

        data class SessionError(
            val commandId: String,
            override val timestamp: String,
            val reason: SessionErrorReason,
        ) : ErrorEvent(timestamp) {

            sealed class SessionErrorReason : Parcelable {
                @Parcelize
                object Expired : SessionErrorReason()
                @Parcelize
                object Disconnected : SessionErrorReason()
                @Parcelize
                object Unrecoverable : SessionErrorReason()
                @Parcelize
                data class IdentificationRequired(val kind: IdentificationKind) : SessionErrorReason()
                /**
                 * Holds one entry per failed field; an empty list is accepted by the constructor.
                 */
                @Parcelize
                data class FormSubmissionFailed(
                    val failedValidations: List<FailedValidation>,
                ) : SessionErrorReason(), Parcelable {

                    @Parcelize
                    data class FailedValidation(
                        val type: ValidationFailureType,
                        val fieldId: String,
                        val validation: FieldValidation,
                    ) : Parcelable

                    enum class ValidationFailureType(val value: String) {
                        UNKNOWN("unknown"),
                        FORM_FIELD_SUBMISSION_VALIDATION_FAILED("form-field-submission-validation-failed"),
                    }
                }
            }
        }
    }

    // Message-related events
    data class MessageSeen(
        override val conversationId: String,
        override val timestamp: String?,
        val messageId: String,
    ) : ChatEvent(timestamp), ConversationScoped
    data class MessageDelivered(
        override val conversationId: String,
        override val timestamp: String?,
        val messageId: String,
    ) : ChatEvent(timestamp), ConversationScoped

    data class MessageSent(
        val messageId: String,
        override val timestamp: String,
        override val conversationId: String,
    ) : ChatEvent(timestamp), ConversationScoped

    data class FormSubmissionSuccessful(
        override val conversationId: String,
        override val timestamp: String?,
        val formId: String,
        val messageId: String,
    ) : ChatEvent(timestamp), ConversationScoped

    sealed class Message(
        open val messageId: String,
        open val sender: Sender,
        override val conversationId: String,
        override val timestamp: String?,
    ) : ChatEvent(timestamp), ConversationScoped, Parcelable {

        /**
         * sources may be null or a list; each MessageSource in it is written by that class's own
         * writeToParcel.
         */
        @Parcelize
        data class Text(
            override val messageId: String,
            override val conversationId: String,
            override val sender: Sender,
            override val timestamp: String?,
            val title: String?,
            val text: String,
            val contentType: String?,
            val sources: List<MessageSource>?,
            val subText: String?,
        ) : Message(messageId, sender, conversationId, timestamp)

        /**
         * size is a Long, so lengths beyond the Int range still fit.
         */
        @Parcelize
        data class Attachment(
            override val conversationId: String,
            override val messageId: String,
            override val sender: Sender,
            val url: String,
            val name: String,
            val contentType: String,
            val size: Long,
            val checksum: String,
            override val timestamp: String?,
        ) : Message(messageId, sender, conversationId, timestamp)

        /**
         * labels, preSubmit and formVersion are optional, while fields is a required, possibly
         * empty list.
         */
        @Parcelize
        data class FormRequest(
            override val conversationId: String,
            override val messageId: String,
            override val sender: Sender,
            override val timestamp: String?,

            val formId: String,
            val labels: FormData?,
            val fields: List<FormField>,
            val preSubmit: PreSubmitMessage?,
            val formVersion: Int?,
        ) : Message(messageId, sender, conversationId, timestamp)

        /**
         * fields maps string keys to FormSubmission values, and formVersion stays optional as on
         * FormRequest.
         */
        @Parcelize
        data class FormResponse(
            override val conversationId: String,
            override val messageId: String,
            override val sender: Sender,
            override val timestamp: String?,

            val formId: String,
            val replyToMessageWithId: String,
            val fields: Map<String, FormSubmission>,
            val formVersion: Int?,
        ) : Message(messageId, sender, conversationId, timestamp)

        /**
         * Passes null to Message, as ContactFormResponse and the menu, ChatInputResponse and
         * satisfaction types below also do; the overriding timestamp still returns the constructor
         * argument.
         */
        @Parcelize
        data class ContactFormRequest(
            override val conversationId: String,
            override val messageId: String,
            override val sender: Sender,
            override val timestamp: String?,
        ) : Message(messageId, sender, conversationId, null)

        @Parcelize
        data class ContactFormResponse(
            override val conversationId: String,
            override val messageId: String,
            override val sender: Sender,
            override val timestamp: String?,
            val replyToMessageWithId: String,
            val message: String,
            val email: String?,
            val name: String?,

        ) : Message(messageId, sender, conversationId, null)

        /**
         * horizontalAlignment and isBot are plain flags; options is a required, possibly empty
         * list of ChatMenuOption.
         */
        @Parcelize
        data class ChatMenuRequest(
            override val conversationId: String,
            override val messageId: String,
            override val sender: Sender,
            override val timestamp: String?,

            val title: String?,
            val message: String,
            val horizontalAlignment: Boolean,
            val options: List<ChatMenuOption>,
            val isBot: Boolean,
            val avatarUrl: String?,
        ) : Message(messageId, sender, conversationId, null)

        @Parcelize
        data class ChatMenuResponse(
            override val conversationId: String,
            override val messageId: String,
            override val sender: Sender,
            override val timestamp: String?,
            val replyToMessageWithId: String,
            val chosenOptionId: String,
        ) : Message(messageId, sender, conversationId, null)

        /**
         * Unlike the other request and response types here, this one forwards its timestamp to
         * Message.
         */
        @Parcelize
        data class ChatInputRequest(
            override val conversationId: String,
            override val messageId: String,
            override val sender: Sender,
            override val timestamp: String?,
            val message: String,
            val label: String,
            val placeholder: String?,
        ) : Message(messageId, sender, conversationId, timestamp)

        @Parcelize
        data class ChatInputResponse(
            override val conversationId: String,
            override val messageId: String,
            override val sender: Sender,
            override val timestamp: String?,
            val replyToMessageWithId: String,
            val answer: String,
        ) : Message(messageId, sender, conversationId, null)

        /**
         * Every text field is required and non-null, and only ratingType has a type defined
         * elsewhere.
         */
        @Parcelize
        data class CustomerSatisfactionRequest(
            override val conversationId: String,
            override val messageId: String,
            override val sender: Sender,
            override val timestamp: String?,
            val ratingType: RatingType,
            val ratingQuestion: String,
            val followUpQuestion: String,
            val inputFieldHint: String,
            val thankYouMessage: String,
        ) : Message(messageId, sender, conversationId, null)

        /**
         * score is a plain Int with no range check in this class, and comment may be null.
         */
        @Parcelize
        data class CustomerSatisfactionResponse(
            override val conversationId: String,
            override val messageId: String,
            override val sender: Sender,
            override val timestamp: String?,
            val replyToMessageWithId: String,
            val score: Int,
            val comment: String?,
        ) : Message(messageId, sender, conversationId, null)

        /**
         * Agent requires an id, System defaults both fields to null, and BotSender is a single
         * instance with no fields.
         */
        sealed class Sender : Parcelable {
            @Parcelize
            data class Agent(
                val id: String,
            ) : Sender()
            @Parcelize
            data class System(
                val id: String? = null,
                val subType: String? = null,
            ) : Sender()
            @Parcelize
            object BotSender : Sender()
        }

        data class MessageSource(
            val type: SourceType,
            val url: String,
            val title: String,
            val articleId: String,
            val companyId: String,
        ) : Parcelable {
            /**
             * Only the constant name is written to the parcel, so value plays no part in
             * parcelling.
             */
            enum class SourceType(val value: String) {
                ELEVIO("elevio"),
                UNKNOWN(""),
            }

            /**
             * Writes five strings in a fixed order: type name, url, title, articleId, companyId.
             * Adding a field means adding it at the same position in createFromParcel.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(type.name)
                parcel.writeString(url)
                parcel.writeString(title)
                parcel.writeString(articleId)
                parcel.writeString(companyId)
            }

            /**
             * Zero means no file descriptors are in the written content.
             */
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Android looks for a static CREATOR field, and naming the companion object CREATOR
             * gives the class that field.
             */
            companion object CREATOR : Parcelable.Creator<MessageSource> {
                /**
                 * Reads the strings back in write order. valueOf throws IllegalArgumentException
                 * for a name that is not a SourceType constant, and each !! throws if a null
                 * string is read.
                 */
                override fun createFromParcel(parcel: Parcel): MessageSource {
                    return MessageSource(
                        type = SourceType.valueOf(parcel.readString()!!),
                        url = parcel.readString()!!,
                        title = parcel.readString()!!,
                        articleId = parcel.readString()!!,
                        companyId = parcel.readString()!!,
                    )
                }

                /**
                 * Returns an array of the requested size with every slot null.
                 */
                override fun newArray(size: Int): Array<MessageSource?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Reuses Message.Sender, so typing can come from an agent, a system sender or the bot.
     */
    data class TypingStarted(
        val sender: Message.Sender,
        override val timestamp: String?,
        override val conversationId: String,
    ) : ChatEvent(timestamp), ConversationScoped

    /**
     * Only senderId and conversationId are required; type, subtype, name, avatar and timestamp may
     * all be null.
     */
    data class SenderJoined(
        val senderId: String,
        val senderType: String?,
        val senderSubType: String?,
        val senderName: String?,
        val avatarUrl: String?,
        override val timestamp: String?,
        override val conversationId: String,
    ) : ChatEvent(timestamp), ConversationScoped

    /**
     * Being an object, Reset draws its UUID once when first initialized, and every use shares that
     * id; its timestamp is always null.
     */
    object Reset : ChatEvent(null)
}
