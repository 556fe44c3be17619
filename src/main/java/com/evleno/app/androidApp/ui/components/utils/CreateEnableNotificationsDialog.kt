/*
 * Returns a styled AlertDialog that setCancelable(false) keeps open on a back press or an outside
 * tap, so the user must pick one of the two buttons. The caller still has to call show().
 */
package com.evleno.app.androidApp.ui.components.utils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.evleno.app.androidApp.R

/**
 * Builds, without showing it, the dialog that asks the user to turn notifications on. The
 * positive button opens this app's notification settings; the negative button runs onCancel.
 */
fun createEnableNotificationsDialog(
    context: Context,
    message: String,
    onCancel: () -> Unit = {}
): AlertDialog =
    AlertDialog.Builder(context, R.style.DialogStyle)
        .setTitle(R.string.settings_meditation_reminder_dialog_title)
        .setMessage(message)
        .setPositiveButton(R.string.settings_meditation_reminder_dialog_enable_button) { _, _ ->
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                // EXTRA_APP_PACKAGE names the app whose notification page the settings screen
                // opens, and packageName points it at this app.
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
            context.startActivity(intent)
        }
        .setNegativeButton(R.string.settings_meditation_reminder_dialog_cancel_button) { _, _ ->
            onCancel()
        }
        .setCancelable(false)
        .create()
