// Stand-in for Amplify's Cognito session (com.amplifyframework.auth.cognito.AWSCognitoAuthSession),
// written from the app's AuthenticatorClient, which reads isSignedIn and
// userPoolTokensResult.value?.idToken.
//
// The ID token is the string "user:<e-mail>" (the e-mail the account signed up with, lower-cased),
// so a REST stand-in can take the bearer token as naming the user (see InMemoryUserPool.ID_TOKEN_PREFIX).
package com.amplifyframework.auth.cognito

import com.amplifyframework.auth.AuthException

/**
 * Only isSignedIn and userPoolTokensResult here, while Amplify's session also carries
 * identityIdResult, awsCredentialsResult and userSubResult.
 */
class AWSCognitoAuthSession(
    val isSignedIn: Boolean,
    val userPoolTokensResult: AuthSessionResult<AWSCognitoUserPoolTokens>
)

/** The user pool tokens of a session; only the ID token is kept. */
data class AWSCognitoUserPoolTokens(val idToken: String)

/** Either a value or the error that kept it from being fetched (then value is null). */
class AuthSessionResult<T : Any> private constructor(val value: T?, val error: AuthException?) {
    companion object {
        @JvmStatic
        fun <T : Any> success(value: T): AuthSessionResult<T> = AuthSessionResult(value, null)

        @JvmStatic
        fun <T : Any> failure(error: AuthException): AuthSessionResult<T> = AuthSessionResult(null, error)
    }
}
