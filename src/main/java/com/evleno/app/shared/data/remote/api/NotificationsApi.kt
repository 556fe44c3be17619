/*
 * Registers and unregisters a device token with the backend by posting to two endpoints through
 * the authenticated JSON client. Both calls send the same body: the token, plus the device name
 * and OS read from a new Platform instance, so the backend receives the same device details on
 * both sides.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.Platform
import com.evleno.app.shared.networking.JsonAuthClient
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

class NotificationsApi(
    private val client: JsonAuthClient
) {
    companion object {
        private val NOTIFICATIONS_REGISTER_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/register-device"
        private val NOTIFICATIONS_UNREGISTER_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/unregister-device"
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun register(deviceToken: String): Unit {
        val platform = Platform()
        return client.post(
            NOTIFICATIONS_REGISTER_ENDPOINT,
            body = mapOf(
                "token" to deviceToken,
                "name" to platform.deviceName,
                "type" to platform.os
            )
        )
    }

    suspend fun unregister(deviceToken: String): Unit {
        val platform = Platform()
        return client.post(
            NOTIFICATIONS_UNREGISTER_ENDPOINT,
            body = mapOf(
                "token" to deviceToken,
                "name" to platform.deviceName,
                "type" to platform.os
            )
        )
    }
}
