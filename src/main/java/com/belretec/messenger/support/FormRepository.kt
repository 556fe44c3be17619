/*
 * Fetches a form by id and language through FormsService and wraps the outcome in Result, so any
 * thrown error becomes a failure value instead of propagating.
 */
package com.belretec.messenger.support

import com.belretec.messenger.form.without.conversation.data.entity.FormDto
import com.belretec.messenger.form.without.conversation.data.network.FormsService

internal class FormRepository(
    private val formsService: FormsService
) {
    suspend fun fetchForm(formId: String, language: String): Result<FormDto> {
        return try {
            // The service takes the language first, then the form id.
            val formResponse = formsService.getForm(language, formId)
            Result.success(formResponse)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
