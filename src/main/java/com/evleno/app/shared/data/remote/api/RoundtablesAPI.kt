/*
 * Wraps the roundtable HTTP calls over an authenticated JSON client. Each suspend method passes
 * the client an endpoint, plus a body for writes, and returns the result typed by the method's
 * declared return type. No state is kept beyond the client and two endpoint URLs.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.roundtables.RegisterRemoteRoundtable
import com.evleno.app.shared.data.remote.model.roundtables.RemoteMyRoundtable
import com.evleno.app.shared.data.remote.model.roundtables.RemoteRoundtable
import com.evleno.app.shared.data.remote.model.roundtables.UnregisterRoundtableEvent
import com.evleno.app.shared.networking.JsonAuthClient
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

class RoundtablesAPI(
    private val client: JsonAuthClient
) {
    companion object {
        /**
         * Both URLs are built once, when the companion is first initialised, from the configured
         * base URL. The my-roundtables URL serves the list, register and unregister calls.
         */
        private var ROUNDTABLES_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/roundtables"
        private var MY_ROUNDTABLES_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/my-roundtables"
    }

    /**
     * Declares these exceptions as checked for callers outside Kotlin. Every method here declares
     * the same three.
     */
    @Throws(
        AuthClientException::class,
        NoInternetConnectionException::class,
        TryAgainException::class
    )
    suspend fun getRoundtables(): List<RemoteRoundtable> {
        return client.get(
            endpoint = ROUNDTABLES_ENDPOINT
        )
    }

    @Throws(
        AuthClientException::class,
        NoInternetConnectionException::class,
        TryAgainException::class
    )
    suspend fun getMyRoundtables(): List<RemoteMyRoundtable> {
        return client.get(
            endpoint = MY_ROUNDTABLES_ENDPOINT
        )
    }

    @Throws(
        AuthClientException::class,
        NoInternetConnectionException::class,
        TryAgainException::class
    )
    suspend fun register(registerRoundtable: RegisterRemoteRoundtable?) : RemoteMyRoundtable {
        return client.post(
            endpoint = MY_ROUNDTABLES_ENDPOINT,
            body = registerRoundtable
        )
    }

    @Throws(
        AuthClientException::class,
        NoInternetConnectionException::class,
        TryAgainException::class
    )
    /**
     * Unregistering is a PATCH, not a DELETE. It targets the entry addressed by appending uuid as
     * a path segment, e.g. uuid "abc" gives base/my-roundtables/abc, and sends the status object
     * as the body.
     */
    suspend fun unregister(uuid: String?, status: UnregisterRoundtableEvent?) : RemoteMyRoundtable {
        return client.patch(
            endpoint = MY_ROUNDTABLES_ENDPOINT + "/" + uuid,
            body = status
        )
    }
}
