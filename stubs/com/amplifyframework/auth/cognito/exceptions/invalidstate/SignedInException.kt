// Stand-in for Amplify's SignedInException (com.amplifyframework.auth.cognito.exceptions.invalidstate),
// written from the app's AuthenticatorClient: signIn fails with it while a user is signed in.
package com.amplifyframework.auth.cognito.exceptions.invalidstate

import com.amplifyframework.auth.AuthException

class SignedInException(
    message: String = "There is already a user signed in.",
    recoverySuggestion: String = "Sign out before signing in again.",
    cause: Throwable? = null
) : AuthException(message, recoverySuggestion, cause)
