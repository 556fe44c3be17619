/*
 * Wraps authenticated JSON calls that read training programs and the user's progress through them,
 * start a training and patch that progress. Endpoint URLs are built once from the configured base
 * URL; list reads strip journey entries, while single-item reads and writes address one program by
 * id.
 */
package com.evleno.app.shared.data.remote

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.RemoteContentUpdateRequest
import com.evleno.app.shared.data.remote.model.RemoteModuleFeedbackRequest
import com.evleno.app.shared.data.remote.model.RemoteProgram
import com.evleno.app.shared.data.remote.model.RemoteProgramOverview
import com.evleno.app.shared.data.remote.model.RemoteProgramProgress
import com.evleno.app.shared.data.remote.model.StartTrainingRequest
import com.evleno.app.shared.data.remote.model.StartTrainingResponse
import com.evleno.app.shared.networking.JsonAuthClient

class TrainingsApi(private val client: JsonAuthClient) {

    companion object {
        private val TRAININGS_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/trainings"
        private val PROGRAMS_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/programs"
        private val PROGRAM_OVERVIEWS_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/programs-overview"
    }

    /**
     * Only a leading "journey_" prefix is checked, so "journey_sleep" is dropped but
     * "sleep_journey" is kept; the next two list reads apply the same rule.
     */
    suspend fun getAllPrograms(): List<RemoteProgram> = client.get<List<RemoteProgram>>(PROGRAMS_ENDPOINT).filterNot { it.id.startsWith("journey_") }
    suspend fun getJourneyProgress(): List<RemoteProgramProgress> = client.get<List<RemoteProgramProgress>>(TRAININGS_ENDPOINT).filterNot { it.programId.startsWith("journey_") }
    suspend fun getProgramOverviews(): List<RemoteProgramOverview> = client.get<List<RemoteProgramOverview>>(PROGRAM_OVERVIEWS_ENDPOINT).filterNot { it.id.startsWith("journey_") }
    /**
     * Single reads are not filtered, so a journey id fetched directly is still returned.
     */
    suspend fun getProgram(programId: String): RemoteProgram = client.get<RemoteProgram>("$PROGRAMS_ENDPOINT/$programId")
    suspend fun getTraining(programId: String): RemoteProgramProgress? = client.get<RemoteProgramProgress?>("$TRAININGS_ENDPOINT/$programId")
    /**
     * Posts to the collection endpoint, with the program id carried in the request body rather
     * than in the path.
     */
    suspend fun startTraining(programId: String, healthDataConsentOn: String): StartTrainingResponse = client.post<StartTrainingResponse, StartTrainingRequest>(TRAININGS_ENDPOINT, StartTrainingRequest(programId, healthDataConsentOn))
    /**
     * The target path comes from the request's own programId; both overloads share this path and
     * Kotlin picks one by argument type.
     */
    suspend fun updateTraining(remoteContentUpdateRequest: RemoteContentUpdateRequest): RemoteProgramProgress = client.patch<RemoteProgramProgress, RemoteContentUpdateRequest>("$TRAININGS_ENDPOINT/${remoteContentUpdateRequest.programId}", remoteContentUpdateRequest)
    suspend fun updateTraining(request: RemoteModuleFeedbackRequest): RemoteProgramProgress = client.patch<RemoteProgramProgress, RemoteModuleFeedbackRequest>("$TRAININGS_ENDPOINT/${request.programId}", request)
}
