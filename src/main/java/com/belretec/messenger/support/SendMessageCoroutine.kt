/*
 * Suspend block that emits a download request event for the given id and attachment; the
 * attachment must be a RemoteImageAttachment, or the cast throws ClassCastException.
 */
package com.belretec.messenger.support

import kotlinx.coroutines.CoroutineScope

internal class SendMessageCoroutine(
    private val id: String,
    private val attachmentItem: MessageAttachment,
    private val chatViewModel: ChatViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        chatViewModel.eventCollector.emit(UiEvent.AttachmentDownloadRequested(id, attachmentItem as MessageAttachment.RemoteImageAttachment))
    }
}
