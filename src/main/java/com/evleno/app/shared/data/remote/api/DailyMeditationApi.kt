/*
 * Wraps the daily meditation REST resource in suspending calls through the shared authenticated
 * JSON client. Each call hits one endpoint: GET reads, POST creates, and PATCH on endpoint/uuid
 * updates a single meditation.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.RemoteDailyMeditation
import com.evleno.app.shared.data.remote.model.RemoteMeditationCreateRequest
import com.evleno.app.shared.data.remote.model.RemoteMeditationFeedbackRequest
import com.evleno.app.shared.networking.JsonAuthClient

class DailyMeditationApi(private val client: JsonAuthClient) {
    suspend fun getDailyMeditation(): RemoteDailyMeditation {
        return client.get(DAILY_MEDITATION_ENDPOINT)
    }

    suspend fun createDailyMeditation(request: RemoteMeditationCreateRequest?): RemoteDailyMeditation {
        return client.post(DAILY_MEDITATION_ENDPOINT, request)
    }

    suspend fun completeDailyMeditation(uuid: String?): RemoteDailyMeditation {
        // Patches the resource at endpoint/uuid with a body holding only completed=true.
        return client.patch(DAILY_MEDITATION_ENDPOINT + "/" + uuid, mapOf("completed" to true))
    }

    suspend fun sendMeditationFeedback(meditationFeedbackRequest: RemoteMeditationFeedbackRequest): RemoteDailyMeditation {
        // The feedback request supplies both the uuid for the path and the whole PATCH body.
        return client.patch(
            DAILY_MEDITATION_ENDPOINT + "/" + meditationFeedbackRequest.uuid,
            meditationFeedbackRequest
        )
    }

    companion object {
        /**
         * Built once from the configured API base URL when the companion object initializes.
         */
        private val DAILY_MEDITATION_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/daily-meditation"
    }
}
