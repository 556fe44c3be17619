/*
 * Implements the shared notification interface on Android. It reports whether app notifications
 * and the daily meditation channel are enabled, and it obtains, deletes or re-requests the
 * Firebase messaging token. It also arms and cancels daily repeating alarms for each reminder
 * type. setReminder picks a per-type method, which gets the receiver's PendingIntent and hands it
 * to scheduleAlarm; that method arms the alarm and then stores the time string in
 * PreferencesRepository. getReminder, cancelReminder and resetAlarmsAfterReboot read or clear
 * those stored strings, which is how alarms are rebuilt after a reboot.
 */
package com.evleno.app.androidApp.utils.notifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.evleno.app.androidApp.ui.modules.settings.LocalRemindersBroadcastReceiver
import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.di.AppModule
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.viewModel.data.reminders.ReminderType
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import org.kodein.di.instance

class AndroidNotificationUtils : NotificationUtils {

    /**
     * Read when the object is built, so AppModule.appContext must already be set before this class
     * is created.
     */
    private val applicationContext: Context = AppModule.appContext
    /**
     * The logger and repository are resolved lazily from the Kodein container on first access, not
     * at construction.
     */
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val preferencesRepository: PreferencesRepository by GlobalInjector.container.di.instance()
    private val alarmManager: AlarmManager =
        applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    override suspend fun areNotificationsEnabled(): Boolean {
        return NotificationManagerCompat.from(AppModule.appContext).areNotificationsEnabled()
    }

    override suspend fun areMeditationNotificationsEnabled(): Boolean {
        val notificationManager = NotificationManagerCompat.from(AppModule.appContext)
        if (!notificationManager.areNotificationsEnabled()) return false
        val meditationChannel = notificationManager.getNotificationChannel(LocalRemindersBroadcastReceiver.NOTIFICATION_DAILY_MEDITATION_CHANNEL_ID)
        // Once app-wide notifications are on, a channel that does not exist yet still counts as
        // enabled; only a channel set to IMPORTANCE_NONE turns meditation reminders off.
        return meditationChannel == null || meditationChannel.importance != NotificationManager.IMPORTANCE_NONE
    }

    override suspend fun tokenRequested(): Boolean {
        return FirebaseMessaging.getInstance().isAutoInitEnabled
    }

    override suspend fun getDeviceToken(): String? {
        return withContext(Dispatchers.IO) {
            // Turns the Firebase Task callback into a suspend result. A failed task resumes with
            // null instead of throwing, so callers get null for any token error.
            suspendCancellableCoroutine { continuation ->
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        continuation.resume(null)
                        return@addOnCompleteListener
                    }
                    continuation.resume(task.result)
                }
            }
        }
    }

    override suspend fun setReminder(type: ReminderType, time: LocalTime) {
        when (type) {
            is ReminderType.DailyMeditation -> setDailyMeditation(type, time)
            is ReminderType.MoodJournal -> setMoodJournal(type, time)
        }
    }

    private fun setDailyMeditation(type: ReminderType, time: LocalTime) {
        // scheduleAlarm catches its own exceptions, so this catch only sees failures from
        // getPendingIntent.
        try {
            val pendingIntent = LocalRemindersBroadcastReceiver.getPendingIntent(applicationContext, ReminderType.DailyMeditation)
            scheduleAlarm(type, pendingIntent, time)
        } catch (e: Exception) {
            logger.error("AndroidNotificationsUtils: Error saving reminder time for daily", e)
        }
    }

    private fun setMoodJournal(type: ReminderType, time: LocalTime) {
        try {
            val pendingIntent = LocalRemindersBroadcastReceiver.getPendingIntent(applicationContext, ReminderType.MoodJournal)
            scheduleAlarm(type, pendingIntent, time)
        } catch (e: Exception) {
            logger.error("AndroidNotificationsUtils: Error saving reminder time for mood journal", e)
        }
    }

    private fun scheduleAlarm(
        type: ReminderType,
        pendingIntent: PendingIntent,
        time: LocalTime
    ) {
        try {
            val currentTime = Clock.System.now().toLocalDateTime(
                TimeZone
                    .currentSystemDefault()
            )
            // Combines today's local date with the requested wall-clock time to get the first
            // candidate trigger.
            val scheduledTime = LocalDateTime(currentTime.date, time)
            // Example: at 21:30 with time 08:00, today's 08:00 is already past, so the first
            // trigger moves 24 hours ahead to tomorrow 08:00. At 07:00 it stays today, and an
            // exactly equal time also stays today.
            val triggerTime = if (currentTime > scheduledTime) {
                scheduledTime.toInstant(TimeZone.currentSystemDefault())
                    .plus(1.toDuration(DurationUnit.DAYS))
                    .toLocalDateTime(TimeZone.currentSystemDefault())
            } else {
                scheduledTime
            }
            val triggerMillis = triggerTime.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()

            // Wakes the device and repeats every 86400000 ms (24 hours). On newer Android versions
            // the system may deliver setRepeating alarms inexactly.
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                triggerMillis,
                86400000L,
                pendingIntent
            )
            // The time is stored only after the alarm is armed, so if scheduling throws, the
            // previously stored time stays as it was.
            preferencesRepository.setReminder(type.value(), time.toString())
        } catch (e: Exception) {
            logger.error("AndroidNotificationsUtils: Error scheduling reminder", e)
        }
    }

    override suspend fun getReminder(type: ReminderType): LocalTime? {
        return try {
            // Returns null whenever app notifications are off, even if a time is stored. A stored
            // string that LocalTime.parse rejects is logged and also gives null.
            if (areNotificationsEnabled()) preferencesRepository.getReminder(type.value())
                ?.let { LocalTime.parse(it) }
            else null
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not swallowed by the general catch below; on
            // the JVM, kotlinx's CancellationException is this same type.
            throw e
        } catch (e: Exception) {
            logger.error("Error on getting reminder ${type.value()}", e)
            null
        }
    }

    private fun getIntentFlag() =
        if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT

    private fun isReminderSet(type: ReminderType): Boolean {
        return LocalRemindersBroadcastReceiver.getPendingIntentForIsSet(applicationContext, type) != null
    }

    override suspend fun cancelReminder(type: ReminderType) {
        try {
            val pendingIntent =
                LocalRemindersBroadcastReceiver.getPendingIntent(applicationContext, type)
            // Cancels the scheduled alarm and then the PendingIntent itself. Removing the stored
            // time afterwards stops resetAlarmsAfterReboot from recreating it.
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
            preferencesRepository.cancelReminder(type.value())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error("Error on canceling reminder ${type.value()}", e)
        }
    }

    override suspend fun deleteToken() {
        withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<Unit> {
                // Auto-init is turned off first so Firebase does not generate a new token. The
                // coroutine resumes right away without waiting for the deletion Task to finish.
                FirebaseMessaging.getInstance().isAutoInitEnabled = false
                FirebaseMessaging.getInstance().deleteToken()
                it.resume(Unit)
            }
        }
    }

    override suspend fun requestToken() {
        withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<Unit> {
                FirebaseMessaging.getInstance().isAutoInitEnabled = true
                // Reading the token property starts a fetch that is not awaited here;
                // getDeviceToken is the call that waits for the value.
                FirebaseMessaging.getInstance().token
                it.resume(Unit)
            }
        }
    }

    override suspend fun resetAlarmsAfterReboot() {
        // All stored times are collected before any rescheduling starts. Types with no stored
        // string are skipped.
        val savedReminderTimes = mutableListOf<Pair<ReminderType, LocalTime>>()

        for (type in ReminderType.all) {
            val savedTimeStr = preferencesRepository.getReminder(type.value())
            if (savedTimeStr != null) {
                savedReminderTimes.add(type to LocalTime.parse(savedTimeStr))
            }
        }

        // Each reschedule works out the next trigger from the current time and writes the same
        // time string back to preferences.
        savedReminderTimes.forEach { (reminderType, time) ->
            if (reminderType == ReminderType.DailyMeditation) {
                setReminder(ReminderType.DailyMeditation, time)
            } else if (reminderType == ReminderType.MoodJournal) {
                setReminder(ReminderType.MoodJournal, time)
            }
        }
    }
}
