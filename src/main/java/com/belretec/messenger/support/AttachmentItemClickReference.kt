/*
 * Function object that passes a message id and attachment straight to the view model's
 * onAttachmentItemButtonClicked.
 */
package com.belretec.messenger.support

internal class AttachmentItemClickReference(private val receiver: ChatViewModel) :
    (String, MessageAttachment) -> Unit {
    override fun invoke(messageId: String, attachment: MessageAttachment) {
        receiver.onAttachmentItemButtonClicked(messageId, attachment)
    }
}
