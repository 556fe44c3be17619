/*
 * Turns each mood-journal operation into one request on the shared JsonAuthClient, building every
 * URL from MOODS_ENDPOINT.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.moodJournal.RemoteMoodEntry
import com.evleno.app.shared.data.remote.repositories.moodJournal.RemoteMoodEntryRequestBody
import com.evleno.app.shared.networking.JsonAuthClient

class MoodsApi(private val client: JsonAuthClient) {

    suspend fun getAllMoods(): List<RemoteMoodEntry> =
        client.get(
            MOODS_ENDPOINT,
        )

    /**
     * Uses the same list route as getAllMoods, narrowed by the filter=today query parameter.
     */
    suspend fun getTodaysMoods(): List<RemoteMoodEntry> =
        client.get(
            "$MOODS_ENDPOINT/?filter=today",
        )

    /**
     * Sends a PATCH to the entry's uuid path and returns the entry the server responds with.
     */
    suspend fun updateMood(uuid: String, body: RemoteMoodEntryRequestBody): RemoteMoodEntry =
        client.patch(
            "$MOODS_ENDPOINT/$uuid",
            body,
        )

    suspend fun createMood(body: RemoteMoodEntryRequestBody): RemoteMoodEntry =
        client.post(
            "$MOODS_ENDPOINT",
            body,
        )

    suspend fun deleteMood(uuid: String) {
        // Asks for Unit as the response type, so no body is decoded.
        client.delete<Unit>(
            "$MOODS_ENDPOINT/$uuid",
        )
    }

    companion object {
        /**
         * Computed once, from the configured API base URL.
         */
        private val MOODS_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/mood-journal"
    }
}
