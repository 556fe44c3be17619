/*
 * Shows a negative snackbar for each non-zero error code that the content-push view model emits,
 * while the calling coroutine keeps collecting.
 */
package com.evleno.app.androidApp.ui.modules.settings

import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ManageNotificationsActivity.observeContentPushError() {
    contentPushNotificationsViewModel.error.collectLatest { error ->
        error?.let {
            // Null and zero codes are skipped; any other code is turned into text by ErrorMessages
            // and shown for 5000 ms.
            if (it != 0) {
                ColorSnackbar.makeNegative(
                    this,
                    ErrorMessages.getText(this, it),
                    5000L,
                ).show()
            }
        }
    }
}
