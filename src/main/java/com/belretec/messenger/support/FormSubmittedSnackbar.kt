/*
 * Posts a success snackbar for a submitted form, carrying the given message alongside the fixed
 * text resource.
 */
package com.belretec.messenger.support

import com.belretec.messenger.R

class FormSubmittedSnackbar(
    private val viewModel: ChatViewModel,
    private val message: String
){

    /**
     * Declared suspend, but the body only posts a value.
     */
    suspend fun handle(){
        viewModel.snackbarEvents().postValue(
            ChatViewModel.Snackbar(
                R.drawable.ic_dixa_snackbar_success,
                message,
                R.string.dixa_form_submitted_snackbar_text
            )
        )
    }
}
