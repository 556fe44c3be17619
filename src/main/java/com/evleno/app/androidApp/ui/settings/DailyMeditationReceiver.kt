/*
 * Posts the daily meditation reminder when its broadcast arrives, and records a dismissal when the
 * reminder is swiped away. The display and delete PendingIntents built in the companion both
 * target this receiver with request code 0. They stay distinct because their actions differ.
 * onReceive branches on that action: "delete" goes to the view model, and every other action,
 * including a null one, builds and posts the notification. The notification carries the delete
 * PendingIntent, so dismissing it loops back into this receiver.
 */
package com.evleno.app.androidApp.ui.settings

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.HomeActivity
import com.evleno.app.shared.viewModel.MeditationViewModel
import kotlin.random.Random

/**
 * Handles daily meditation reminder notifications
 */
class DailyMeditationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            DELETE_ACTION -> {
                // the notification was dismissed
                MeditationViewModel().meditationReminderDismissed()
            }
            else -> {
                // Channels exist only from Android O on. Re-creating an existing channel keeps the
                // user's settings for it, so doing this on every broadcast is harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannel(context)
                }

                // open Home with its parent stack when the notification is tapped
                val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
                // The true flag is passed to HomeActivity.getNewTaskIntent as given. Building with
                // the parent stack lets Back from Home follow the declared parent chain.
                stackBuilder.addNextIntentWithParentStack(HomeActivity.getNewTaskIntent(context, true))
                val pendingIntent = stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

                // The upper bound of nextInt is exclusive, so with five resources the index is 0
                // to 4. A roll of 3 picks body_4.
                val messageBody = context.getString(messageBodyResources[Random.nextInt(0, messageBodyResources.size)])
                // BigTextStyle repeats the body so that long messages expand instead of being cut
                // to one line.
                val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.settings_meditation_reminder_notification_title))
                    .setContentText(messageBody)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setSmallIcon(R.drawable.icon_toolkit_off)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setDeleteIntent(getPendingDeleteIntent(context))
                with(NotificationManagerCompat.from(context)) {
                    // The fixed NOTIFICATION_ID means a new reminder replaces any earlier one that
                    // is still showing, rather than stacking.
                    notify(NOTIFICATION_ID, builder.build())
                }
            }
        }
    }

    /**
     * Returns the channel ID that the builder in onReceive already uses by constant.
     */
    private fun createNotificationChannel(context: Context): String {
        val name = NOTIFICATION_CHANNEL_NAME
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance)
        // VISIBILITY_PRIVATE hides the message text on a secure lock screen.
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        return NOTIFICATION_CHANNEL_ID
    }

    companion object {
        private const val DISPLAY_ACTION = "display"
        private const val DELETE_ACTION = "delete"
        /**
         * This is public because the settings screen deep-links to this channel's system settings
         * page.
         */
        const val NOTIFICATION_CHANNEL_ID = "com.evleno.DAILY_MEDITATION"
        private const val NOTIFICATION_CHANNEL_NAME = "Daily Meditation"
        private const val NOTIFICATION_ID = 1000001
        /**
         * Gives the scheduler the broadcast that makes onReceive post the reminder.
         * FLAG_UPDATE_CURRENT reuses the same PendingIntent identity on each call instead of
         * creating a new one.
         */
        fun getPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, DailyMeditationReceiver::class.java).apply {
                action = DISPLAY_ACTION
            }
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * Attached as the notification's delete intent. A swipe-away then reaches the
         * DELETE_ACTION branch, while a tap does not, because auto-cancel does not fire the delete
         * intent.
         */
        fun getPendingDeleteIntent(context: Context): PendingIntent {
            val intent = Intent(context, DailyMeditationReceiver::class.java).apply {
                action = DELETE_ACTION
            }
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        private val messageBodyResources = arrayOf(
            R.string.settings_meditation_reminder_notification_body_1,
            R.string.settings_meditation_reminder_notification_body_2,
            R.string.settings_meditation_reminder_notification_body_3,
            R.string.settings_meditation_reminder_notification_body_4,
            R.string.settings_meditation_reminder_notification_body_5
        )
    }
}
