// Stand-in for Amplify's Auth category (the type of Amplify.Auth, com.amplifyframework.auth),
// written from the app's AuthenticatorClient: signUp, confirmSignUp, resendSignUpCode, signIn,
// fetchAuthSession, signOut, resetPassword, confirmResetPassword, each with callbacks.
//
// The work is done by the in-memory InMemoryUserPool. Callbacks run synchronously on the calling
// thread, exactly one per call. Before Amplify.addPlugin(AWSCognitoAuthPlugin()) and
// Amplify.configure(..) every call fails with an AuthException (signOut with FailedSignOut).
package com.amplifyframework.auth

import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.cognito.InMemoryUserPool
import com.amplifyframework.auth.cognito.result.AWSCognitoAuthSignOutResult
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.auth.result.AuthResetPasswordResult
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.auth.result.AuthSignUpResult
import com.amplifyframework.core.Amplify

/**
 * Only these calls exist here, and fetchAuthSession hands out AWSCognitoAuthSession directly.
 * Amplify's Auth category also has calls such as getCurrentUser and types the session as
 * AuthSession.
 */
class AuthCategory internal constructor() {

    fun signUp(
        username: String,
        password: String,
        options: AuthSignUpOptions,
        onSuccess: (AuthSignUpResult) -> Unit,
        onError: (AuthException) -> Unit
    ) = call(onSuccess, onError) { InMemoryUserPool.signUp(username, password, options.userAttributes) }

    fun confirmSignUp(
        username: String,
        confirmationCode: String,
        onSuccess: (AuthSignUpResult) -> Unit,
        onError: (AuthException) -> Unit
    ) = call(onSuccess, onError) { InMemoryUserPool.confirmSignUp(username, confirmationCode) }

    fun resendSignUpCode(
        username: String,
        onSuccess: (AuthCodeDeliveryDetails) -> Unit,
        onError: (AuthException) -> Unit
    ) = call(onSuccess, onError) { InMemoryUserPool.resendSignUpCode(username) }

    fun signIn(
        username: String,
        password: String,
        onSuccess: (AuthSignInResult) -> Unit,
        onError: (AuthException) -> Unit
    ) = call(onSuccess, onError) { InMemoryUserPool.signIn(username, password) }

    /** The session, an AWSCognitoAuthSession; signed out is a session with isSignedIn false. */
    fun fetchAuthSession(
        onSuccess: (AWSCognitoAuthSession) -> Unit,
        onError: (AuthException) -> Unit
    ) = call(onSuccess, onError) { InMemoryUserPool.fetchSession() }

    fun signOut(onComplete: (AWSCognitoAuthSignOutResult) -> Unit) {
        val result = try {
            checkConfigured()
            InMemoryUserPool.signOut()
            AWSCognitoAuthSignOutResult.CompleteSignOut
        } catch (e: AuthException) {
            AWSCognitoAuthSignOutResult.FailedSignOut(e)
        }
        onComplete(result)
    }

    /** Sends a reset code to the account; the result's isPasswordReset is false until it is confirmed. */
    fun resetPassword(
        username: String,
        onSuccess: (AuthResetPasswordResult) -> Unit,
        onError: (AuthException) -> Unit
    ) = call(onSuccess, onError) { InMemoryUserPool.resetPassword(username) }

    fun confirmResetPassword(
        username: String,
        newPassword: String,
        confirmationCode: String,
        onSuccess: () -> Unit,
        onError: (AuthException) -> Unit
    ) = call({ _: Unit -> onSuccess() }, onError) {
        InMemoryUserPool.confirmResetPassword(username, newPassword, confirmationCode)
    }

    private fun checkConfigured() {
        if (!Amplify.isAuthReady) {
            throw AuthException(
                "Auth is not configured.",
                "Call Amplify.addPlugin(AWSCognitoAuthPlugin()) and then Amplify.configure(..) first."
            )
        }
    }

    /** Runs op; its failure goes to onError, its result to onSuccess (outside the try). */
    private inline fun <T> call(onSuccess: (T) -> Unit, onError: (AuthException) -> Unit, op: () -> T) {
        // Callbacks run on the calling thread before the method returns, unlike Amplify, which
        // delivers results asynchronously on a background thread.
        val result = try {
            checkConfigured()
            op()
        } catch (e: AuthException) {
            onError(e)
            return
        }
        onSuccess(result)
    }
}
