/*
 * One file attached to a form: name, type, size and uri are fixed, while checksum, url, error and
 * status are mutable, starting null or Uploading.
 */
package com.belretec.messenger.support

import android.net.Uri

data class FormFile(
    val name: String,
    val contentType: String,
    val size: Long,
    val documentUri: Uri? = null,
    var checksum: String? = null,
    var url: String? = null,
    var errorMessage: String? = null,
    var status: UploadStatus = UploadStatus.Uploading,
) {
    enum class UploadStatus {
        Uploading,
        Uploaded,
        FailedToUpload,
    }
}
