/*
 * Wraps the backend's version and validation endpoints. The supported-versions lookup and the
 * email and code checks use the unauthenticated JSON client, while content version strings for
 * exercises, modules and programs use the authenticated one, and every URL starts from the
 * configured API base URL.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.RemoteSupportedVersion
import com.evleno.app.shared.networking.JsonAuthClient
import com.evleno.app.shared.networking.JsonNonAuthClient
import io.ktor.http.content.NullBody

class VersionsApi(private val nonAuthClient: JsonNonAuthClient, private val client: JsonAuthClient) {

  companion object {
    /**
     * Content calls append a segment to this, giving for example base + "/versions/exercises".
     */
    private val CONTENT_VERSIONS_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/versions"
    private val PLATFORM_VERSION_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/supported-versions"
    private val EMAIL_VALIDATION_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/validate-email"
    private val CODE_VALIDATION_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/validate-code"
  }

  suspend fun getSupportedVersions(): RemoteSupportedVersion {
    return nonAuthClient.get(PLATFORM_VERSION_ENDPOINT)
  }

  /**
   * The email travels as a request attribute, not in the body, which is NullBody.
   */
  suspend fun checkEmailSupported(email: String) {
    return nonAuthClient.post(
        endpoint = EMAIL_VALIDATION_ENDPOINT, body = NullBody, attributeMap = mapOf("email" to email))
  }

  suspend fun checkCodeSupported(code: String) {
    return nonAuthClient.post(
        endpoint = CODE_VALIDATION_ENDPOINT, body = NullBody, attributeMap = mapOf("code" to code))
  }

  /**
   * Each content version comes back as a plain String.
   */
  suspend fun getExercisesVersion(): String {
    return client.get(endpoint = CONTENT_VERSIONS_ENDPOINT + "/exercises")
  }

  suspend fun getModulesVersion(): String {
    return client.get(endpoint = CONTENT_VERSIONS_ENDPOINT + "/modules")
  }

  suspend fun getProgramVersion(): String {
    return client.get(endpoint = CONTENT_VERSIONS_ENDPOINT + "/programs")
  }
}
