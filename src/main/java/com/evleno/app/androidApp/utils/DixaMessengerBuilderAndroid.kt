/*
 * Sets up the Dixa messenger SDK on construction and later passes the user's name and email to it.
 * Construction builds the configuration, initialises the SDK with the Application, and then asks
 * Firebase for the current push token so it can register the token with the messenger.
 */
package com.evleno.app.androidApp.utils

import android.app.Application
import com.belretec.messenger.DixaMessenger
import com.belretec.messenger.LogLevel
import com.google.firebase.messaging.FirebaseMessaging
import com.evleno.app.androidApp.R
import com.evleno.app.shared.utils.DIXA_API_KEY
import com.evleno.app.shared.utils.DixaMessengerInitialiser

class DixaMessengerBuilderAndroid (application: Application) : DixaMessengerInitialiser {

    private val config : DixaMessenger.Configuration


    init {
        val builder = DixaMessenger.Configuration.Builder()
        // The credentials start empty; setUserDetails fills them in once the name and email are
        // known.
        config = builder
            .setApiKey(DIXA_API_KEY)
            .setUserCredentials("", "")
            .setLogLevel(LogLevel.ALL)
            .setPushNotificationIcon(R.drawable.icon_status_bar)
            .build()

        // Init Messenger SDK Library
        DixaMessenger.init(config, application)
        // The token fetch is asynchronous. On failure, or when the result is null, the listener
        // returns without registering, which leaves registration to onNewToken in the messaging
        // service.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            val deviceToken = task.result ?: return@addOnCompleteListener
            DixaMessenger.PushNotifications.registerNewToken(deviceToken)
        }
    }

    /**
     * Replaces the empty credentials given at build time.
     */
    override fun setUserDetails(name: String,email: String) {
        DixaMessenger.updateUserCredentials(name, email)
    }
}
