/*
 * Fetches the supported-versions payload from the API with the unauthenticated JSON client, typed
 * as SupportedVersionRemote.
 */
package com.evleno.app.shared.data.remote

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.SupportedVersionRemote
import com.evleno.app.shared.networking.JsonNonAuthClient

class VersionsApi(private val nonAuthClient: JsonNonAuthClient) {
    suspend fun getSupportedVersions(): SupportedVersionRemote {
        return nonAuthClient.get<SupportedVersionRemote>(SUPPORTED_VERSIONS_ENDPOINT)
    }

    companion object {
        /**
         * Built once from API_BASE_URL when the companion object is first initialised.
         */
        private val SUPPORTED_VERSIONS_ENDPOINT =
            "${EnvironmentConfig.API_BASE_URL}/supported-versions"
    }
}
