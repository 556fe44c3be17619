// Stand-in for Amplify's auth results (com.amplifyframework.auth.result: AuthSignInResult,
// AuthSignUpResult, AuthResetPasswordResult), written from the app's AuthenticatorClient, which
// reads nextStep and isPasswordReset.
package com.amplifyframework.auth.result

import com.amplifyframework.auth.result.step.AuthNextSignInStep
import com.amplifyframework.auth.result.step.AuthNextSignUpStep

data class AuthSignInResult(val isSignedIn: Boolean, val nextStep: AuthNextSignInStep)

data class AuthSignUpResult(val isSignUpComplete: Boolean, val nextStep: AuthNextSignUpStep)

/** isPasswordReset is false while a confirmation code is still needed (confirmResetPassword). */
data class AuthResetPasswordResult(val isPasswordReset: Boolean)
