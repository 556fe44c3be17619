/*
 * Shows the app's local reminder notifications when scheduled broadcasts arrive. The companion
 * builds the broadcast PendingIntents that target this receiver: one that displays a reminder, one
 * that looks up whether a reminder is scheduled, and one fired when a notification is dismissed.
 * When a display broadcast arrives, onReceive reads the type extra and calls the matching builder.
 * Each builder first registers its channel and takes the returned channel id, then builds a task
 * back stack for the tap action and posts the notification under a fixed id.
 */
package com.evleno.app.androidApp.ui.modules.settings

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
import com.evleno.app.androidApp.ui.modules.home.view.HomeActivity
import com.evleno.app.androidApp.ui.modules.mood.view.MoodFlowActivity
import com.evleno.app.androidApp.ui.modules.mood.view.MoodJournalActivity
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.viewModel.data.reminders.ReminderType

import org.kodein.di.instance

class LocalRemindersBroadcastReceiver : BroadcastReceiver() {

    private val logger: Logger by GlobalInjector.container.di.instance()

    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        // The extra is null when absent, and a null or unrecognised value matches neither branch
        // below, so nothing is posted.
        val type = intent.getStringExtra(TYPE_KEY)

        when (intent.action) {
            DELETE_ACTION -> {
                // there is currently nothing to do here.
            }

            else -> {
                // Compared against the same value() string that getPendingIntent writes into the
                // extra, so both sides must use the same encoding.
                if (type == ReminderType.DailyMeditation.value()) {
                    createDailyMeditationNotification(
                        context,
                    )
                } else if (type == ReminderType.MoodJournal.value()) {
                    createMoodJournalNotification(
                        context,
                    )
                }
            }
        }
    }

    private fun createDailyMeditationNotification(
        context: Context,
    ) {
        // The channel is registered before the builder is created, and the builder is given the
        // returned id.
        val id =
            createNotificationChannel(
                context,
                ReminderType.DailyMeditation,
            )

        // Create the intent we want to launch, which is the Home Activity.
        // However we want it to be on top of the back Stack with the `TaskStackBuilder`.
        val taskStackBuilder = TaskStackBuilder.create(context)
        // Adds HomeActivity preceded by its declared parent activities, so pressing Back from the
        // opened screen walks that chain instead of leaving the app.
        taskStackBuilder.addNextIntentWithParentStack(
            HomeActivity.getNewTaskIntent(
                context,
                true,
            ),
        )
        // With FLAG_UPDATE_CURRENT, a matching existing PendingIntent keeps its identity but has
        // its extras replaced by the new ones.
        val resultPendingIntent: PendingIntent? =
            taskStackBuilder.getPendingIntent(
                0,
                getIntentFlag(),
            )

        val notificationBuilder =
            NotificationCompat.Builder(
                context,
                id,
            )
                .setContentTitle(ReminderType.DailyMeditation.title)
                .setContentText(ReminderType.DailyMeditation.body)
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(ReminderType.DailyMeditation.body),
                )
                .setSmallIcon(R.drawable.icon_status_bar)
                .setContentIntent(resultPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setDeleteIntent(getPendingDeleteIntent(context))
        // Posting under a constant id replaces any earlier meditation reminder instead of adding a
        // second one.
        with(NotificationManagerCompat.from(context)) {
            notify(
                NOTIFICATION_DAILY_MEDITATION_ID,
                notificationBuilder.build(),
            )
        }
    }

    private fun createMoodJournalNotification(
        context: Context,
    ) {
        val id =
            createNotificationChannel(
                context,
                ReminderType.MoodJournal,
            )

        // Create the intent we want to launch, which is a new mood entry on top of the Mood Journal.
        // However we want it to be on top of the back Stack with the `TaskStackBuilder`.
        val taskStackBuilder = TaskStackBuilder.create(context)
        // The resulting stack is the journal's parents, then the journal, with the new-entry flow
        // on top, so Back from the flow lands on the journal.
        taskStackBuilder.addNextIntentWithParentStack(
            MoodJournalActivity.newTaskIntent(
                context,
            ),
        ).addNextIntent(
            MoodFlowActivity.getNewEntryIntent(
                context,
                "",
                false,
            ),
        )

        val resultPendingIntent: PendingIntent? =
            taskStackBuilder.getPendingIntent(
                0,
                getIntentFlag(),
            )

        val notificationBuilder =
            NotificationCompat.Builder(
                context,
                id,
            )
                .setContentTitle(ReminderType.MoodJournal.title)
                .setContentText(ReminderType.MoodJournal.body)
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(ReminderType.MoodJournal.body),
                )
                .setSmallIcon(R.drawable.icon_status_bar)
                .setContentIntent(resultPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setDeleteIntent(getPendingDeleteIntent(context))
        // Uses a different constant id from the meditation reminder, so both notifications can be
        // visible at the same time.
        with(NotificationManagerCompat.from(context)) {
            notify(
                NOTIFICATION_MOOD_JOURNAL_ID,
                notificationBuilder.build(),
            )
        }
    }

    /**
     * Runs before every notification. Registering an existing channel id again does not create a
     * duplicate, so this keeps the channel present without tracking whether it was already made.
     */
    private fun createNotificationChannel(
        context: Context,
        reminderType: ReminderType,
    ): String {
        val channel =
            when (reminderType) {
                is ReminderType.DailyMeditation -> {
                    NotificationChannel(
                        NOTIFICATION_DAILY_MEDITATION_CHANNEL_ID,
                        NOTIFICATION_DAILY_MEDITATION_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT,
                    )
                }

                is ReminderType.MoodJournal -> {
                    NotificationChannel(
                        NOTIFICATION_MOOD_JOURNAL_CHANNEL_ID,
                        NOTIFICATION_MOOD_JOURNAL_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT,
                    )
                }
            }

        // Private visibility hides the notification's content on a secure lock screen.
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)

        // This mirrors the first when, so a new ReminderType must be added to both. Because the
        // when is exhaustive, a missing case fails to compile.
        return when (reminderType) {
            is ReminderType.DailyMeditation -> NOTIFICATION_DAILY_MEDITATION_CHANNEL_ID
            is ReminderType.MoodJournal -> NOTIFICATION_MOOD_JOURNAL_CHANNEL_ID
        }
    }

    companion object {
        // Intent extra key carrying the reminder type.
        private const val TYPE_KEY = "type"

        /**
         * onReceive treats every action except DELETE_ACTION as a display request.
         */
        private const val DISPLAY_ACTION = "display"

        const val NOTIFICATION_DAILY_MEDITATION_ID = 100000
        const val NOTIFICATION_MOOD_JOURNAL_ID = 1000001

        // A request code for each type of notification, so their pending intents
        // do not override each other.
        const val REQUEST_CODE_DAILY_MEDITATION = 1000
        const val REQUEST_CODE_MOOD_JOURNAL = 1001

        // Notification channel ids and names.
        const val NOTIFICATION_DAILY_MEDITATION_CHANNEL_ID = "com.evleno.DAILY_MEDITATION"
        private const val NOTIFICATION_DAILY_MEDITATION_CHANNEL_NAME = "Daily Meditation"
        const val NOTIFICATION_MOOD_JOURNAL_CHANNEL_ID = "com.evleno.MOOD_JOURNAL"
        private const val NOTIFICATION_MOOD_JOURNAL_CHANNEL_NAME = "Mood Journal"

        private const val DELETE_ACTION = "delete"

        /**
         * Alarms use this to schedule a reminder. PendingIntent matching ignores extras, and both
         * types share this action and component, so only the request code keeps the two reminders
         * from overwriting each other.
         */
        fun getPendingIntent(
            context: Context,
            type: ReminderType,
        ): PendingIntent {
            val requestCodeForReminderType =
                when (type) {
                    ReminderType.DailyMeditation -> REQUEST_CODE_DAILY_MEDITATION
                    ReminderType.MoodJournal -> REQUEST_CODE_MOOD_JOURNAL
                }

            val intent =
                Intent(
                    context,
                    LocalRemindersBroadcastReceiver::class.java,
                )
                    .setAction(DISPLAY_ACTION)
                    .putExtra(
                        TYPE_KEY,
                        type.value(),
                    )

            return PendingIntent.getBroadcast(
                context,
                requestCodeForReminderType,
                intent,
                getIntentFlag(),
            )
        }

        // Returns null when no matching reminder pending intent exists (FLAG_NO_CREATE).
        fun getPendingIntentForIsSet(
            context: Context,
            type: ReminderType,
        ): PendingIntent? {
            // Must pick the same request code as getPendingIntent, because the request code is the
            // only thing that distinguishes the two types here.
            val requestCodeForReminderType =
                when (type) {
                    ReminderType.DailyMeditation -> REQUEST_CODE_DAILY_MEDITATION
                    ReminderType.MoodJournal -> REQUEST_CODE_MOOD_JOURNAL
                }

            // No type extra is added. Extras are ignored when matching, so this still finds the
            // PendingIntent that getPendingIntent created with the extra.
            val intent =
                Intent(
                    context,
                    LocalRemindersBroadcastReceiver::class.java,
                )
                    .setAction(DISPLAY_ACTION)

            // Clears UPDATE_CURRENT and adds NO_CREATE, so the lookup neither creates nor modifies
            // an intent. For example, on Android 12 or later (UPDATE_CURRENT or MUTABLE), minus
            // UPDATE_CURRENT, plus NO_CREATE, gives MUTABLE or NO_CREATE.
            return PendingIntent.getBroadcast(
                context,
                requestCodeForReminderType,
                intent,
                (getIntentFlag() and PendingIntent.FLAG_UPDATE_CURRENT.inv()) or (PendingIntent.FLAG_NO_CREATE),
            )
        }

        /**
         * Both reminder types share this one PendingIntent: request code 0 with the delete action,
         * which makes it a separate match from the display intents.
         */
        fun getPendingDeleteIntent(context: Context): PendingIntent =
            PendingIntent.getBroadcast(
                context,
                0,
                Intent(
                    context,
                    LocalRemindersBroadcastReceiver::class.java,
                ).setAction(DELETE_ACTION),
                getIntentFlag(),
            )

        /**
         * Shared by every PendingIntent in this class. It always includes FLAG_UPDATE_CURRENT,
         * except where getPendingIntentForIsSet masks it out.
         */
        private fun getIntentFlag(): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ requires an explicit mutability flag on PendingIntents.
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        }
    }
}
