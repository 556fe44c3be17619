/*
 * Handles a bottom sheet click by launching the request submission in the chat view model's scope
 * and then dismissing the dialog at once; the submission is not awaited and is not tied to the
 * dialog.
 */
package com.belretec.messenger.support

import android.view.View
import androidx.lifecycle.viewModelScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.launch

class SubmitRequestLambda(
    private val host: ChatFragment,
    private val request: ChatViewModel.Request,
    private val dialog: BottomSheetDialog,
) : (View) -> Unit {
    override fun invoke(view: View) {
        host.run {
            viewModel.run {
                viewModelScope.launch { viewModel.submitChatRequest(request) }
            }
        }
        dialog.dismiss()
    }
}
