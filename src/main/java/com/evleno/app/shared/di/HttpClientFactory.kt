/*
 * Builds the single Ktor client the JSON clients share, so every caller gets the same JSON,
 * timeout and failure handling without checking status codes itself.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.utils.Logger
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * The one HttpClient behind JsonAuthClient and JsonNonAuthClient. Unknown JSON keys are skipped,
 * requests may set their own timeout, and a non-2xx response is logged and then thrown
 * (ClientRequestException for 4xx).
 */
internal fun createHttpClient(logger: Logger): HttpClient = HttpClient(OkHttp) {
    // With expectSuccess set, a non-2xx response becomes an exception, which the validator below
    // logs before it reaches the caller.
    expectSuccess = true
    install(ContentNegotiation) {
        json(Json { ignoreUnknownKeys = true })
    }
    install(HttpTimeout)
    HttpResponseValidator {
        handleResponseExceptionWithRequest { exception, request ->
            logger.error("Request to ${request.url} failed", exception)
        }
    }
}
