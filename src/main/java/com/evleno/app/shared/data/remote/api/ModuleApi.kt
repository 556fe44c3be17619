/*
 * Wraps the module HTTP calls in an authenticated JSON client, building each URL from the
 * configured API base. Listing and starting modules use the modules collection, progress uses a
 * separate my-modules path, and every update sends a PATCH to one module chosen by its UUID. Each
 * call suspends and returns the decoded remote model.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.model.RemoteStartModuleRequest
import com.evleno.app.shared.data.remote.model.RemoteModuleCompleteExerciseRequest
import com.evleno.app.shared.data.remote.model.RemoteModuleCompleteModuleRequest
import com.evleno.app.shared.data.remote.model.RemoteModuleCompleteModuleRequestWithFeedback
import com.evleno.app.shared.data.remote.model.RemoteModuleProgress
import com.evleno.app.shared.data.remote.model.RemoteModuleUpdateResponse
import com.evleno.app.shared.data.remote.model.RemoteStandaloneModule
import com.evleno.app.shared.data.remote.model.RemoteStartModuleResponse
import com.evleno.app.shared.networking.JsonAuthClient
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

class ModuleApi(
    private val client: JsonAuthClient,
) {
    companion object {
        /**
         * Both URLs are built once, when the companion object is first initialized, so
         * API_BASE_URL is read only at that moment.
         */
        private val MODULES_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/modules"
        private val MODULES_PROGRESS_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/my-modules"
    }

    suspend fun getStandaloneModules(): List<RemoteStandaloneModule> = client.get(
        endpoint = MODULES_ENDPOINT,
    )

    /**
     * Starting a module sends a POST to the collection URL, not to a per-module path, so the
     * module is identified only by the request body.
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun startModule(
        request: RemoteStartModuleRequest,
    ): RemoteStartModuleResponse = client.post(
        endpoint = MODULES_ENDPOINT,
        body = request,
    )

    /**
     * The three updateModule overloads share one PATCH URL and differ only in body type, so the
     * request's static type decides which overload runs.
     */
    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    suspend fun updateModule(
        moduleUuid: String,
        request: RemoteModuleCompleteExerciseRequest,
    ): RemoteModuleUpdateResponse = client.patch(
        endpoint = "$MODULES_ENDPOINT/$moduleUuid",
        body = request,
    )

    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    suspend fun updateModule(
        moduleUuid: String,
        request: RemoteModuleCompleteModuleRequest,
    ): RemoteModuleUpdateResponse {
        return client.patch(
            endpoint = "$MODULES_ENDPOINT/$moduleUuid",
            body = request
        )
    }

    /**
     * This overload, like startModule, also declares AuthClientException alongside the network
     * exceptions.
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun updateModule(
        moduleUuid: String,
        request: RemoteModuleCompleteModuleRequestWithFeedback,
    ): RemoteModuleUpdateResponse = client.patch(
        endpoint = "$MODULES_ENDPOINT/$moduleUuid",
        body = request,
    )

    /**
     * Progress comes from the separate my-modules path rather than the modules endpoint.
     */
    suspend fun getModuleProgresses(): List<RemoteModuleProgress> = client.get(
        endpoint = MODULES_PROGRESS_ENDPOINT,
    )
}
