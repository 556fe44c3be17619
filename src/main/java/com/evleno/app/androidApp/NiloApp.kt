/*
 * Sets up process-wide services when the Android app process starts. It stores the application
 * context in AppModule, then hands Android implementations of authentication, logging, network,
 * notifications, event tracking and the messenger to GlobalInjector. It then starts Sentry and
 * registers the A/B feature test client last. Everything runs in onCreate, before any activity is
 * created.
 */
package com.evleno.app.androidApp

import android.app.Application
import com.evleno.app.androidApp.utils.AmplitudeEventTrackerAndroid
import com.evleno.app.androidApp.utils.AndroidFeatureABTest
import com.evleno.app.androidApp.utils.AndroidLogger
import com.evleno.app.androidApp.utils.AndroidNetwork
import com.evleno.app.androidApp.utils.AuthenticatorClient
import com.evleno.app.androidApp.utils.DixaMessengerBuilderAndroid
import com.evleno.app.androidApp.utils.notifications.AndroidNotificationUtils
import com.evleno.app.shared.di.AppModule
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.networking.AuthenticatorInterface
import com.evleno.app.shared.utils.ENVIRONMENT
import com.evleno.app.shared.utils.GROWTH_BOOK_API_KEY_ANDROID
import com.evleno.app.shared.utils.GROWTH_BOOK_HOST_URL
import com.evleno.app.shared.utils.DixaMessengerInitialiser
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.Network
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.features.FeatureABTest
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import io.sentry.android.core.SentryAndroid

/**
 * Open so that a subclass can override onCreate; an override must call super.onCreate() to keep
 * this setup.
 */
open class NiloApp: Application() {
    override fun onCreate() {
        super.onCreate()

        // Set before any inject call, so the context is already in place when the services below
        // are built.
        AppModule.appContext = applicationContext

        GlobalInjector.inject(AuthenticatorClient())
        GlobalInjector.inject(AndroidLogger())
        GlobalInjector.inject(AndroidNetwork())
        GlobalInjector.inject(AndroidNotificationUtils())
        GlobalInjector.inject(AmplitudeEventTrackerAndroid(this))
        GlobalInjector.inject(DixaMessengerBuilderAndroid(this))

        // Sentry tags its events with the build's ENVIRONMENT constant.
        SentryAndroid.init(this) { sentryOptions ->
            sentryOptions.environment = ENVIRONMENT
        }

        // The feature test client takes its API key and host from shared constants rather than
        // from this class.
        GlobalInjector.inject(
            AndroidFeatureABTest(
                apiKey = GROWTH_BOOK_API_KEY_ANDROID,
                hostURL = GROWTH_BOOK_HOST_URL
            )
        )
    }
}
