/*
 * Holds each form's field responses and invalid-response messages in memory and tracks file
 * uploads for FILES fields. An upload starts with requestUpload, which records a pending entry
 * under an id hashed from form id and field key and calls onAddOpenFile. addFile then appends the
 * chosen file, updateFile sets its upload status, and removeFile drops it and may cancel the
 * field's upload. After each file change the field's list is emitted on the form's SharedFlow,
 * which exists only once getFlow has been called.
 */
package com.belretec.messenger.support

import com.belretec.entities.domain.AttachmentInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class FormUploadStore(
    private val onAddOpenFile: (String) -> Unit,
    private val onCancelUpload: (String) -> Unit,
    private val onSubmitForm: (FormResponse) -> Unit,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Form id to field key to response; replaced wholesale by setForm and filled lazily by addFile
     * and setResponse.
     */
    private val responsesByForm: MutableMap<String, MutableMap<String, FieldResponse>> =
        mutableMapOf()
    private val invalidResponsesByForm: MutableMap<String, MutableMap<String, String>> =
        mutableMapOf()
    /**
     * Created by getFlow with no replay buffer, so emissions made while nobody collects are lost.
     */
    private val flowsByForm: MutableMap<String, MutableSharedFlow<Pair<String, List<FormFile>>>> =
        mutableMapOf()

    // Upload identifier -> (form id, field key) of the field waiting for a file
    private val pendingKeys = mutableMapOf<String, Pair<String, String>>()

    // Upload identifier -> number of added files still waiting for their update
    private val pendingCounts = mutableMapOf<String, Int>()

    internal fun getResponses(formId: String): Map<String, FieldResponse> {
        // toMap returns a copy, so callers get a snapshot that later changes to the store do not
        // alter.
        return responsesByForm[formId]?.toMap() ?: emptyMap()
    }

    internal fun submitForm(response: FormResponse) {
        onSubmitForm(response)
    }

    internal fun addFile(identifier: String, fileDetails: FileDetails?) {
        // Only ids registered by requestUpload and not yet cleared are accepted; a null
        // fileDetails clears the id, ending that pending upload without adding anything.
        if (!pendingKeys.containsKey(identifier)) {
            return
        }
        if (fileDetails == null) {
            pendingKeys.remove(identifier)
            pendingCounts.remove(identifier)
            return
        }
        val (formId, key) = pendingKeys.getValue(identifier)
        if (!responsesByForm.containsKey(formId)) {
            responsesByForm[formId] = mutableMapOf()
        }

        val responseMap = responsesByForm.getValue(formId)
        if (responseMap.containsKey(key)) {
            val files = responseMap.getValue(key).files.toMutableList()
            // A file whose documentUri is already in the field is ignored: no count increment and
            // no emission, so picking the same document twice leaves one entry.
            if (files.none { it.documentUri == fileDetails.documentUri }) {
                files.add(
                    FormFile(
                        fileDetails.name,
                        fileDetails.contentType,
                        fileDetails.size,
                        fileDetails.documentUri
                    )
                )
                responseMap[key] = FieldResponse(FormField.FieldType.FILES, null, files)
            } else {
                return
            }
        } else {
            val files = listOf(
                FormFile(
                    fileDetails.name,
                    fileDetails.contentType,
                    fileDetails.size,
                    fileDetails.documentUri
                )
            )
            responseMap[key] = FieldResponse(FormField.FieldType.FILES, null, files)
        }

        // Counts files added under this id so updateFile keeps the pending entry until each has
        // reported; two distinct files give 2, the first update leaves 1 and the second removes
        // the entry.
        pendingCounts[identifier] = (pendingCounts[identifier] ?: 0) + 1

        coroutineScope.launch {
            // The files are read when the coroutine runs, so the emitted list reflects any change
            // made to the field before then; nothing is emitted if getFlow was never called for
            // the form.
            flowsByForm[formId]?.emit(key to responseMap.getValue(key).files)
        }
    }

    internal fun updateFile(
        identifier: String,
        fileDetails: FileDetails,
        attachmentInfo: List<AttachmentInfo>,
        error: Throwable?
    ) {
        if (!pendingKeys.containsKey(identifier)) {
            return
        }
        val (formId, key) = pendingKeys.getValue(identifier)
        // The entry is removed once every file added under this identifier has had its update.
        val remaining = (pendingCounts[identifier] ?: 1) - 1
        if (remaining > 0) {
            pendingCounts[identifier] = remaining
        } else {
            pendingCounts.remove(identifier)
            pendingKeys.remove(identifier)
        }
        // The pending bookkeeping is already updated before these checks, so a vanished form or
        // field still uses up one expected update.
        if (!responsesByForm.containsKey(formId)) {
            return
        }

        val responseMap = responsesByForm.getValue(formId)
        if (!responseMap.containsKey(key)) {
            return
        }

        val att = attachmentInfo.firstOrNull()

        // Only the file with the same documentUri is rebuilt; name, type, size and URI are kept,
        // and the two values from the first attachment info are stored, empty when absent.
        val newFiles = responseMap.getValue(key).files.map {
            if (it.documentUri != fileDetails.documentUri) {
                it
            } else {
                FormFile(
                    it.name,
                    it.contentType,
                    it.size,
                    it.documentUri,
                    attachmentInfo.firstOrNull()?.a().orEmpty(),
                    att?.d().orEmpty(),
                    if (error != null) {
                        FormFile.UploadStatus.FailedToUpload
                    } else {
                        // Without an error the status is Uploaded only when both values from the
                        // first attachment info are non-empty; an empty attachment list or either
                        // value empty gives FailedToUpload.
                        if (att?.d()
                                .isNullOrEmpty() || attachmentInfo.firstOrNull()?.a().isNullOrEmpty()
                        ) {
                            FormFile.UploadStatus.FailedToUpload
                        } else {
                            FormFile.UploadStatus.Uploaded
                        }
                    },
                )
            }
        }
        responseMap[key] = FieldResponse(FormField.FieldType.FILES, null, newFiles)
        coroutineScope.launch {
            flowsByForm[formId]?.emit(key to responseMap.getValue(key).files)
        }
    }

    internal fun requestUpload(formId: String, key: String) {
        // The id is computed from form id and key alone, so repeated requests for one field share
        // one pending entry and count, and removeFile can find it again.
        val id = (formId + "-" + key).hash()
        pendingKeys[id] = formId to key
        onAddOpenFile(id)
    }

    internal fun setForm(
        formId: String,
        responses: Map<String, FieldResponse>,
        invalidResponses: Map<String, String>
    ) {
        responsesByForm[formId] = responses.toMutableMap()
        invalidResponsesByForm[formId] = invalidResponses.toMutableMap()
    }

    internal fun removeFile(formId: String, key: String, file: FormFile) {
        val uploadKey = (formId + "-" + key).hash()
        // Uploads are cancelled per field, so while another file of the field is still uploading
        // its pending entry is kept and nothing is cancelled.
        val othersUploading = responsesByForm[formId]?.get(key)?.files.orEmpty().any {
            // Removing file A while file B of the same field is Uploading keeps the pending entry
            // and skips onCancelUpload; if B is Uploaded or absent, both happen.
            it.documentUri != file.documentUri && it.status == FormFile.UploadStatus.Uploading
        }
        // Otherwise removed before the checks, so later addFile or updateFile calls for this
        // field are ignored even when the form or field is missing.
        if (!othersUploading) {
            pendingKeys.remove(uploadKey)
            pendingCounts.remove(uploadKey)
        }
        if (!responsesByForm.containsKey(formId)) {
            return
        }

        val responseMap = responsesByForm.getValue(formId)
        if (!responseMap.containsKey(key)) {
            return
        }

        val files = responseMap.getValue(key).files
        responseMap[key] =
            FieldResponse(
                FormField.FieldType.FILES,
                null,
                files.filter { it.documentUri != file.documentUri })
        if (!othersUploading) {
            onCancelUpload(uploadKey)
        }
        coroutineScope.launch {
            flowsByForm[formId]?.emit(key to responseMap.getValue(key).files)
        }
    }

    internal fun setResponse(
        formId: String,
        key: String,
        type: FormField.FieldType,
        textInput: String?,
        files: List<FormFile>
    ) {
        if (!responsesByForm.containsKey(formId)) {
            responsesByForm[formId] = mutableMapOf()
        }

        val responseMap = responsesByForm.getValue(formId)

        // Non-empty text wins and only type and text are passed; with no text, a non-empty file
        // list is stored as FILES whatever type says, and otherwise the given type is kept with an
        // empty string and no files.
        responseMap[key] = if (textInput.isNullOrEmpty()) {
            if (files.isNotEmpty()) {
                FieldResponse(FormField.FieldType.FILES, null, files)
            } else {
                FieldResponse(type, "", emptyList())
            }
        } else {
            FieldResponse(type, textInput)
        }
    }

    internal fun getInvalidResponses(formId: String): Map<String, String> {
        return invalidResponsesByForm[formId]?.toMap() ?: emptyMap()
    }

    internal fun getFlow(formId: String): SharedFlow<Pair<String, List<FormFile>>> {
        return if (flowsByForm.containsKey(formId)) {
            flowsByForm.getValue(formId).asSharedFlow()
        } else {
            val flow = MutableSharedFlow<Pair<String, List<FormFile>>>()
            flowsByForm[formId] = flow
            flow.asSharedFlow()
        }
    }

}
