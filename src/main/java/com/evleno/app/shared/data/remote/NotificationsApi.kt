/*
 * Registers or unregisters a device token for push notifications by posting it, with the device
 * name and OS type, through the authenticated JSON client. Both calls send the same body and
 * differ only in endpoint.
 */
package com.evleno.app.shared.data.remote

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.Platform
import com.evleno.app.shared.networking.JsonAuthClient

class NotificationsApi(private val client: JsonAuthClient) {
    suspend fun register(deviceToken: String) {
        // A new Platform is built on each call to read the device name and OS sent with the token.
        val platform = Platform()
        return client.post<Unit, Map<String, String>>(
            endpoint = NOTIFICATIONS_REGISTER_ENDPOINT,
            body = mapOf(
                "token" to deviceToken,
                "name" to platform.deviceName,
                "type" to platform.os
            )
        )
    }

    suspend fun unregister(deviceToken: String) {
        val platform = Platform()
        return client.post<Unit, Map<String, String>>(
            endpoint = NOTIFICATIONS_UNREGISTER_ENDPOINT,
            body = mapOf(
                "token" to deviceToken,
                "name" to platform.deviceName,
                "type" to platform.os
            )
        )
    }

    companion object {
        /**
         * Both URLs are built once from API_BASE_URL when the companion object is first
         * initialised.
         */
        private val NOTIFICATIONS_REGISTER_ENDPOINT =
            "${EnvironmentConfig.API_BASE_URL}/register-device"
        private val NOTIFICATIONS_UNREGISTER_ENDPOINT =
            "${EnvironmentConfig.API_BASE_URL}/unregister-device"
    }
}
