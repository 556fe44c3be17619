/*
 * Receives push payloads, keeps only those addressed to the messenger, and while the messenger is
 * in the background counts each one as unread and shows a notification. The visibility check runs
 * in the given coroutine scope, so onMessageReceived returns before any handling happens. Badge
 * updates go straight to the notification manager.
 */
package com.belretec.messenger.support

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

class PushMessageHandler(
    private val messengerVisibilityObserver: MessengerVisibilityObserver,
    private val scope: CoroutineScope,
    private val unreadMessagesCounterStorage: UnreadMessagesCounterStorage,
    private val notificationManager: PushNotificationManager
) : PushMessageListener {

    override fun updateBadgeCount(count: Int) {
        notificationManager.updateBadgeCount(count)
    }

    override fun onMessageReceived(messageData: Map<String, String>) {
        // Payloads for any other destination are dropped without logging.
        if (messageData["destination"] == "DixaMessengerSDK") {
            scope.launch {
                // take(1).last() suspends until the visibility flow emits once and returns that
                // first value; a flow that completes without emitting would make last throw.
                val snapshot = messengerVisibilityObserver.visibilityFlow().take(1).last()
                // Push data is only handled while the messenger is in the background
                if (snapshot == ConversationSnapshot.BACKGROUND) {
                    handlePushData(messageData)
                }
            }
        }
    }

    private fun handlePushData(messageData: Map<String, String>) {
        val type = messageData["type"]
        // Only deliver-message payloads change the counter or notify, and every other type is only
        // logged.
        if (type == "deliver-message") {
            unreadMessagesCounterStorage.increment()
            notificationManager.showNotification(messageData)
        } else {
            Logger.debug("Push notification with unsupported type received: $type")
        }
    }
}
