/*
 * Defines the closed set of UI events, so a when over UiEvent can cover every case without an else
 * branch. Reply events pair a responseId with the replyToMessageId of the message being answered,
 * while message-level events carry only a messageId.
 */
package com.belretec.messenger.support

internal sealed class UiEvent {

    /**
     * Singleton event with no payload.
     */
    object NoopEvent : UiEvent()

    data class CustomerSatisfactionResponseSubmitted(
        val responseId: String,
        val replyToMessageId: String,
        val score: Int,
        val comment: String?
    ) : UiEvent()

    /**
     * Carries the form definition and its responses together; formVersion, labels and preSubmit
     * may be null, and responses is keyed by String.
     */
    data class FormResponseSubmitted(
        val formId: String,
        val formVersion: Int?,
        val responseId: String,
        val replyToMessageId: String,
        val labels: FormData?,
        val fields: List<FormField>,
        val responses: Map<String, FieldResponse>,
        val preSubmit: PreSubmitMessage?
    ) : UiEvent()

    data class FormResponseAccepted(
        val replyToMessageId: String,
        val responseId: String,
        val formId: String,
        val responses: Map<String, FieldResponse>
    ) : UiEvent()

    data class ContactFormResponseSubmitted(
        val responseId: String,
        val replyToMessageId: String,
        val message: String,
        val email: String?,
        val name: String?
    ) : UiEvent()

    /**
     * Each pair in failedValidations holds a String and an optional String, and the submitted
     * responses travel with it.
     */
    data class FormValidationFailed(
        val replyToMessageId: String,
        val responseId: String,
        val failedValidations: List<Pair<String, String?>>,
        val responses: Map<String, FieldResponse>
    ) : UiEvent()

    data class ChatInputResponseSubmitted(
        val responseId: String,
        val replyToMessageId: String,
        val answer: String
    ) : UiEvent()

    data class ChatMenuResponseSubmitted(
        val responseId: String,
        val replyToMessageId: String,
        val chosenOptionId: String
    ) : UiEvent()

    data class MessageClicked(val messageId: String) : UiEvent()

    data class MessageRetryRequested(val messageId: String) : UiEvent()

    data class MessageRemoveRequested(val messageId: String) : UiEvent()

    /**
     * Carries the whole remote image attachment, not just an id, along with the id of the message
     * that holds it.
     */
    data class AttachmentDownloadRequested(
        val messageId: String,
        val attachment: MessageAttachment.RemoteImageAttachment
    ) : UiEvent()
}
