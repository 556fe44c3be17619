package com.evleno.app.androidApp.ui.modules.settings

/**
 * Handles the content notifications switch: turning it on while notifications are disabled shows a
 * dialog and resets it, turning it off cancels the reminder, otherwise reminders are fetched.
 */
suspend fun ManageNotificationsActivity.observeNotificationsSwitch(
    isChecked: Boolean
) {
    if (isChecked && settingsViewModel.areNotificationsEnabled().not()) {
        showEnableNotificationsDialog()

        contentNotificationsSwitch.isChecked = false
        return
    } else if (!isChecked) {
        contentPushNotificationsViewModel.cancelReminder()
        return
    }
    contentPushNotificationsViewModel.getReminders()
}
