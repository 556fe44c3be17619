/*
 * Sends authenticated JSON requests through a shared Ktor HttpClient, with one method per HTTP
 * verb. Each verb runs the same gate in order: a network check, a sign-in check through the
 * authenticator, then a token fetch, and only then builds the request. Every request gets JSON,
 * API-key, user-agent and bearer headers plus language and time-zone query parameters, and the
 * response body is decoded into the reified type T. The authenticator is told to sign out when the
 * session proves invalid.
 */
package com.evleno.app.shared.networking

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.Platform
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.Network
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.timeout
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import io.ktor.http.append

import java.util.concurrent.CancellationException

import org.kodein.di.instance

class JsonAuthClient(
    val httpClient: HttpClient,
    val authenticator: AuthenticatorInterface,
    private val network: Network,
) {
    private val logger: Logger by GlobalInjector.container.di.instance()

    /**
     * Called only inside the verb methods' headers blocks, after getToken has supplied a non-null
     * token.
     */
    fun HeadersBuilder.appendHeaders(token: String?) {
        val platform = Platform()
        append(HttpHeaders.ContentType, ContentType.Application.Json)
        append("X-API-Key", EnvironmentConfig.API_KEY)
        append("User-Agent", "platform:${platform.platform}, version:${platform.versionName}")
        append(HttpHeaders.Authorization, "Bearer $token")
    }

    /**
     * These are added before the caller's attributeMap entries, so a caller key such as "language"
     * is appended as a second value rather than replacing this one.
     */
    fun URLBuilder.setDefaultParams() {
        parameters.append(KEY_LANGUAGE, Platform().getStringForLanguage())
        parameters.append(KEY_TIME_ZONE, Platform().getTimezone())
        parameters.append(KEY_TIME_ZONE_OFFSET, Platform().getTimezoneOffset())
    }

    /**
     * Public inline with reified T so that body() can decode into the caller's type, which is also
     * why every helper it calls must be public.
     */
    suspend inline fun <reified T> get(
        endpoint: String,
        attributeMap: Map<String, Any?> = mapOf(),
    ): T {
        // The order matters: offline fails fast with NoInternetConnectionException before the
        // authenticator is touched, and a signed-out user gets AuthClientException before any
        // token is requested.
        checkConnection()
        if (!isSignedIn()) {
            throw AuthClientException("User is not signed in\n")
        }
        val token: String = getToken()
        return httpClient.get {
            url(endpoint)
            timeout {
                // Allows 30 seconds between socket reads; the other verbs set no per-request
                // timeout.
                socketTimeoutMillis = 30000
            }
            headers {
                appendHeaders(token)
            }
            url {
                setDefaultParams()
            }
            // Ktor's parameter skips null values, so an entry such as "page" to null is left out
            // of the URL entirely.
            attributeMap.forEach { (key, value) -> parameter(key, value) }
        }.body()
    }

    /**
     * Same gate, headers and parameters as get, with no timeout override; the reified R lets
     * setBody keep the body's type for serialization.
     */
    suspend inline fun <reified T, reified R> post(
        endpoint: String,
        body: R,
        attributeMap: Map<String, Any> = mapOf(),
    ): T {
        checkConnection()
        if (!isSignedIn()) {
            throw AuthClientException("User is not signed in\n")
        }
        val token: String = getToken()
        return httpClient.post {
            url(endpoint)
            headers {
                appendHeaders(token)
            }
            url {
                setDefaultParams()
            }
            attributeMap.forEach { (key, value) -> parameter(key, value) }
            setBody(body)
        }.body()
    }

    /**
     * Identical to post except for the PATCH verb.
     */
    suspend inline fun <reified T, reified R> patch(
        endpoint: String,
        body: R,
        attributeMap: Map<String, Any> = mapOf(),
    ): T {
        checkConnection()
        if (!isSignedIn()) {
            throw AuthClientException("User is not signed in\n")
        }
        val token: String = getToken()
        return httpClient.patch {
            url(endpoint)
            headers {
                appendHeaders(token)
            }
            url {
                setDefaultParams()
            }
            attributeMap.forEach { (key, value) -> parameter(key, value) }
            setBody(body)
        }.body()
    }

    suspend inline fun <reified T> delete(
        endpoint: String,
        attributeMap: Map<String, Any> = mapOf(),
    ): T {
        checkConnection()
        if (!isSignedIn()) {
            throw AuthClientException("User is not signed in\n")
        }
        val token: String = getToken()
        return httpClient.delete {
            url(endpoint)
            headers {
                appendHeaders(token)
            }
            url {
                setDefaultParams()
            }
            attributeMap.forEach { (key, value) -> parameter(key, value) }
            // Re-applies the request's current body
            setBody(body)
        }.body()
    }

    /**
     * Only a clean false from the authenticator triggers signOut; any other non-cancellation error
     * is logged and yields false without signing out.
     */
    suspend fun isSignedIn(): Boolean = try {
        authenticator.isSignedIn().also {
            if (!it) {
                authenticator.signOut()
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        logger.error("Error on sign in check", e)
        false
    }

    /**
     * A null token signs the user out. Cancellation is rethrown; every other failure here reaches
     * the caller as TryAgainException.
     */
    suspend fun getToken(): String = try {
        authenticator.getToken() ?:
        run {
            authenticator.signOut()
            throw AuthClientException("Token has expired, please sign in again.")
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        logger.error("Error on fetching token", e)
        throw TryAgainException("Something went wrong, try again")
    }

    /**
     * Turns a ClientRequestException, Ktor's error for a 4xx response, into a sign-out plus
     * AuthClientException; any other exception passes through unchanged.
     */
    suspend fun <T> signOutOnError(function: suspend () -> T): T {
        try {
            return function()
        } catch (e: ClientRequestException) {
            logger.error("ClientRequestException on executing $function", e)
            authenticator.signOut()
        }
        // Reached only after the catch ran, because a successful call returns from inside the try.
        throw AuthClientException("Token has expired, please sign in again.")
    }

    fun checkConnection() {
        if (!network.isAvailable()) {
            throw NoInternetConnectionException()
        }
    }

    companion object {
        const val KEY_LANGUAGE = "language"
        const val KEY_TIME_ZONE = "timezone"
        const val KEY_TIME_ZONE_OFFSET = "timezoneOffset"
    }
}
