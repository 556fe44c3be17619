/*
 * Deletes the stored message from the chat's bottom sheet: it launches deleteMessage in the view
 * model's scope, then dismisses the sheet without waiting for the deletion to finish.
 */
package com.belretec.messenger.support

import android.view.View
import androidx.lifecycle.viewModelScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.launch

internal class DeleteMessageClickLambda(
    private val host: ChatFragment,
    private val messageId: String,
    private val dialog: BottomSheetDialog) : Function1<View, Unit> {

    override fun invoke(it: View) {
        val viewModel = host.viewModel
        viewModel.viewModelScope.launch {
            deleteMessage(viewModel, messageId)
        }
        dialog.dismiss()
    }
}
