/*
 * Wraps the exercise-related HTTP endpoints in suspend functions that delegate every request to
 * the injected JsonAuthClient. Two base URLs are used: one for the exercise catalogue and for
 * starting or completing exercises, and one for the user's own progress and log entries.
 * Completion and feedback both PATCH the same per-exercise URL and differ only in the request body
 * type.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.RemoteCompleteExerciseRequest
import com.evleno.app.shared.data.remote.model.RemoteCompleteExerciseRequestWithFeedback
import com.evleno.app.shared.data.remote.model.RemoteCompleteExerciseResponse
import com.evleno.app.shared.data.remote.model.RemoteExercise
import com.evleno.app.shared.data.remote.model.RemoteExerciseLogEntry
import com.evleno.app.shared.data.remote.model.RemoteExerciseProgress
import com.evleno.app.shared.data.remote.model.RemoteStartExerciseRequest
import com.evleno.app.shared.networking.JsonAuthClient
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

class ExerciseApi(
    private val client: JsonAuthClient
) {
    companion object {
        /**
         * Both URLs are built once, when the companion object is first used, from
         * EnvironmentConfig.API_BASE_URL.
         */
        private val EXERCISE_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/exercises"
        private val MY_EXERCISE_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/my-exercises"
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun getAllStandaloneExercises(): List<RemoteExercise> =
        client.get(EXERCISE_ENDPOINT)

    /**
     * Starting an exercise POSTs to the collection URL, and the nullable request is handed to the
     * client unchanged.
     */
    suspend fun startExercise(remoteStartExerciseRequest: RemoteStartExerciseRequest?): RemoteCompleteExerciseResponse {
        return client.post(EXERCISE_ENDPOINT, remoteStartExerciseRequest)
    }

    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    suspend fun completeExercise(exerciseUuid: String, remoteCompleteExerciseRequest: RemoteCompleteExerciseRequest?): RemoteCompleteExerciseResponse {
        // The UUID is placed into the path as given, so "abc" targets EXERCISE_ENDPOINT + "/abc".
        return client.patch("$EXERCISE_ENDPOINT/$exerciseUuid", remoteCompleteExerciseRequest)
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun sendFeedbackForExercise(exerciseUuid: String, completeExerciseRequest: RemoteCompleteExerciseRequestWithFeedback?): RemoteCompleteExerciseResponse {
        // This is the same URL and verb as completeExercise; only the body type differs.
        return client.patch("$EXERCISE_ENDPOINT/$exerciseUuid", completeExerciseRequest)
    }

    suspend fun getExerciseProgresses(): List<RemoteExerciseProgress> = client.get(MY_EXERCISE_ENDPOINT)


    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun getExerciseLogEntries(exerciseId: String): List<RemoteExerciseLogEntry> {
        // The ID is appended as a query parameter as given, so "42" yields MY_EXERCISE_ENDPOINT +
        // "?exerciseId=42".
        val endpoint = MY_EXERCISE_ENDPOINT + "?exerciseId=" + exerciseId
        return client.get(endpoint)
    }
}
