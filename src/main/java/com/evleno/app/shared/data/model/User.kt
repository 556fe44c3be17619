/*
 * Models an app user as an immutable value built from the network model RemoteUser. The
 * companion's fromRemote does the mapping once, and after that the only derived value is the
 * getter for sessions left in the current period.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.data.remote.model.RemoteUser
import com.evleno.app.shared.utils.ENVIRONMENT
import com.evleno.app.shared.utils.ENV_DEMO
import kotlin.math.max

/**
 * The company session allowance is kept as text in companyIncludedSessions while the usage counts
 * are Ints, so any arithmetic must parse it first.
 */
data class User(
    val id: String,
    val name: String,
    val email: String,
    val favouriteContent: List<String> = listOf(),
    val completedTools: List<String> = listOf(),
    val healthDataConsentOn: String,
    val timezone: String,
    val timezoneOffset: String,
    val companyIncludedSessions: String,
    val numberOfSessionsInCurrentPeriod: Int,
    val totalNumberOfSessions: Int,
    val endDateCurrentPeriod: String,
    val gender: String?,
    val dateOfBirth: String?,
    val career: String?,
    val focuses: List<String> = listOf(),
    val showOnboarding: Boolean = false,
    val company: String,
    val createdOn: String,
    val language: String,
    val isBetaUser: Boolean,
    val phoneNumber: String,
    val contentReminderOptedIn: Boolean = false,
    val aIPromptsOptedIn: Boolean?,
) {
    /**
     * Text that does not parse, including blank text, counts as an allowance of 0, and the result
     * is floored at 0. For example, "10" with 3 used gives 7, "3" with 5 used gives 0, and ""
     * gives 0.
     */
    val sessionsLeftInCurrentPeriod: Int get() {
        return max(
            a = ((companyIncludedSessions.toIntOrNull() ?: 0) - numberOfSessionsInCurrentPeriod),
            b = 0
        )
    }

    companion object {
        /**
         * Fields are copied across one by one. contentReminderOptedIn is not passed, so it keeps
         * its false default. Null optional strings become empty ones, so a missing value and a
         * blank value look the same afterwards.
         */
        fun fromRemote(remoteUser: RemoteUser): User {
            return User(
                id = remoteUser.id,
                name = remoteUser.firstName,
                email = remoteUser.email,
                favouriteContent = remoteUser.favouriteContent,
                completedTools = remoteUser.toolsCompleted,
                healthDataConsentOn = remoteUser.healthDataConsentOn.orEmpty(),
                timezone = remoteUser.timezone,
                timezoneOffset = remoteUser.timezoneOffset.orEmpty(),
                companyIncludedSessions = remoteUser.companyIncludedSessions,
                numberOfSessionsInCurrentPeriod = remoteUser.numberOfSessionsInCurrentPeriod,
                totalNumberOfSessions = remoteUser.totalNumberOfSessions,
                endDateCurrentPeriod = remoteUser.endDateCurrentPeriod,
                gender = remoteUser.selectedGender,
                dateOfBirth = remoteUser.dateOfBirth,
                career = remoteUser.careerLevel,
                focuses = remoteUser.focuses,
                showOnboarding = remoteUser.showOnboarding,
                company = remoteUser.company.orEmpty(),
                createdOn = remoteUser.createdOn.orEmpty(),
                language = remoteUser.language.orEmpty(),
                // Every user counts as a beta user in the demo environment
                isBetaUser = ENVIRONMENT == ENV_DEMO || remoteUser.isBetaUser,
                phoneNumber = remoteUser.phoneNumber.orEmpty(),
                aIPromptsOptedIn = remoteUser.aIPromptsOptedIn,
            )
        }
    }
}
