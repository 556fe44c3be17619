/*
 * Posts an error snackbar to the chat view model's snackbar events when a form submission fails.
 */
package com.belretec.messenger.support

import com.belretec.messenger.R

class FormSubmitFailedSnackbar(
    private val viewModel: ChatViewModel
){

    suspend fun handle(){
        // The message slot is null here, unlike the success snackbar.
        viewModel.snackbarEvents().postValue(
            ChatViewModel.Snackbar(
                R.drawable.ic_dixa_snackbar_error,
                null,
                R.string.dixa_form_submit_failed_snackbar_text
            )
        )
    }
}
