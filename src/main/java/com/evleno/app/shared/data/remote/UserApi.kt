package com.evleno.app.shared.data.remote

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.RemoteUser
import com.evleno.app.shared.networking.JsonAuthClient
import kotlinx.serialization.Serializable

/**
 * Access to the signed-in user's profile, based on an authenticated JSON HTTP client.
 */
class UserApi internal constructor(
    private val client: JsonAuthClient
) {
    /**
     * The property names are the JSON keys sent to the server, so renaming one changes the
     * request.
     */
    @Serializable
    data class UpdateTool(
        val id: String,
        val favourite: Boolean
    )

    @Serializable
    data class UserFocuses(
        val focusTopics: List<String>
    )

    /**
     * Fetch the [RemoteUser] profile. The user must be signed in.
     */
    suspend fun getUserDetails(): RemoteUser {
        return client.get(USERS_ENDPOINT)
    }

    /**
     * Mark a tool as favourite or not in the user's profile. The user must be signed in.
     *
     * @param toolId [String] corresponding to the tool identifier.
     * @param isFavourite [Boolean] corresponding to the new favourite status of the tool.
     */
    suspend fun setToFavourites(
        toolId: String,
        isFavourite: Boolean
    ): RemoteUser {
        // The body nests the tool under "updateTool", e.g.
        // {"updateTool":{"id":"t1","favourite":true}}.
        return client.patch(
            USERS_ENDPOINT,
            mapOf("updateTool" to UpdateTool(toolId, isFavourite))
        )
    }

    /**
     * Save the user's selected gender.
     *
     * @param gender The selected gender identifier.
     */
    suspend fun updateIdentity(gender: String): RemoteUser {
        return client.patch(
            USERS_ENDPOINT,
            mapOf("selectedGender" to gender)
        )
    }

    /**
     * Save the user's date of birth.
     *
     * @param dateString The date of birth as a string.
     */
    suspend fun updateBirthday(
        dateString: String
    ): RemoteUser {
        return client.patch(
            USERS_ENDPOINT,
            mapOf("dateOfBirth" to dateString)
        )
    }

    /**
     * Save the user's career level.
     *
     * @param career The career level identifier.
     */
    suspend fun updateCareer(
        career: String
    ): RemoteUser {
        return client.patch(
            USERS_ENDPOINT,
            mapOf("careerLevel" to career)
        )
    }

    /**
     * Save the user's focus topics.
     *
     * @param focuses A list of focus topic identifiers.
     */
    suspend fun updateFocuses(
        focuses: List<String>
    ): RemoteUser {
        // This sends a top-level "focusTopics" array. An empty list sends [] rather than leaving
        // the field out.
        return client.patch(
            USERS_ENDPOINT,
            UserFocuses(focuses)
        )
    }

    /**
     * Mark the user as having completed onboarding.
     */
    suspend fun completeOnboarding(): RemoteUser {
        // Always sends true, so nothing in this class can reset the flag.
        return client.patch(
            USERS_ENDPOINT,
            mapOf("completedOnboarding" to true)
        )
    }

    /**
     * Set the user to hide onboarding.
     */
    suspend fun hideOnboarding(): RemoteUser {
        return client.patch(
            USERS_ENDPOINT,
            mapOf("hideOnboarding" to true)
        )
    }

    companion object {
        /**
         * Built once, when the companion object is first used. Every call here reads and updates
         * the same profile resource, and the body's key picks which field changes.
         */
        private val USERS_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/my-profile"
    }
}
