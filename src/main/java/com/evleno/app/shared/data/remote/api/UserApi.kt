/*
 * Reads and partially updates the current user's profile through one endpoint, the configured base
 * URL plus "/my-profile", using the injected JsonAuthClient. getUserDetails sends a GET. Every
 * other method sends a PATCH whose body holds only the field being changed, either as a one-key
 * map or as one of the nested serializable wrappers. All methods except markEmailAsConfirmed
 * return the RemoteUser from the response. The class keeps no state beyond the client and the
 * endpoint string.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.remote.model.RemoteUser
import com.evleno.app.shared.networking.JsonAuthClient
import kotlinx.serialization.Serializable

class UserApi(
    private val client: JsonAuthClient
) {
    companion object {
        /**
         * Built once, when the companion object is first used, and shared by every request below.
         */
        private val USERS_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/my-profile"
    }

    /**
     * These wrappers serialize to a flat object keyed by the property name, so
     * UserFocuses(listOf("sleep")) becomes {"focusTopics":["sleep"]}, the same shape a one-key map
     * would give.
     */
    @Serializable
    data class UserFocuses(
        val focusTopics: List<String>
    )

    @Serializable
    data class UserGoals(
        val goals: List<String>
    )

    @Serializable
    data class UserFrequency(
        val frequency: String
    )

    @Serializable
    data class UpdateTool(
        val id: String,
        val favourite: Boolean
    )

    suspend fun getUserDetails(): RemoteUser {
        return client.get(endpoint = USERS_ENDPOINT)
    }

    /**
     * The body nests the wrapper under one key, for example
     * {"updateTool":{"id":"abc","favourite":true}}.
     */
    suspend fun setToFavourites(contentId: String, isFavourite: Boolean): RemoteUser {
        return client.patch(
            endpoint = USERS_ENDPOINT,
            body = mapOf("updateTool" to UpdateTool(
                id = contentId,
                favourite = isFavourite
            ))
        )
    }

    suspend fun updateIdentity(gender: String): RemoteUser {
        return client.patch(
            endpoint = USERS_ENDPOINT,
            body = mapOf("selectedGender" to gender)
        )
    }

    suspend fun updateBirthday(dateString: String): RemoteUser {
        return client.patch(
            endpoint = USERS_ENDPOINT,
            body = mapOf("dateOfBirth" to dateString)
        )
    }

    suspend fun updateDataHealthConsent(dataHealthConsent: String): RemoteUser {
        return client.patch(
            endpoint = USERS_ENDPOINT,
            body = mapOf("healthDataConsentOn" to dataHealthConsent)
        )
    }

    suspend fun updateCareer(career: String): RemoteUser {
        return client.patch(
            endpoint = USERS_ENDPOINT,
            body = mapOf("careerLevel" to career)
        )
    }

    suspend fun updateFocuses(focuses: List<String>): RemoteUser {
        return client.patch(
            endpoint = USERS_ENDPOINT,
            body = UserFocuses(focusTopics = focuses)
        )
    }

    suspend fun updateGoals(goals: List<String>): RemoteUser {
        return client.patch(
            endpoint = USERS_ENDPOINT,
            body = UserGoals(goals = goals)
        )
    }

    suspend fun updateFrequency(frequency: String): RemoteUser {
        return client.patch(
            endpoint = USERS_ENDPOINT,
            body = UserFrequency(frequency = frequency)
        )
    }

    /**
     * Always sends true; no method here sends false for this flag or for hideOnboarding.
     */
    suspend fun completeOnboarding(): RemoteUser {
        return client.patch(
            endpoint = USERS_ENDPOINT,
            body = mapOf("completedOnboarding" to true)
        )
    }

    suspend fun hideOnboarding(): RemoteUser {
        return client.patch(
            endpoint = USERS_ENDPOINT,
            body = mapOf("hideOnboarding" to true)
        )
    }

    suspend fun setContentReminderFlag(enabled: Boolean): RemoteUser {
        return client.patch(
            endpoint = USERS_ENDPOINT,
            body = mapOf("contentReminderOptedIn" to enabled)
        )
    }

    suspend fun markEmailAsConfirmed() {
        // Takes the current time as an ISO string, then converts it to the UTC string form sent to
        // the server.
        val lastConfirmationDate = Platform().toUTCString(Platform().getISOStringDateForNow())

        // Requests Unit as the response type, so the caller gets no user back, unlike the other
        // PATCH calls.
        client.patch<Unit, _>(
            endpoint = USERS_ENDPOINT,
            body = mapOf("lastEmailConfirmation" to lastConfirmationDate)
        )
    }

    /**
     * The expression body needs explicit type arguments so that RemoteUser becomes the inferred
     * return type.
     */
    suspend fun updateOptInToAIPrompts(userOptIn: Boolean) = client.patch<RemoteUser, _>(
        endpoint = USERS_ENDPOINT,
        body = mapOf("aIPromptsOptedIn" to userOptIn)
    )
}
