// Stand-in for Amplify's next-step types (com.amplifyframework.auth.result.step: AuthSignInStep,
// AuthSignUpStep and the next-step holders), written from the app's AuthenticatorClient, which reads
// result.nextStep.signInStep / result.nextStep.signUpStep.
package com.amplifyframework.auth.result.step

enum class AuthSignInStep {
    /** Signed in. */
    DONE,

    /** The account must set a new password before it is signed in (the in-memory pool never asks). */
    CONFIRM_SIGN_IN_WITH_NEW_PASSWORD
}

enum class AuthSignUpStep {
    /** The account waits for the code sent to its e-mail (confirmSignUp). */
    CONFIRM_SIGN_UP_STEP,

    /** Sign-up is complete. */
    DONE
}

data class AuthNextSignInStep(val signInStep: AuthSignInStep)

data class AuthNextSignUpStep(val signUpStep: AuthSignUpStep)
