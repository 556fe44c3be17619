// Stand-in for Amplify's AWSCognitoAuthSignOutResult (com.amplifyframework.auth.cognito.result),
// written from the app's AuthenticatorClient, which tells CompleteSignOut, PartialSignOut (with
// hostedUIError / globalSignOutError / revokeTokenError, each with an exception) and FailedSignOut
// apart. The in-memory pool has no hosted UI and no tokens to revoke remotely, so it answers
// CompleteSignOut, or FailedSignOut when Auth is not configured; PartialSignOut is never produced.
package com.amplifyframework.auth.cognito.result

import com.amplifyframework.auth.AuthException

sealed class AWSCognitoAuthSignOutResult {
    object CompleteSignOut : AWSCognitoAuthSignOutResult()

    /**
     * Amplify has separate HostedUIError, GlobalSignOutError and RevokeTokenError types, while
     * this stub shares one SignOutError that holds only the exception.
     */
    class PartialSignOut(
        val hostedUIError: SignOutError? = null,
        val globalSignOutError: SignOutError? = null,
        val revokeTokenError: SignOutError? = null
    ) : AWSCognitoAuthSignOutResult()

    class FailedSignOut(val exception: AuthException) : AWSCognitoAuthSignOutResult()

    /** One step of a partial sign-out that failed. */
    class SignOutError(val exception: AuthException)
}
