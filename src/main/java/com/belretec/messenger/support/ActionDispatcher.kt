/*
 * Ignores the clicked attachment and passes owner.item's message id and attachment to
 * onAttachmentClicked; item must be a ChatMessage.SendAttachment or the cast throws.
 */
package com.belretec.messenger.support

internal class ActionDispatcher(private val owner: AttachmentSender) :
    (MessageAttachment) -> Unit {
    override fun invoke(_ignored: MessageAttachment) {
        owner.onAttachmentClicked.invoke(
            (owner.item as ChatMessage.SendAttachment).messageId,
            (owner.item as ChatMessage.SendAttachment).attachment
        )
    }
}
