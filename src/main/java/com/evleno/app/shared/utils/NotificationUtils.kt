/*
 * Declares suspend operations for the device token, reminders per type at a local time of day,
 * notification-enabled checks, and restoring alarms after reboot.
 */
package com.evleno.app.shared.utils

import com.evleno.app.shared.viewModel.data.reminders.ReminderType
import kotlinx.datetime.LocalTime

interface NotificationUtils {
    suspend fun requestToken()
    suspend fun tokenRequested(): Boolean
    suspend fun getDeviceToken(): String?
    suspend fun deleteToken()
    suspend fun setReminder(type: ReminderType, time: LocalTime)
    suspend fun getReminder(type: ReminderType): LocalTime?
    suspend fun cancelReminder(type: ReminderType)
    suspend fun areNotificationsEnabled(): Boolean
    suspend fun areMeditationNotificationsEnabled(): Boolean

    suspend fun resetAlarmsAfterReboot()
}
