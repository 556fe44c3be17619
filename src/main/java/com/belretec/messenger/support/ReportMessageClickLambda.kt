/*
 * Reports the stored message from the chat's bottom sheet: it launches reportMessage in the view
 * model's scope, then dismisses the sheet without waiting for the report to finish.
 */
package com.belretec.messenger.support

import android.view.View
import androidx.lifecycle.viewModelScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.launch

internal class ReportMessageClickLambda(
    private val host: ChatFragment,
    private val messageId: String,
    private val dialog: BottomSheetDialog) : Function1<View, Unit> {

    override fun invoke(it: View) {
        val viewModel = host.viewModel
        viewModel.viewModelScope.launch {
            reportMessage(viewModel, messageId)
        }
        dialog.dismiss()
    }
}
