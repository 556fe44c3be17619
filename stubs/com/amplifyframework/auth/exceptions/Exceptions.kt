// Stand-in for Amplify's auth exceptions of com.amplifyframework.auth.exceptions that the app's
// AuthenticatorClient tells apart: NotAuthorizedException (wrong user name or password) and
// SessionExpiredException (the signed-in session's tokens are no longer valid).
package com.amplifyframework.auth.exceptions

import com.amplifyframework.auth.AuthException

class NotAuthorizedException(
    message: String = "Incorrect username or password.",
    recoverySuggestion: String = "Check the user name and password.",
    cause: Throwable? = null
) : AuthException(message, recoverySuggestion, cause)

class SessionExpiredException(
    message: String = "The session has expired.",
    recoverySuggestion: String = "Sign in again.",
    cause: Throwable? = null
) : AuthException(message, recoverySuggestion, cause)
