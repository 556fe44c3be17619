// Stand-in for Amplify's auth error base class (com.amplifyframework.auth.AuthException), written
// from the app's AuthenticatorClient, which reads localizedMessage, cause and, on some subclasses,
// recoverySuggestion. Failures of the in-memory user pool that the app does not tell apart (user
// exists, wrong code, no such user, not configured, ...) are plain AuthExceptions.
package com.amplifyframework.auth

/**
 * Extends Exception directly here, unlike Amplify, whose AuthException extends AmplifyException.
 */
open class AuthException(
    message: String,
    val recoverySuggestion: String,
    cause: Throwable? = null
) : Exception(message, cause)
