/*
 * Receives Firebase Cloud Messaging callbacks and turns them into app notifications. A new device
 * token is stored through the injected NotificationsUseCase and also registered with the Dixa
 * messenger. Each incoming message goes to the messenger first. Then the notification channel is
 * ensured. Then, if notifications may be posted, a notification is built from the message's
 * notification part. Tapping it opens the splash screen with the message's "url" data value as a
 * deep link.
 */
package com.evleno.app.androidApp.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.belretec.messenger.DixaMessenger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.BaseActivity
import com.evleno.app.androidApp.ui.modules.login.SplashActivity
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.NotificationsUseCase
import org.kodein.di.instance

class FirebaseMessagingServiceImplementation : FirebaseMessagingService() {
    companion object {
        const val NOTIFICATION_CHANNEL_ID = "com.evleno.GENERAL"
        private const val NOTIFICATION_CHANNEL_NAME = "General"
        /**
         * Every notification uses this one id, and notify with an id still shown updates that
         * notification instead of adding one. So at most one notification from this service is
         * visible at a time.
         */
        private const val NOTIFICATION_ID = 1000000
    }

    /**
     * Resolved from the Kodein container on first access, which happens on the first onNewToken.
     */
    private val notificationsUseCase: NotificationsUseCase by GlobalInjector.container.instance()

    override fun onNewToken(deviceToken: String) {
        super.onNewToken(deviceToken)
        // Both the use case and the messenger receive each new token, so both keep the current
        // one.
        notificationsUseCase.update(deviceToken)
        DixaMessenger.PushNotifications.registerNewToken(deviceToken)
        println("FCM deviceToken updated")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Every message goes to the messenger, whatever it contains; the code below may then post
        // a notification of its own for the same message.
        DixaMessenger.PushNotifications.processNewMessage(remoteMessage)
        println("FCM notification title: ${remoteMessage.notification?.title} body: ${remoteMessage.notification?.body}")

        val context: Context = applicationContext
        // Creating a channel whose id already exists does not add a second one, so this runs on
        // every message and still leaves a single channel.
        createNotificationChannel(context)

        for (entry in remoteMessage.data.entries) {
            println("FCM data: ${entry.key} -> ${entry.value}")
        }

        // From Android 13, POST_NOTIFICATIONS is a runtime permission. Without it the method
        // returns here, after the messenger has already seen the message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return
            }
        }

        val stackBuilder = TaskStackBuilder.create(applicationContext)
        val openAppIntent = SplashActivity.getNewTaskIntent(applicationContext)
        // If the data has no "url" entry, the extra is an empty string.
        openAppIntent.putExtra(BaseActivity.KEY_DEEPLINK, remoteMessage.data["url"] ?: "")
        // Adds the parent activities declared for the splash screen, so Back from it follows that
        // stack.
        stackBuilder.addNextIntentWithParentStack(openAppIntent)
        // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its
        // extras are replaced by this message's.
        val contentPendingIntent = stackBuilder.getPendingIntent(0, getIntentFlag())

        // Data-only messages have no notification part, so nothing is posted for them here.
        remoteMessage.notification?.let {
            val messageBody = it.body
            val messageTitle = it.title

            val messengerNotification = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
                .setSmallIcon(R.drawable.icon_status_bar)
                .setContentIntent(contentPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
            NotificationManagerCompat.from(applicationContext).notify(NOTIFICATION_ID, messengerNotification.build())
        }
    }

    private fun createNotificationChannel(context: Context) {
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val messageChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID,
            NOTIFICATION_CHANNEL_NAME, importance)
        // Keeps the notification's contents hidden on a secure lock screen.
        messageChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(messageChannel)
    }

    private fun getIntentFlag(): Int {
        // From Android 12, a PendingIntent must state its mutability. The two flags are distinct
        // bits, so adding them gives the same value as or-ing them.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
    }
}
