// Stand-in for Amplify's Cognito service exceptions (com.amplifyframework.auth.cognito.exceptions.service)
// that the app's AuthenticatorClient tells apart. The in-memory user pool raises
// PasswordResetRequiredException and UserNotConfirmedException from signIn; it runs no user-pool
// lambdas, so nothing raises UserLambdaValidationException (it exists for the client's type check).
package com.amplifyframework.auth.cognito.exceptions.service

import com.amplifyframework.auth.AuthException

/**
 * These derive from AuthException directly here, while Amplify's Cognito service exceptions derive
 * from its ServiceException, itself an AuthException.
 */
class PasswordResetRequiredException(
    message: String = "Password reset required for the user.",
    recoverySuggestion: String = "Reset the password (resetPassword, then confirmResetPassword).",
    cause: Throwable? = null
) : AuthException(message, recoverySuggestion, cause)

class UserNotConfirmedException(
    message: String = "User is not confirmed.",
    recoverySuggestion: String = "Confirm the sign-up with the code sent by e-mail.",
    cause: Throwable? = null
) : AuthException(message, recoverySuggestion, cause)

class UserLambdaValidationException(
    message: String,
    recoverySuggestion: String,
    cause: Throwable? = null
) : AuthException(message, recoverySuggestion, cause)
