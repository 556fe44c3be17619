/*
 * Sends the user id, user properties and analytics events to Amplitude through one client that is
 * created lazily and shared by every object of this class. Each override calls getInstance with
 * the Application. The first call of any of them builds the client, and later calls reuse it. The
 * shown code puts no required order on setUserId, setUserProperties and logEvent.
 */
package com.evleno.app.androidApp.utils

import android.app.Application
import android.content.Context
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.amplitude.core.events.Identify
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.utils.AMPLITUDE_API_KEY
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

class AmplitudeEventTrackerAndroid(private val application: Application) : EventTrackerInterface {

    companion object {
        @Volatile
        private var instance: Amplitude? = null

        /**
         * Double-checked locking: the outer null check skips the lock once a client exists, and
         * the inner check stops a second build. For example, threads A and B both see null; A
         * takes the lock and builds the client; B then takes the lock, finds A's client and
         * returns it.
         */
        private fun getInstance(context: Context): Amplitude {
            return instance ?: synchronized(this) {
                instance ?: run {
                    val amplitudeApiKey = AMPLITUDE_API_KEY
                    val configuration = Configuration(
                        apiKey = amplitudeApiKey,
                        context = context,
                        trackingSessionEvents = true
                    )
                    Amplitude(configuration).also { instance = it }
                }
            }
        }
    }

    override fun setUserId(userId: String) {
        getInstance(application).setUserId(userId)
    }

    /**
     * Nullable text fields fall back to an empty string, so every key is still set.
     * companyIncludedSessions is a string parsed to Int, so "12" gives 12 and "abc" gives 0. The
     * two lists are sent as arrays.
     */
    override fun setUserProperties(user: User) {
        getInstance(application).identify(
            Identify()
                .set("timezone", user.timezone)
                .set("gender", user.gender ?: "")
                .set("career-level", user.career ?: "")
                .set("focus-topics", user.focuses.toTypedArray())
                .set("tools", user.favouriteContent.toTypedArray())
                .set("date-of-birth", user.dateOfBirth ?: "")
                .set("date-of-birth", user.dateOfBirth ?: "")
                .set("company", user.company)
                .set("created-on", user.createdOn)
                .set("company-included-sessions", user.companyIncludedSessions.toIntOrNull() ?: 0)
                .set("current-period-sessions", user.numberOfSessionsInCurrentPeriod)
                .set("total-sessions", user.totalNumberOfSessions)
                .set("profile-language", user.language)
        )
    }

    override fun logEvent(event: Event) {
        val amplitude = getInstance(application)
        // Events without properties, or with an empty map, take the plain track(key) path.
        if (event is Event.WithProperties && event.propertyMap.isNotEmpty()) {
            // List values are sent to Amplitude as arrays
            val updatedList = event.propertyMap.toMutableMap()
            updatedList.entries.forEach {
                if (it.value is List<*>) {
                    updatedList[it.key] = (it.value as List<*>).toTypedArray()
                }
            }
            amplitude.track(event.key, updatedList)
        } else {
            amplitude.track(event.key)
        }
    }
}
