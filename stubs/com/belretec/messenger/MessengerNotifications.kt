// Part of the stand-in for the Dixa Messenger SDK (com.belretec.messenger): the notification
// DixaMessenger.PushNotifications.processNewMessage posts for support's reply. One notification per
// conversation (a newer reply replaces it); tapping it opens DixaConversationActivity.
package com.belretec.messenger

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

internal object MessengerNotifications {
    const val CHANNEL_ID = "com.belretec.messenger.SUPPORT_CHAT"
    private const val CHANNEL_NAME = "Chat with support"

    /** Posts the reply in [data] (a messenger push); returns false when notifications are not allowed. */
    fun showReply(context: Context, icon: Int, data: Map<String, String>): Boolean {
        val manager = NotificationManagerCompat.from(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            DixaMessenger.log("reply not shown: no notification permission")
            return false
        }
        if (!manager.areNotificationsEnabled()) {
            DixaMessenger.log("reply not shown: notifications are off")
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val system = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            system.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH))
        }
        val conversationId = data[MessengerPush.CONVERSATION_ID] ?: ""
        val author = data[MessengerPush.AUTHOR_NAME]?.takeIf { it.isNotBlank() } ?: "Support"
        val text = data[MessengerPush.TEXT] ?: ""
        // The user's name goes with the conversation only when the push is for the current user.
        val name = if (conversationKey(DixaMessenger.userEmail) == conversationId) DixaMessenger.userName else ""
        val open = DixaConversationActivity.intent(context, name, conversationId)
        val pending = PendingIntent.getActivity(
            context, conversationId.hashCode(), open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(if (icon != 0) icon else android.R.drawable.stat_notify_chat)
            .setContentTitle(author)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        manager.notify(notificationId(conversationId), notification)
        return true
    }

    fun notificationId(conversationId: String): Int = "dixa:$conversationId".hashCode()
}
