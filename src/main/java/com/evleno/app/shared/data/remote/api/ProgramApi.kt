/*
 * Wraps a JsonAuthClient to read and change program and training data over HTTP, with every URL
 * built from EnvironmentConfig.API_BASE_URL. Reads go through client.get, starting a program posts
 * to the trainings collection, and both update calls patch a single training and return the
 * server's new progress. The class keeps no state beyond the client, so its calls have no required
 * order. Only the single-program getProgramProgress catches failures; the other methods let the
 * client's exceptions reach the caller.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.RemoteContentUpdateRequest
import com.evleno.app.shared.data.remote.model.RemoteProgram
import com.evleno.app.shared.data.remote.model.RemoteProgramModuleFeedbackRequest
import com.evleno.app.shared.data.remote.model.RemoteProgramOverview
import com.evleno.app.shared.data.remote.model.RemoteProgramProgress
import com.evleno.app.shared.data.remote.model.RemoteStartProgramRequest
import com.evleno.app.shared.data.remote.model.RemoteStartProgramResponse
import com.evleno.app.shared.networking.JsonAuthClient
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException
import kotlin.coroutines.cancellation.CancellationException

class ProgramApi(private val client: JsonAuthClient) {

    companion object {
        /**
         * Base for the progress list, single progress, start and both update calls; a single
         * training is addressed as this path plus "/" and the program id.
         */
        private val TRAININGS_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/trainings"

        private val PROGRAMS_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/programs"

        private val PROGRAM_OVERVIEWS_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/programs-overview"
    }

    suspend fun getProgramProgress(): List<RemoteProgramProgress> {
        // The query selects the list form, giving base + "/trainings?type=overview".
        val path = "$TRAININGS_ENDPOINT" + "?type=overview"
        return client.get<List<RemoteProgramProgress>>(path)
    }

    suspend fun getProgramOverviews(): List<RemoteProgramOverview> {
        val path = PROGRAM_OVERVIEWS_ENDPOINT
        return client.get<List<RemoteProgramOverview>>(path)
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun getProgram(programId: String): RemoteProgram {
        val path = "$PROGRAMS_ENDPOINT/$programId"
        return client.get<RemoteProgram>(path)
    }

    // Any failure of the request other than cancellation yields null instead of an exception.
    suspend fun getProgramProgress(programId: String): RemoteProgramProgress? {
        return try {
            val path = "$TRAININGS_ENDPOINT/$programId"
            client.get<RemoteProgramProgress?>(path)
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still stops the caller; the broad catch below
            // would otherwise turn it into a null result.
            throw e
        } catch (e: Exception) {
            null
        }
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun startProgram(programId: String, healthDataConsentOn: String): RemoteStartProgramResponse {
        // Posts to the collection itself; the program id travels only in the request body.
        val path = TRAININGS_ENDPOINT
        val request = RemoteStartProgramRequest(programId, healthDataConsentOn)
        return client.post<RemoteStartProgramResponse, RemoteStartProgramRequest>(path, request)
    }

    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    suspend fun updateTraining(remoteContentUpdateRequest: RemoteContentUpdateRequest): RemoteProgramProgress {
        // The id comes from the request object, so the URL always names the same program the body
        // describes.
        val path = TRAININGS_ENDPOINT + "/" + remoteContentUpdateRequest.programId
        return client.patch<RemoteProgramProgress, RemoteContentUpdateRequest>(path, remoteContentUpdateRequest)
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun updateTrainingFeedback(request: RemoteProgramModuleFeedbackRequest): RemoteProgramProgress {
        // Patches the same training resource as updateTraining, differing only in the body type.
        val path = TRAININGS_ENDPOINT + "/" + request.programId
        return client.patch<RemoteProgramProgress, RemoteProgramModuleFeedbackRequest>(path, request)
    }

}
