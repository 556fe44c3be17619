/*
 * Declares the suspend authentication operations a platform implementation supplies: sign-up with
 * confirmation, sign-in, password reset, token fetch and sign-out. Each may throw
 * SharedAuthException or CancellationException, and @Throws declares these so Java callers see
 * them as checked exceptions.
 */
package com.evleno.app.shared.networking

import com.evleno.app.shared.utils.errors.SharedAuthException
import java.util.concurrent.CancellationException
import kotlin.jvm.Throws

interface AuthenticatorInterface {
    /**
     * invitationCode is nullable, so sign-up can be called without one.
     */
    @Throws(SharedAuthException::class, CancellationException::class)
    suspend fun signUp(
        name: String,
        email: String,
        password: String,
        sendEmails: Boolean,
        acceptTerms: Boolean,
        invitationCode: String?
    ): AuthNextStep

    @Throws(SharedAuthException::class, CancellationException::class)
    suspend fun confirmSignUp(email: String, code: String): AuthNextStep

    @Throws(SharedAuthException::class, CancellationException::class)
    suspend fun singIn(username: String, password: String): AuthNextStep

    @Throws(SharedAuthException::class, CancellationException::class)
    suspend fun isSignedIn(): Boolean

    @Throws(SharedAuthException::class, CancellationException::class)
    suspend fun reSendConfirmationCode(username: String): AuthNextStep

    @Throws(SharedAuthException::class, CancellationException::class)
    suspend fun resetPassword(username: String): AuthNextStep

    /**
     * Unlike the other reset calls, this one reports its outcome only as a Boolean.
     */
    @Throws(SharedAuthException::class, CancellationException::class)
    suspend fun confirmResetPassword(
        username: String,
        newPassword: String,
        confirmationCode: String
    ): Boolean

    /**
     * The result is nullable, so callers must handle a missing token.
     */
    @Throws(SharedAuthException::class, CancellationException::class)
    suspend fun getToken(): String?

    @Throws(SharedAuthException::class, CancellationException::class)
    suspend fun signOut()
}
