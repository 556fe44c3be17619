/*
 * Implements AuthRepository by requesting session tokens from SessionService and delegating token
 * and credential storage to AuthStorage. Only fetchSessionToken uses the network and the push
 * token storage; every other method passes straight through to AuthStorage.
 */
package com.belretec.messenger.support

import com.belretec.messenger.auth.data.entity.SessionTokenRequestDto
import com.belretec.messenger.auth.data.network.SessionService

internal class SessionRepository2(
    private val sessionService: SessionService,
    private val authStorage: AuthStorage,
    private val pushNotificationStorage: PushNotificationStorage
) : AuthRepository {
    override suspend fun fetchSessionToken(
        email: String,
        password: String,
    ): String {
        // When no push token is stored, the request is sent with null notification data instead of
        // an entry holding an empty token.
        val firebaseToken: String? = pushNotificationStorage.getPushToken()
        val sessionTokenBodyDto = SessionTokenRequestDto(
            email,
            password,
            firebaseToken?.let { SessionTokenRequestDto.NotificationsDataDto(it) }
        )

        // Only the token field of the response is returned; any error thrown by the service call
        // reaches the caller.
        return sessionService.getSessionToken(sessionTokenBodyDto).token
    }

    override suspend fun saveToken(verifyContactLink: String) {
        authStorage.saveToken(verifyContactLink)
    }

    override suspend fun getToken(): String? {
        return authStorage.getToken()
    }

    override fun clearToken() {
        authStorage.clearToken()
    }

    /**
     * Claimed identities are read back through getCredentials and verified ones through
     * getSessionCredentials, as their return types show.
     */
    override fun saveCredentials(claimedIdentification: Identification.Claimed) {
        authStorage.saveCredentials(claimedIdentification)
    }

    override fun saveCredentials(verifiedIdentification: Identification.Verified) {
        authStorage.saveCredentials(verifiedIdentification)
    }

    override fun clearCredentials() {
        authStorage.clearCredentials()
    }

    override fun clearSession() {
        authStorage.clearSession()
    }

    override fun getCredentials(): Identification.Claimed? {
        return authStorage.getCredentials()
    }

    override fun getSessionCredentials(): Identification.Verified? {
        return authStorage.getSessionCredentials()
    }
}
