/*
 * Turns a scheduled broadcast into a training reminder notification. The companion's
 * getPendingIntent packs a training's name, module name, training id and module id into extras on
 * an intent aimed at this receiver. It wraps that intent as a broadcast PendingIntent for the
 * caller to schedule. When the broadcast arrives, onReceive reads the extras back and makes sure
 * the channel exists on Android O and later. It then posts a notification whose tap opens the
 * trainings screen with that training's program entry on top.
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
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.trainings.ProgramEntryActivity
import com.evleno.app.androidApp.ui.trainings.TrainingsActivity

class TrainingReminderReceiver: BroadcastReceiver() {

    companion object {
        /**
         * Extra keys written by getPendingIntent and read back by onReceive; both sides depend on
         * these same constants.
         */
        private const val KEY_NAME = "name"
        private const val KEY_MODULE_NAME = "moduleName"
        private const val KEY_TRAINING_ID = "trainingId"
        private const val KEY_MODULE_ID = "moduleId"

        private const val NOTIFICATION_CHANNEL_NAME = "Trainings"
        /**
         * Unlike the other constants this one is not private, so code outside this class can refer
         * to the same channel id.
         */
        const val NOTIFICATION_CHANNEL_ID = "com.evleno.TRAININGS"
        /**
         * A fixed id, so each new reminder replaces any reminder notification still showing
         * instead of stacking beside it.
         */
        private const val NOTIFICATION_ID = 1000001

        fun getPendingIntent(context: Context,
                             name: String,
                             moduleName: String,
                             trainingId: String,
                             moduleId: String): PendingIntent {

            val intent = Intent(context, TrainingReminderReceiver::class.java).apply {
                putExtra(KEY_NAME, name)
                putExtra(KEY_MODULE_NAME, moduleName)
                putExtra(KEY_TRAINING_ID, trainingId)
                putExtra(KEY_MODULE_ID, moduleId)
            }

            // Request code 0 with the same target component means repeated calls resolve to one
            // PendingIntent. FLAG_UPDATE_CURRENT overwrites its extras with the latest training,
            // and FLAG_IMMUTABLE stops whoever holds it from altering them.
            return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

    }

    override fun onReceive(context: Context, intent: Intent) {
        // Missing extras fall back to empty strings, so the title and body still format.
        val name = intent.getStringExtra(KEY_NAME) ?: ""
        val moduleName = intent.getStringExtra(KEY_MODULE_NAME) ?: ""
        val trainingId = intent.getStringExtra(KEY_TRAINING_ID) ?: ""
        @Suppress("UNUSED_VARIABLE")
        val moduleId = intent.getStringExtra(KEY_MODULE_ID)

        // Notification channels only exist from API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context)
        }

        // The stack places the trainings list beneath the program entry screen, so pressing Back
        // from the entry lands on the list rather than leaving the app.
        val taskStackBuilder = TaskStackBuilder.create(context).apply {
            addNextIntentWithParentStack(TrainingsActivity.getNewTaskIntent(context))
            addNextIntentWithParentStack(ProgramEntryActivity.getIntent(context, trainingId))
        }
        val pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val title = context.getString(R.string.settings_training_reminder_notification_title, name)
        val text = context.getString(R.string.settings_training_reminder_notification_body, moduleName)

        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(text)
            )
            .setSmallIcon(R.drawable.icon_toolkit_off)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(NOTIFICATION_ID, builder.build())

    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context): String {
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        return NOTIFICATION_CHANNEL_ID
    }

}
