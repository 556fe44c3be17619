/*
 * Handles Firebase Cloud Messaging callbacks. Refreshed device tokens are passed to a
 * NotificationsUseCase taken from the global Kodein container. Incoming messages are logged and,
 * when they carry a notification payload, shown as a local notification that opens SplashActivity
 * with the message's "url" data value attached. On Android O and later the channel is created
 * before every post. Every notification uses one fixed id, so a new message replaces the one
 * already shown.
 */
package com.evleno.app.androidApp

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evleno.app.androidApp.ui.login.SplashActivity
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.NotificationsUseCase
import org.kodein.di.instance

class FirebaseMessagingServiceImplementation : FirebaseMessagingService() {

    /**
     * The Kodein instance() delegate resolves the use case on first access, not when the service
     * is constructed.
     */
    private val notificationsUseCase: NotificationsUseCase by GlobalInjector.container.instance()

    override fun onNewToken(deviceToken: String) {
        super.onNewToken(deviceToken)
        // Each new token is handed on here so the use case sees the latest device token.
        notificationsUseCase.update(deviceToken)
        println("FCM deviceToken: $deviceToken")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        println("FCM notification title: ${remoteMessage.notification?.title} body: ${remoteMessage.notification?.body}")

        // Notification channels exist only from API 26. Re-creating a channel with an existing id
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(applicationContext)
        }

        for (key in remoteMessage.data.keys) {
            println("FCM data: ${key} -> ${remoteMessage.data[key]}")
        }

        val stackBuilder = TaskStackBuilder.create(applicationContext)
        val intent = SplashActivity.getNewTaskIntent(applicationContext)
        // A message without "url" data still gets the extra, set to an empty string. DATA_URL uses
        // the same key string as BaseActivity.KEY_DEEPLINK.
        intent.putExtra(DATA_URL, remoteMessage.data[DATA_URL] ?: "")
        stackBuilder.addNextIntentWithParentStack(intent)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest url.
        val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

        // Data-only messages with no notification payload post nothing and are only logged above.
        remoteMessage.notification?.let {
            val builder = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(it.title)
                .setContentText(it.body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(it.body))
                .setSmallIcon(R.drawable.icon_toolkit_off)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
            // Because NOTIFICATION_ID is fixed, each post overwrites the previous notification
            // rather than adding a new one.
            NotificationManagerCompat.from(applicationContext).notify(
                NOTIFICATION_ID,
                builder.build()
            )
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context): String {
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            // Hides the notification's content on a secure lock screen.
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)

        return "com.evleno.TRAININGS"
    }

    companion object {
        const val NOTIFICATION_CHANNEL_ID = "com.evleno.GENERAL"
        private const val NOTIFICATION_CHANNEL_NAME = "General"
        private const val NOTIFICATION_ID = 1000000
        const val DATA_URL = "url"
    }
}
