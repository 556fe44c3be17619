/*
 * Collects the view model's error codes and shows each nonzero code as a negative ColorSnackbar
 * with the localized message text.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import kotlinx.coroutines.flow.collectLatest

suspend fun HomeSessionsFragment.observeErrorCodes() {
    viewModel.errorCode.collectLatest { newErrorCode ->
        if (newErrorCode != 0 && activity != null && context != null) {
            ColorSnackbar.makeNegative(
                    requireActivity(),
                    ErrorMessages.getText(requireContext(), newErrorCode),
                    10000L
                    )
                    .show()
        }
    }
}
