/*
 * Implements the shared notification contract on Android: it checks whether app notifications and
 * the daily meditation channel are enabled, and manages the Firebase Cloud Messaging registration
 * token. The token methods wrap Firebase task callbacks in suspendCancellableCoroutine on the IO
 * dispatcher. Firebase's auto-init flag serves as the stored record of whether a token was
 * requested.
 */
package com.evleno.app.androidApp.utils

import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.evleno.app.shared.di.AppModule
import com.evleno.app.shared.utils.NotificationUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class AndroidNotificationUtils : NotificationUtils {
    override suspend fun areEnabled(): Boolean =
        NotificationManagerCompat.from(AppModule.appContext).areNotificationsEnabled()

    /**
     * On API 26+, notifications count as enabled when the app-level switch is on and the channel
     * is not set to IMPORTANCE_NONE; a channel that does not exist yet counts as enabled. Below
     * API 26 only the app-level switch is checked.
     */
    override suspend fun areMeditationNotificationsEnabled(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = NotificationManagerCompat.from(AppModule.appContext)
            val channelId = "com.evleno.DAILY_MEDITATION"
            notificationManager.areNotificationsEnabled() &&
                    notificationManager.getNotificationChannel(channelId)?.let { channel ->
                        channel.importance != NotificationManager.IMPORTANCE_NONE
                    } ?: true
        }
        else NotificationManagerCompat.from(AppModule.appContext).areNotificationsEnabled()

    /**
     * Reads the auto-init flag, which requestToken sets to true and deleteToken sets to false.
     */
    override suspend fun tokenRequested(): Boolean {
        return FirebaseMessaging.getInstance().isAutoInitEnabled
    }

    override suspend fun getDeviceToken(): String? = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { cont ->
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->

                    if (!task.isSuccessful) return@addOnCompleteListener
                    // Get new FCM registration token
                    cont.resume(task.result)
                }
        }
    }

    override suspend fun deleteToken() = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<Unit> { cont ->
            FirebaseMessaging.getInstance().setAutoInitEnabled(false)
            // Resumes on completion whether or not the deletion succeeded.
            FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener { cont.resume(Unit) }
        }
    }

    override suspend fun requestToken() = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<Unit> { cont ->
            FirebaseMessaging.getInstance().setAutoInitEnabled(true)
            // Resumes once the token fetch completes, without returning the token or checking
            // whether the fetch succeeded.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { cont.resume(Unit) }
        }
    }
}
