/*
 * Wraps Amplify Auth with the Cognito plugin so it can be used through the suspend-based
 * AuthenticatorInterface. Construction registers the plugin, configures Amplify from a raw
 * resource and subscribes to the auth hub, so that a sign-out opens the splash screen and an
 * expired session triggers signOut. Each operation switches to the IO dispatcher and suspends on a
 * cancellable continuation. That continuation is resumed by exactly one of Amplify's success or
 * error callbacks. Results are mapped to AuthNextStep values, and failures become SharedAuthError
 * built from the Amplify error's message and cause.
 */
package com.evleno.app.androidApp

import android.util.Log
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.amazonaws.util.DateUtils
import com.amplifyframework.auth.AuthChannelEventName
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.auth.result.step.AuthSignInStep
import com.amplifyframework.auth.result.step.AuthSignUpStep
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.AmplifyConfiguration
import com.amplifyframework.core.InitializationStatus
import com.amplifyframework.hub.HubChannel
import com.evleno.app.androidApp.ui.login.SplashActivity
import com.evleno.app.shared.di.AppModule
import com.evleno.app.shared.networking.AuthNextStep
import com.evleno.app.shared.networking.AuthenticatorInterface
import com.evleno.app.shared.utils.AMPLIFY_CONFIG_FILE
import com.evleno.app.shared.utils.errors.SharedAuthError
import com.evleno.app.shared.utils.launchSilent
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class AuthenticatorClient : AuthenticatorInterface {
    /**
     * Parent job for the coroutine that the hub listener launches when a session expires. It is
     * handed to launchSilent so that the launch has a job to run under.
     */
    private val job = Job()

    init {
        // Looks up the Amplify configuration file by name among the app's raw resources. Android's
        // getIdentifier returns 0 when no resource with that name exists.
        val configResId = AppModule.appContext.resources.getIdentifier(
            AMPLIFY_CONFIG_FILE,
            "raw",
            AppModule.appContext.packageName
        )

        /* initialize amplify */
        Amplify.addPlugin(AWSCognitoAuthPlugin())

        // Builds the configuration from that raw resource with the Amplify developer menu switched
        // off.
        val configBuilder = AmplifyConfiguration.builder(AppModule.appContext, configResId)
            .devMenuEnabled(false)

        // Amplify requires plugins to be added before configure is called, so the addPlugin call
        // above must stay ahead of this line.
        Amplify.configure(configBuilder.build(), AppModule.appContext)

        /* react to auth hub events */
        Amplify.Hub.subscribe(HubChannel.AUTH) {
            // Initialization outcomes are matched by the string form of InitializationStatus
            // first. Only the remaining event names are converted to AuthChannelEventName.
            when {
                it.name == InitializationStatus.SUCCEEDED.toString() -> {
                    Log.i("AuthQuickstart", "Auth successfully initialized")
                }
                it.name == InitializationStatus.FAILED.toString() -> {
                    Log.i("AuthQuickstart", "Auth failed to succeed")
                }
                else -> {
                    when (AuthChannelEventName.valueOf(it.name)) {
                        AuthChannelEventName.SIGNED_IN -> {
                            Log.i("AuthQuickstart", "Auth just became signed in.")
                        }
                        AuthChannelEventName.SIGNED_OUT -> {
                            Log.i("AuthQuickstart", "Auth just became signed out.")

                            // The splash screen is started from the application context rather
                            // than an activity, so the intent comes from getNewTaskIntent.
                            AppModule.appContext.startActivity(
                                SplashActivity.getNewTaskIntent(AppModule.appContext)
                            )
                        }
                        AuthChannelEventName.SESSION_EXPIRED -> {
                            Log.i("AuthQuickstart", "Auth session just expired.")

                            // signOut is launched on Main, and it moves itself to IO. A successful
                            // sign-out publishes SIGNED_OUT on this same hub, and that event then
                            // opens the splash screen through the branch above.
                            launchSilent(ctx = Dispatchers.Main, job = job) { signOut() }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Reports whether Amplify's current auth session is signed in. If the coroutine is cancelled,
     * the Amplify request keeps running and its later callback is ignored by the cancelled
     * continuation.
     */
    override suspend fun isSignedIn(): Boolean = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<Boolean> { continuation ->
            Amplify.Auth.fetchAuthSession(
                { continuation.resume(it.isSignedIn) },
                {
                    // Only the message and underlying cause of the Amplify AuthException are
                    // copied into SharedAuthError. Callers therefore cannot match on the Amplify
                    // exception subtype. Every other method in this class wraps errors the same
                    // way.
                    continuation.resumeWithException(
                        SharedAuthError(
                            localizedMessage = it.localizedMessage,
                            cause = it.cause
                        )
                    )
                }
            )
        }
    }

    /**
     * Returns the Cognito user pool ID token for the current session, or null when the session
     * holds no tokens. The session is cast to AWSCognitoAuthSession because userPoolTokens is only
     * available on the Cognito session type.
     */
    override suspend fun getToken(): String? = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            Amplify.Auth.fetchAuthSession(
                { session ->
                    val cognitoTokens = (session as AWSCognitoAuthSession).userPoolTokens
                    // userPoolTokens is a session result whose value is null when tokens could not
                    // be obtained, for example while signed out. In that case the method resumes
                    // with null instead of failing.
                    val idToken = cognitoTokens.value?.idToken
                    continuation.resume(idToken)
                },
                {
                    continuation.resumeWithException(
                        SharedAuthError(
                            localizedMessage = it.localizedMessage,
                            cause = it.cause
                        )
                    )
                }
            )
        }
    }

    /**
     * Signs in with username and password. A DONE step maps to AuthNextStep.Done, and any other
     * next step maps to AuthNextStep.Unhandled. Known failures are returned as normal results
     * rather than thrown.
     */
    override suspend fun singIn(username: String, password: String): AuthNextStep = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<AuthNextStep> { continuation ->
            Amplify.Auth.signIn(
                username,
                password,
                { signInResult: AuthSignInResult ->
                    continuation.resume(
                        when (signInResult.nextStep.signInStep) {
                            AuthSignInStep.DONE -> AuthNextStep.Done
                            else -> AuthNextStep.Unhandled
                        }
                    )
                },
                {
                    // The cause check for NotAuthorizedException runs before the check for
                    // UserNotConfirmedException, so an error that matches the first branch never
                    // reaches the second.
                    when {
                        // A NotAuthorizedException with HTTP status 400 is treated as a wrong
                        // username or password and returned as a normal result. Other statuses still
                        // fail with SharedAuthError.
                        it.cause is NotAuthorizedException -> if ((it.cause as NotAuthorizedException).statusCode == 400) {
                            continuation.resume(AuthNextStep.InvalidCredentials)
                        } else {
                            continuation.resumeWithException(
                                SharedAuthError(
                                    localizedMessage = it.localizedMessage,
                                    cause = it.cause
                                )
                            )
                        }
                        // This branch tests the AuthException itself, not its cause. An
                        // unconfirmed account is returned as Unconfirmed so the caller can
                        // continue with confirmSignUp.
                        it is AuthException.UserNotConfirmedException -> continuation.resume(AuthNextStep.Unconfirmed)
                        else -> continuation.resumeWithException(
                            SharedAuthError(
                                localizedMessage = it.localizedMessage,
                                cause = it.cause
                            )
                        )
                    }
                }
            )
        }
    }

    /**
     * Attempts a global sign-out first, which revokes the user's tokens on every device. If that
     * attempt fails, the method falls back to a sign-out with default options.
     */
    override suspend fun signOut() = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<Unit> { continuation ->
            Amplify.Auth.signOut(
                AuthSignOutOptions.builder().globalSignOut(true).build(),
                { continuation.resume(Unit) },
                {
                    // The global sign-out error is dropped here. The caller only ever sees the
                    // error from this fallback sign-out, or nothing at all if the fallback
                    // succeeds.
                    Amplify.Auth.signOut(
                        { continuation.resume(Unit) },
                        { authError ->
                            continuation.resumeWithException(
                                SharedAuthError(
                                    localizedMessage = authError.localizedMessage,
                                    cause = authError.cause
                                )
                            )
                        }
                    )
                }
            )
        }
    }

    /**
     * Starts a password reset for username. If Amplify reports the password as already reset, the
     * result is Done. Otherwise the result is PasswordReset, meaning confirmResetPassword with a
     * confirmation code must follow.
     */
    override suspend fun resetPassword(username: String): AuthNextStep = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<AuthNextStep> { continuation ->
            Amplify.Auth.resetPassword(username,
                {
                    continuation.resume(
                        if (it.isPasswordReset) AuthNextStep.Done else AuthNextStep.PasswordReset
                    )
                },
                {
                    continuation.resumeWithException(
                        SharedAuthError(
                            localizedMessage = it.localizedMessage,
                            cause = it.cause
                        )
                    )
                }
            )
        }
    }

    /**
     * Completes a reset using the new password and the confirmation code. It resolves to true on
     * success and throws SharedAuthError on failure, so it never returns false.
     */
    override suspend fun confirmResetPassword(
        username: String,
        newPassword: String,
        confirmationCode: String
    ): Boolean = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<Boolean> { continuation ->
            Amplify.Auth.confirmResetPassword(
                newPassword,
                confirmationCode,
                { continuation.resume(true) },
                {
                    continuation.resumeWithException(
                        SharedAuthError(
                            localizedMessage = it.localizedMessage,
                            cause = it.cause
                        )
                    )
                }
            )
        }
    }

    /**
     * Registers a new account with the email as the Cognito username. The name, email and custom
     * consent attributes are attached as user attributes.
     */
    override suspend fun signUp(
        name: String,
        email: String,
        password: String,
        sendEmails: Boolean,
        acceptTerms: Boolean
    ): AuthNextStep = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            val attributes = mutableListOf(
                AuthUserAttribute(AuthUserAttributeKey.name(), name),
                AuthUserAttribute(AuthUserAttributeKey.email(), email),
                AuthUserAttribute(
                    AuthUserAttributeKey.custom("custom:newsletterAccepted"),
                    if (sendEmails) "1" else "0"
                )
            )

            // The terms timestamp is stored as an ISO 8601 date taken from the device clock at
            // call time. When acceptTerms is false the attribute is left out entirely. For
            // example, signUp(name, email, password, sendEmails = true, acceptTerms = false) sends
            // exactly three attributes, with custom:newsletterAccepted set to "1".
            if (acceptTerms) {
                attributes.add(
                    AuthUserAttribute(
                        AuthUserAttributeKey.custom("custom:termsAcceptedAt"),
                        DateUtils.formatISO8601Date(Calendar.getInstance().time)
                    )
                )
            }

            Amplify.Auth.signUp(
                email,
                password,
                AuthSignUpOptions.builder()
                    .userAttributes(attributes)
                    .build(),
                {
                    // A pending CONFIRM_SIGN_UP_STEP means the account still needs the emailed
                    // code, so the result is Unconfirmed. Every other step is treated as Done.
                    continuation.resume(
                        if (it.nextStep.signUpStep == AuthSignUpStep.CONFIRM_SIGN_UP_STEP) {
                            AuthNextStep.Unconfirmed
                        } else {
                            AuthNextStep.Done
                        }
                    )
                },
                {
                    continuation.resumeWithException(
                        SharedAuthError(
                            localizedMessage = it.localizedMessage,
                            cause = it.cause
                        )
                    )
                }
            )
        }
    }

    /**
     * Submits the sign-up confirmation code for the account registered under email. This uses the
     * same step mapping as signUp: Unconfirmed only while Amplify still asks for
     * CONFIRM_SIGN_UP_STEP, and Done otherwise.
     */
    override suspend fun confirmSignUp(email: String, code: String): AuthNextStep = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<AuthNextStep> { continuation ->
            Amplify.Auth.confirmSignUp(
                email,
                code,
                {
                    continuation.resume(
                        if (it.nextStep.signUpStep == AuthSignUpStep.CONFIRM_SIGN_UP_STEP) {
                            AuthNextStep.Unconfirmed
                        } else {
                            AuthNextStep.Done
                        }
                    )
                },
                {
                    continuation.resumeWithException(
                        SharedAuthError(
                            localizedMessage = it.localizedMessage,
                            cause = it.cause
                        )
                    )
                }
            )
        }
    }

    /**
     * Asks Amplify to send the sign-up confirmation code again. A CONFIRM_SIGN_UP_STEP result maps
     * to Unconfirmed. Unlike signUp and confirmSignUp, any other step maps to Unhandled rather
     * than Done.
     */
    override suspend fun reSendConfirmationCode(username: String): AuthNextStep = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<AuthNextStep> { continuation ->
            Amplify.Auth.resendSignUpCode(username,
                {
                    continuation.resume(
                        if (it.nextStep.signUpStep == AuthSignUpStep.CONFIRM_SIGN_UP_STEP) {
                            AuthNextStep.Unconfirmed
                        } else {
                            AuthNextStep.Unhandled
                        }
                    )
                },
                {
                    continuation.resumeWithException(
                        SharedAuthError(
                            localizedMessage = it.localizedMessage,
                            cause = it.cause
                        )
                    )
                }
            )
        }
    }
}
