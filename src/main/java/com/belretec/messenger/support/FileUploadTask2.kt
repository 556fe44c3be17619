package com.belretec.messenger.support

import com.belretec.entities.domain.AttachmentInfo

// Turns the picked file into an attachment and hands it to the uploader; on failure the uploader gets an empty list and the error.
internal suspend fun uploadFile(
    viewModel: FormUploadViewModel,
    fileData: FileDetails,
    uploadId: String,
) {
    // Any exception while building the attachment or uploading is logged here rather than thrown.
    try {
        val attachments = listOf(AttachmentInfo(fileData.name, fileData.documentUri.toString(), "123456789", fileData.size))
        viewModel.uploader.upload(uploadId, fileData, attachments, null)
    } catch (exc: Exception) {
        Logger2.log("Failed to upload file", null, exc, 2)

        // The uploader is still called on failure, with no attachments and the caught exception.
        viewModel.uploader.upload(uploadId, fileData, listOf(), exc)
    }
}
