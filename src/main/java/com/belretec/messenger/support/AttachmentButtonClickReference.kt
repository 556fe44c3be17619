/*
 * Wraps a ChatViewModel as a two-argument function that passes a string and a MessageAttachment on
 * to onAttachmentItemButtonClicked. The receiver is cast to ChatViewModel on every call.
 */
package com.belretec.messenger.support

import kotlin.jvm.internal.FunctionReferenceImpl

internal class AttachmentButtonClickReference(chatViewModel: Any) :
    FunctionReferenceImpl(
        2,
        chatViewModel,
        ChatViewModel::class.java,
        "onAttachmentItemButtonClicked",
        "onAttachmentItemButtonClicked(Ljava/lang/String;Lcom/belretec/entities/domain/MessageAttachment;)V",
        0,
    ),
    Function2<String, MessageAttachment, Unit> {
    override fun invoke(p1: String, p2: MessageAttachment) {
        (this.receiver as ChatViewModel).onAttachmentItemButtonClicked(p1, p2)
    }
}
