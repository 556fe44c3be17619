/*
 * Sends JSON requests through the supplied Ktor HttpClient and decodes each response into a
 * caller-chosen type. Every request first calls checkConnection, then gets the same headers from
 * appendHeaders: JSON content type, the configured API key and a User-Agent built from Platform.
 * Map entries become query parameters. post and patch differ only in HTTP method, and both route
 * the body according to its runtime kind.
 */
package com.evleno.app.shared.networking

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.Platform
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.Network
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.append
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo
import org.kodein.di.instance

class JsonNonAuthClient(
    val httpClient: HttpClient,
    private val network: Network
) {

    /**
     * Resolved lazily from the global Kodein container on first access, not at construction.
     */
    private val logger: Logger by GlobalInjector.container.di.instance()

    /**
     * Declared as a HeadersBuilder extension so the request builders can call it inside headers {
     * }. A fresh Platform is created on each call, giving a User-Agent of the form
     * "platform:<platform>, version:<versionName>".
     */
    fun HeadersBuilder.appendHeaders() {
        val platform = Platform()
        append(HttpHeaders.ContentType, ContentType.Application.Json)
        append("X-API-Key", EnvironmentConfig.API_KEY)
        append(
            HttpHeaders.UserAgent,
            "platform:${platform.platform}, version:${platform.versionName}"
        )
    }

    /**
     * Inline with reified T so body() can choose the decoder for T at each call site. Because a
     * public inline body cannot reach private members, httpClient, appendHeaders and
     * checkConnection must stay public.
     */
    suspend inline fun <reified T> get(
        endpoint: String,
        attributeMap: Map<String, Any?> = mapOf(),
    ): T {

        checkConnection()

        val httpResponse = httpClient.request {
            url(endpoint)
            headers { appendHeaders() }

            // Ktor's parameter() skips null values, so mapOf("page" to 2, "q" to null) yields only
            // ?page=2.
            attributeMap.forEach { (key, value) ->
                parameter(key, value)
            }

            method = HttpMethod.Get
        }

        return httpResponse.body()
    }

    suspend inline fun <reified T, reified R> post(
        endpoint: String,
        body: R,
        attributeMap: Map<String, Any?> = mapOf(),
    ): T {

        checkConnection()

        val httpResponse = httpClient.request {
            url(endpoint)
            headers { appendHeaders() }

            attributeMap.forEach { (key, value) -> parameter(key, value) }

            when {
                // OutgoingContent is sent as is, while any other body goes through content
                // negotiation. typeInfo<R> makes that step use the declared type R rather than the
                // runtime class.
                body == null -> {
                    setBody(null as Any?, typeInfo<R>())
                }

                body is OutgoingContent -> {
                    setBody(body)
                }

                else -> {
                    setBody(body!!, typeInfo<R>())
                }
            }

            method = HttpMethod.Post
        }

        return httpResponse.body()
    }

    /**
     * Same flow as post, differing only in the HTTP method.
     */
    suspend inline fun <reified T, reified R> patch(
        endpoint: String,
        body: R,
        attributeMap: Map<String, Any?> = mapOf(),
    ): T {

        checkConnection()

        val httpResponse = httpClient.request {
            url(endpoint)
            headers { appendHeaders() }

            attributeMap.forEach { (key, value) -> parameter(key, value) }

            when {
                body == null -> {
                    setBody(null as Any?, typeInfo<R>())
                }

                body is OutgoingContent -> {
                    setBody(body)
                }

                else -> {
                    setBody(body!!, typeInfo<R>())
                }
            }

            method = HttpMethod.Patch
        }

        return httpResponse.body()
    }

    /** Checks that the network is available before a request is made, otherwise throws an exception */
    fun checkConnection() {

        // If not available, throw exception
        if (!(network.isAvailable())) {
            throw NoInternetConnectionException()
        }
    }
}
