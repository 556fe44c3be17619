// Stand-in for the Dixa Messenger SDK's entry point (com.belretec.messenger.DixaMessenger), which no
// file or registry holds. Written from the app's callers:
//  - utils/DixaMessengerBuilderAndroid.kt: Configuration.Builder().setApiKey(..).setUserCredentials(..)
//    .setLogLevel(..).setPushNotificationIcon(..).build(), init(config, application),
//    PushNotifications.registerNewToken(token), updateUserCredentials(name, email);
//  - ui/modules/settings/SettingsActivity.kt: updateUserCredentials(name, email), openMessenger(activity);
//  - utils/FirebaseMessagingServiceImplementation.kt: PushNotifications.registerNewToken(token) and
//    processNewMessage(remoteMessage), the latter for every push the app receives.
//
// A small working messenger: openMessenger opens DixaConversationActivity, where the user (under the
// credentials given last) reads the conversation with support and writes to it. Messages go to and
// come from the chat server at system property `evleno.dixaServer` (a base URL); when that property
// is not set, init starts the stand-in chat server DixaStubServer in-process on 127.0.0.1 (port
// `evleno.dixaPort`, default 8766) and uses it. Push tokens are registered with the server (again
// whenever the user changes); processNewMessage takes only the messenger's own pushes (data
// "destination" = "dixa_messenger", as DixaStubServer sends for an agent's reply), posts a
// notification that opens the conversation, and refreshes an open conversation screen.
package com.belretec.messenger

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.DrawableRes
import com.google.firebase.messaging.RemoteMessage
import java.net.BindException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object DixaMessenger {

    /** What init needs; built with [Builder]. */
    class Configuration private constructor(
        val apiKey: String,
        val userName: String,
        val userEmail: String,
        val logLevel: LogLevel?,
        @param:DrawableRes @get:DrawableRes val pushNotificationIcon: Int,
    ) {
        class Builder {
            private var apiKey: String? = null
            private var userName = ""
            private var userEmail = ""
            private var logLevel: LogLevel? = null
            private var pushNotificationIcon = 0

            fun setApiKey(apiKey: String): Builder = apply { this.apiKey = apiKey }

            /** The user the conversation belongs to; may be empty until the user is known. */
            fun setUserCredentials(name: String, email: String): Builder = apply {
                userName = name
                userEmail = email
            }

            fun setLogLevel(logLevel: LogLevel): Builder = apply { this.logLevel = logLevel }

            /** Small icon of the notifications posted for support's replies. */
            fun setPushNotificationIcon(@DrawableRes icon: Int): Builder = apply { pushNotificationIcon = icon }

            /** @throws IllegalStateException when setApiKey was not called. */
            fun build(): Configuration = Configuration(
                apiKey = checkNotNull(apiKey) { "DixaMessenger.Configuration needs setApiKey" },
                userName = userName,
                userEmail = userEmail,
                logLevel = logLevel,
                pushNotificationIcon = pushNotificationIcon,
            )
        }
    }

    private const val TAG = "DixaMessenger"

    @Volatile private var configuration: Configuration? = null
    @Volatile private var appContext: Context? = null
    @Volatile private var client: MessengerClient? = null
    @Volatile internal var userName: String = ""
        private set
    @Volatile internal var userEmail: String = ""
        private set
    @Volatile private var pushToken: String? = null

    private val worker: ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r, "dixa-messenger").apply { isDaemon = true } }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Sets the messenger up: keeps [configuration] and the user in it, finds the chat server (see
     * the top of this file) and registers a push token given before. Calling it again replaces
     * the configuration.
     */
    fun init(configuration: Configuration, application: Application) {
        this.configuration = configuration
        appContext = application.applicationContext
        userName = configuration.userName
        userEmail = configuration.userEmail
        val baseUrl = System.getProperty("evleno.dixaServer")?.takeIf { it.isNotBlank() } ?: startLocalServer()
        client = MessengerClient(baseUrl, configuration.apiKey)
        log("init: chat server $baseUrl, user '${configuration.userEmail}'")
        pushToken?.let { registerToken(it) }
    }

    /**
     * The user the conversation belongs to from now on; an open conversation screen keeps the
     * user it was opened for. When it changes, the push token is registered for the new user.
     */
    fun updateUserCredentials(name: String, email: String) {
        val changed = conversationKey(email) != conversationKey(userEmail)
        userName = name
        userEmail = email
        log("user: '$email'")
        if (changed) pushToken?.let { registerToken(it) }
    }

    /**
     * Opens the conversation screen for the user of the last credentials given.
     *
     * @throws IllegalStateException when init has not been called.
     */
    fun openMessenger(activity: Activity) {
        check(client != null) { "DixaMessenger.init has not been called" }
        log("open conversation of '$userEmail'")
        activity.startActivity(DixaConversationActivity.intent(activity, userName, userEmail))
    }

    object PushNotifications {
        /**
         * Registers this device's push token with the chat server, for the current user when one
         * is known; a token given before init is registered by init.
         */
        fun registerNewToken(token: String) {
            pushToken = token
            if (client != null) registerToken(token)
        }

        /**
         * Takes a push the app received. Only the messenger's own pushes (data "destination" =
         * "dixa_messenger") are handled: each posts a notification with support's reply and
         * refreshes an open conversation screen. Returns whether the push was the messenger's.
         */
        fun processNewMessage(message: RemoteMessage): Boolean {
            val data = message.data
            if (data[MessengerPush.DESTINATION] != MessengerPush.DESTINATION_MESSENGER) return false
            log("push for conversation ${data[MessengerPush.CONVERSATION_ID]}")
            val context = appContext
            if (context == null) {
                log("push dropped: init has not been called")
                return true
            }
            MessengerNotifications.showReply(context, configuration?.pushNotificationIcon ?: 0, data)
            DixaConversationActivity.refreshOpen(data[MessengerPush.CONVERSATION_ID] ?: "")
            return true
        }
    }

    // ---- internals used by the conversation screen ----

    internal fun requireClient(): MessengerClient = client ?: error("DixaMessenger.init has not been called")

    /** Runs [work] on the messenger's worker thread and hands its result to [done] on the main thread. */
    internal fun <T> background(work: () -> T, done: (Result<T>) -> Unit) {
        worker.execute {
            val result = runCatching(work)
            result.exceptionOrNull()?.let { log("request failed: $it") }
            mainHandler.post { done(result) }
        }
    }

    internal fun log(message: String) {
        if (configuration?.logLevel == LogLevel.ALL) Log.d(TAG, message)
    }

    private fun registerToken(token: String) {
        val email = userEmail
        worker.execute {
            runCatching { requireClient().registerToken(token, email) }
                .onSuccess { log("push token registered for '$email'") }
                .onFailure { log("push token not registered: $it") }
        }
    }

    private fun startLocalServer(): String {
        val port = DixaStubServer.defaultPort
        return try {
            DixaStubServer.start(port)
        } catch (e: BindException) {
            // The port is taken, most likely by a stand-in server of another process: use it.
            "http://127.0.0.1:$port"
        }
    }
}
