/*
 * Holds a user record decoded from JSON with kotlinx.serialization, where SerialName maps the wire
 * keys "tools", "numberOfSessions", "focusTopics" and "createdAt" to differently named properties.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and email lack defaults, so decoding fails when either key is absent, while other
 * missing keys take their defaults. Nullable strings default to empty, so null appears only from
 * an explicit JSON null. aIPromptsOptedIn alone defaults to null, keeping "absent" apart from
 * false.
 */
@Serializable
data class RemoteUser(
    val id : String,
    val firstName: String = "",
    val name: String = "",
    val email: String,
    val healthDataConsentOn: String? = "",
    @SerialName("tools") val favouriteContent: List<String> = emptyList(),
    val toolsCompleted: List<String> = emptyList(),
    val timezone: String = "",
    val timezoneOffset: String? = "",
    val companyIncludedSessions: String = "",
    val numberOfSessionsInCurrentPeriod: Int = 0,
    @SerialName("numberOfSessions")
    val totalNumberOfSessions: Int = 0,
    val endDateCurrentPeriod: String = "",
    val selectedGender: String? = "",
    val dateOfBirth: String? = "",
    val careerLevel: String? = "",
    @SerialName("focusTopics") val focuses: List<String> = emptyList(),
    val showOnboarding: Boolean = false,
    val company: String? = "",
    @SerialName("createdAt") val createdOn: String? = "",
    val language: String? = "",
    val isBetaUser: Boolean = false,
    val phoneNumber: String? = "",
    val contentReminderOptedIn: Boolean = false,
    val aIPromptsOptedIn: Boolean? = null

    )
