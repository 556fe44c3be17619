/*
 * Models every kind of row a chat view can show as one sealed hierarchy, so a `when` over
 * `ChatItem` can be exhaustive. Each subclass takes `messageId` and `timestamp` as its own
 * constructor properties and passes them up to the base class. Subclasses also implement marker
 * interfaces (`DeliverableMessage`, `TimestampedMessage`, `SeenMessage`, `RespondableMessage`)
 * that add delivery, visibility, seen and response fields. Every respondable item has a nested
 * sealed state that implements `ResponseState`. Instances are immutable data classes, so a change
 * is made by creating a copy.
 */
package com.belretec.messenger.ofs

/**
 * The base `timestamp` is nullable. Subclasses such as `Received`, `ChatMenu` and `ChatInput`
 * override it as a non-null `String`, which Kotlin allows for a `val`, so code holding those
 * subtypes can skip the null check.
 */
sealed class ChatItem(open val messageId: String, open val timestamp: String?) {
    /* Messages sent/received from the user */
    data class Send(
        override val messageId: String,
        override val deliveryState: DeliveryState,
        override val isMessageDetailsVisible: Boolean,
        override val timestamp: String?,
        val text: String,
        val isLast: Boolean
    ) : ChatItem(messageId, timestamp), DeliverableMessage

    /**
     * Has two status fields: `deliveryState` is the send status from `DeliverableMessage`, and
     * `downloadState` is a separate `DeliveryStatus` for the attachment.
     */
    data class SendAttachment(
        override val messageId: String,
        override val deliveryState: DeliveryState,
        override val isMessageDetailsVisible: Boolean,
        override val timestamp: String?,
        val attachment: Attachment,
        val downloadState: DeliveryStatus,
        val isLast: Boolean
    ) : ChatItem(messageId, timestamp), DeliverableMessage

    /**
     * Unlike `SendAttachment`, this is not a `DeliverableMessage`. It carries `isSeen` and a
     * non-null timestamp instead, and `agentInfo` may be null.
     */
    data class ReceivedAttachment(
        override val messageId: String,
        val timestampVisible: Boolean,
        override val timestamp: String,
        override val isSeen: Boolean,
        val attachment: Attachment,
        val downloadState: DeliveryStatus,
        val agentInfo: Sender?,
        val isBot: Boolean
    ) : ChatItem(messageId, timestamp), TimestampedMessage, SeenMessage

    data class Received(
        override val messageId: String,
        val timestampVisible: Boolean,
        override val timestamp: String,
        override val isSeen: Boolean,
        val title: String?,
        val text: String,
        val agentInfo: Sender?,
        val contentType: String?
    ) : ChatItem(messageId, timestamp), TimestampedMessage, SeenMessage

    /**
     * `sources` and `subText` are optional, so renderers must handle both absent and empty source
     * lists.
     */
    data class SystemReceived(
        override val messageId: String,
        override val timestamp: String,
        override val isSeen: Boolean,
        val timestampVisible: Boolean,
        val title: String?,
        val text: String,
        val id: String?,
        val subType: String?,
        val avatarUrl: String?,
        val contentType: String?,
        val sources: List<Message.ArticleSourceItem>?,
        val subText: String?,
    ) : ChatItem(messageId, timestamp), TimestampedMessage, SeenMessage

    /* Conversation events */
    data class AgentAssignmentRequested(
        override val messageId: String,
        override val timestamp: String?
    ) : ChatItem(messageId, timestamp)

    /**
     * `agentInfo` is non-null here, unlike the message types where the sender may be missing.
     */
    data class AgentJoinedChat(
        override val messageId: String,
        override val timestamp: String?,
        val agentInfo: Sender
    ) : ChatItem(messageId, timestamp)

    data class AgentLeftChat(
        override val messageId: String,
        override val timestamp: String?,
        val agentInfo: Sender
    ) : ChatItem(messageId, timestamp)

    /**
     * The id is always the fixed text "NewUnreadMessages". Because of this, two markers with the
     * same timestamp are equal under data-class equality, and any id-based lookup finds the same
     * key for every marker.
     */
    data class NewUnreadMessages(override val timestamp: String?) :
        ChatItem("NewUnreadMessages", timestamp)

    /**
     * The constructor order differs from the other events (`agentInfo` comes first), so positional
     * calls must follow this order.
     */
    data class TypingStarted(val agentInfo: Sender, override val messageId: String, override val timestamp: String?) :
        ChatItem(messageId, timestamp)


    /* Server messages */
    data class CustomerSatisfaction(
        override val messageId: String,
        override val responsesIds: List<String>,
        override val state: CustomerSatisfactionState,
        override val isSeen: Boolean,
        override val timestamp: String?,
        val ratingType: ChatHeader,
        val agentInfo: Sender,
        val ratingQuestion: String,
        val followUpQuestion: String,
        val inputFieldHint: String,
        val thankYouMessage: String
    ) :
        ChatItem(messageId, timestamp), RespondableMessage, TimestampedMessage {
        /**
         * `CustomerSatisfactionIdle` is a singleton. The other states record the chosen rating
         * `index`, and `Locked` and `CommentSent` also keep the comment text.
         */
        sealed class CustomerSatisfactionState : ResponseState {
            object CustomerSatisfactionIdle : CustomerSatisfactionState()
            data class Responded(val index: Int) : CustomerSatisfactionState()
            data class Locked(val index: Int, val comment: String) : CustomerSatisfactionState()
            data class CommentSent(val index: Int, val comment: String) : CustomerSatisfactionState()
        }
    }

    data class Form(
        override val messageId: String,
        override val timestamp: String?,
        override val isSeen: Boolean,
        override val responsesIds: List<String>,
        override val state: FormState,
        val labels: FormLabels?,
        val fields: List<FormField>,
        val preSubmit: ChatFooter?,
        val formId: String,
        val formVersion: Int?
    ) : ChatItem(messageId, timestamp), TimestampedMessage, RespondableMessage {
        /**
         * `FormIdle` and `FormSubmitting` hold no data. `Failure` keeps the entered responses
         * alongside `invalidInputs`, both keyed by `String`, so the form can be shown again with
         * its values and errors.
         */
        sealed class FormState : ResponseState {
            object FormIdle : FormState()
            object FormSubmitting : FormState()
            data class Failure(
                val responses: Map<String, FieldResponse>,
                val invalidInputs: Map<String, String>
            ) : FormState()

            data class Responded(val responses: Map<String, FieldResponse>) : FormState()
            data class Locked(val responses: Map<String, FieldResponse>) : FormState()
        }
    }

    /**
     * The supertype list names `RespondableMessage` before the class `ChatItem`. Kotlin accepts
     * supertypes in any order, so this does not change behaviour.
     */
    data class ContactForm(
        override val messageId: String,
        override val responsesIds: List<String>,
        override val timestamp: String?,
        override val state: ContactFormState,
        override val isSeen: Boolean
    ) : RespondableMessage, ChatItem(messageId, timestamp), TimestampedMessage {

        /**
         * `Responded` and `Locked` carry the same fields, and `email` and `name` may be null.
         */
        sealed class ContactFormState : ResponseState {
            object ContactFormIdle : ContactFormState()
            data class Responded(val message: String, val email: String?, val name: String?) :
                ContactFormState()

            data class Locked(val message: String, val email: String?, val name: String?) :
                ContactFormState()
        }
    }

    /**
     * `horizontalAlignment` is a layout flag for the `options` list.
     */
    data class ChatMenu(
        override val messageId: String,
        override val responsesIds: List<String>,
        override val timestamp: String,
        val timestampVisible: Boolean,
        override val state: ChatMenuState,
        override val isSeen: Boolean,
        val title: String?,
        val message: String,
        val horizontalAlignment: Boolean,
        val options: List<ChatOption>,
        val isBot: Boolean,
        val avatarUrl: String?
    ) : ChatItem(messageId, timestamp), RespondableMessage, TimestampedMessage, SeenMessage {
        /**
         * The choice is stored as `chosenOptionId`, not as a list index, so it stays valid if
         * `options` is reordered.
         */
        sealed class ChatMenuState : ResponseState {
            object ChatMenuExpired : ChatMenuState()
            object ChatMenuIdle : ChatMenuState()
            object ChatMenuDismissed : ChatMenuState()
            data class Locked(val chosenOptionId: String) : ChatMenuState()
            data class Responded(val chosenOptionId: String) : ChatMenuState()
        }
    }

    /**
     * Has a single free-text answer, with an optional `placeholder` next to the required `label`.
     */
    data class ChatInput(
        override val messageId: String,
        override val responsesIds: List<String>,
        override val timestamp: String,
        val timestampVisible: Boolean,
        override val state: ChatInputState,
        override val isSeen: Boolean,
        val message: String,
        val label: String,
        val placeholder: String?
    ) : ChatItem(messageId, timestamp), RespondableMessage, TimestampedMessage, SeenMessage {
        /**
         * `ChatInputSkipped` is an end state with no answer, while `Locked` and `Responded` keep
         * the answer text.
         */
        sealed class ChatInputState : ResponseState {
            object ChatInputExpired : ChatInputState()
            object ChatInputIdle : ChatInputState()
            object ChatInputSkipped : ChatInputState()
            data class Locked(val answer: String) : ChatInputState()
            data class Responded(val answer: String) : ChatInputState()
        }
    }
}
