/*
 * Applies the push-notifications switch: unchecking disables at once, while checking enables only
 * if notifications are allowed.
 */
package com.evleno.app.androidApp.ui.modules.settings

internal suspend fun ManageNotificationsActivity.updatePushNotifications(isChecked: Boolean) {

    if (!isChecked) {
        viewModel.disablePushNotifications()
        return
    }

    val notificationsAreEnabled: Boolean = settingsViewModel.areNotificationsEnabled()
    if (!notificationsAreEnabled) {
        showEnableNotificationsDialog()
        // Turning the switch back off keeps it from showing on while notifications are still not
        // enabled.
        sessionNotificationsSwitch.isChecked = false
        return
    }

    viewModel.enablePushNotifications()
}
