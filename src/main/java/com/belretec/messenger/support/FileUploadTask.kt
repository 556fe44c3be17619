/*
 * Uploads one file for a conversation and always reports the outcome to the attachment repository.
 */
package com.belretec.messenger.support

internal suspend fun ChatViewModel.uploadFile(file: FileDetails, conversationId: String) {
    try {
        val result = eventCollector.collectFiles(file)
        attachmentRepository.onUploadResult(conversationId, file, result, null)
    } catch (e: Exception) {
        log("Failed to upload file", throwable = e)
        // On any Exception, the repository gets an empty result list plus the error instead of
        // collected results.
        attachmentRepository.onUploadResult(
            conversationId,
            file,
            emptyList(),
            e,
        )
    }
}
