/*
 * Sends analytics to the shared Amplitude SDK instance. The constructor initializes that instance,
 * and every later call fetches it again through Amplitude.getInstance(), so a tracker must be
 * built before setUserId, setUserProperties or logEvent reach a configured client. User profile
 * fields go out as one Identify batch, and events are sent with or without a JSON property object.
 */
package com.evleno.app.androidApp

import android.app.Application
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.utils.AMPLITUDE_API_KEY
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import org.json.JSONArray
import org.json.JSONObject

/**
 * Tracks user properties and events with Amplitude.
 */
class AmplitudeEventTrackerAndroid(application: Application) : EventTrackerInterface {

    /**
     * Runs once per construction and turns on automatic session events and foreground tracking for
     * the given application.
     */
    init {
        Amplitude.getInstance().initialize(application, AMPLITUDE_API_KEY)
            .trackSessionEvents(true)
            .enableForegroundTracking(application)
    }

    override fun setUserId(userId: String) {
        Amplitude.getInstance().userId = userId
    }

    override fun setUserProperties(user: User) {
        val amplitude = Amplitude.getInstance()
        // Null optional fields become empty strings and collections become arrays.
        // companyIncludedSessions is a string parsed to an int, so "12" gives 12 while "" or "abc"
        // gives 0.
        val identify = Identify()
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
        // All property operations above go to Amplitude in a single identify call.
        amplitude.identify(identify)
    }

    override fun logEvent(event: Event) {
        Amplitude.getInstance().apply {
            // Events with no properties, or with an empty map, use the key-only overload below.
            if (event is Event.WithProperties && event.propertyMap.isNotEmpty()) {
                val properties = JSONObject().apply {
                    event.propertyMap.forEach {
                        // Lists are turned into arrays before wrapping in a JSONArray, so
                        // listOf("a", "b") is stored as ["a","b"]. Arrays are wrapped directly,
                        // and any other value is put into the JSONObject unchanged.
                        if (it.value is List<*>) {
                            put(it.key, JSONArray((it.value as List<*>).toTypedArray()))
                        } else if (it.value is Array<*>) {
                            put(it.key, JSONArray(it.value as Array<*>))
                        } else {
                            put(it.key, it.value)
                        }
                    }
                }
                // Inside apply, this logEvent is the Amplitude instance's method, not this class's
                // override.
                logEvent(event.key, properties)
            } else {
                logEvent(event.key)
            }
        }
    }
}
