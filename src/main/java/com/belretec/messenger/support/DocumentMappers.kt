/*
 * Extension functions turn a FileDetailsSource into either a local outgoing chat message for
 * display or an attachment ChatEvent that carries an uploaded file's URL. The File variants read
 * name, content type, size and URI from fileDetails, while the Text variant passes its text
 * through.
 */
package com.belretec.messenger.support

fun FileDetailsSource.File.toFileMessage(
    checksum: String,
    deliveryState: MessageStatus
): ChatMessage.SendAttachment {
    val details = fileDetails
    // This MIME type is matched case-insensitively against each ContentType2 entry's contentType
    // below, and a type with no matching entry becomes UNKNOWN.
    val mimeType = details.contentType
    return ChatMessage.SendAttachment(
        id,
        deliveryState,
        false,
        null,
        MessageAttachment.LocalImageAttachment(
            details.fileName,
            ContentType2.values().firstOrNull { it.contentType.equals(mimeType, true) }
                ?: ContentType2.UNKNOWN,
            details.size,
            checksum,
            details.documentUri.toString()
        ),
        DeliveryStatus.NOT_STARTED,
        true
    )
}

fun FileDetailsSource.Text.toTextMessage(deliveryState: MessageStatus): ChatMessage.Send {
    return ChatMessage.Send(
        id,
        deliveryState,
        false,
        null,
        text,
        true
    )
}

fun FileDetailsSource.File.toFileUpload(
    conversationId: String,
    url: String,
    checksum: String
): ChatEvent {
    val details = fileDetails
    // The sender is fixed to BotSender, and the last field is always null here.
    return ChatEvent.Message.AttachmentMessage(
        conversationId,
        id,
        ChatEvent.Message.Sender.BotSender,
        url,
        details.fileName,
        details.contentType,
        details.size,
        checksum,
        null
    )
}
