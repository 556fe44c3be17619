/*
 * Sends a keyword search to the content endpoint through the authenticated JSON client and returns
 * the response as a list of discovery results.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.RemoteDiscoveryResult
import com.evleno.app.shared.networking.JsonAuthClient
import io.ktor.http.encodeURLQueryComponent

class ContentSearchApi(private val client: JsonAuthClient) {

    companion object {
        private val CONTENT_SEARCH_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/content"
    }

    suspend fun searchForContent(
        keyword: String
    ): List<RemoteDiscoveryResult> {
        // The keyword is query-encoded so that spaces or ampersands stay inside the searchTerms
        // value.
        return client.get(
            "$CONTENT_SEARCH_ENDPOINT?searchTerms=${keyword.encodeURLQueryComponent()}"
        )
    }

}
