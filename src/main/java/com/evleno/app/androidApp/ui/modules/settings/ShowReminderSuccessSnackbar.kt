/*
 * Shows a positive snackbar for 5000 ms when the action says a content reminder was set
 * successfully; every other action is ignored.
 */
package com.evleno.app.androidApp.ui.modules.settings

import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.ContentPushNotificationsViewModel

internal fun ManageNotificationsActivity.showReminderSuccessSnackbar(action: ContentPushNotificationsViewModel.Action) {
    if (action is ContentPushNotificationsViewModel.Action.UserSetReminderSuccessfully) {
        ColorSnackbar.makePositive(
            this,
            Platform().getString(SharedRes.strings.content_reminder_success_prompt),
            5000L
        ).show()
    }
}
