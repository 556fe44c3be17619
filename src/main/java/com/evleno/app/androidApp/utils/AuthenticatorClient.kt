/*
 * Adapts Amplify's callback-based Cognito auth API to the suspend functions of
 * AuthenticatorInterface. Each method moves to Dispatchers.IO, suspends in
 * suspendCancellableCoroutine, and resumes from exactly one Amplify success or error callback.
 * Results become AuthNextStep values, a Boolean or a token, and unhandled errors become
 * SharedAuthException. The constructor registers the Cognito plugin, configures Amplify and
 * subscribes to the auth hub, so an instance must exist before any Amplify.Auth call here. Hub
 * events for expiry or user deletion call signOut on the shared job, and sign-out events reopen
 * the splash screen.
 */
package com.evleno.app.androidApp.utils

import android.util.Log
import com.amplifyframework.auth.AuthChannelEventName
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.cognito.exceptions.invalidstate.SignedInException
import com.amplifyframework.auth.cognito.exceptions.service.PasswordResetRequiredException
import com.amplifyframework.auth.cognito.exceptions.service.UserLambdaValidationException
import com.amplifyframework.auth.cognito.exceptions.service.UserNotConfirmedException
import com.amplifyframework.auth.cognito.result.AWSCognitoAuthSignOutResult
import com.amplifyframework.auth.exceptions.NotAuthorizedException
import com.amplifyframework.auth.exceptions.SessionExpiredException
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.auth.result.step.AuthSignInStep
import com.amplifyframework.auth.result.step.AuthSignUpStep
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.AmplifyConfiguration
import com.amplifyframework.core.InitializationStatus
import com.amplifyframework.hub.HubChannel
import com.evleno.app.androidApp.ui.modules.login.SplashActivity
import com.evleno.app.shared.Platform
import com.evleno.app.shared.di.AppModule
import com.evleno.app.shared.networking.AuthNextStep
import com.evleno.app.shared.networking.AuthenticatorInterface
import com.evleno.app.shared.utils.AMPLIFY_CONFIG_FILE
import com.evleno.app.shared.utils.errors.SharedAuthException
import com.evleno.app.shared.utils.launchSilent
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class AuthenticatorClient: AuthenticatorInterface {

    /**
     * Job handed to launchSilent when the hub listener starts a sign-out; it lives as long as this
     * client.
     */
    private val job = Job()
    init {
        // Looks up the raw config resource by name at runtime; Android's getIdentifier returns 0
        // when no resource has that name.
        val resId = AppModule.appContext.resources.getIdentifier(AMPLIFY_CONFIG_FILE, "raw", AppModule.appContext.packageName)
        // The plugin has to be added before configure, because Amplify only applies configuration
        // to plugins that are already registered.
        Amplify.addPlugin(AWSCognitoAuthPlugin())
        val config = AmplifyConfiguration.builder(AppModule.appContext, resId).devMenuEnabled(false).build()
        Amplify.configure(config, AppModule.appContext)
        // Event names arrive as strings, so the initialization statuses are compared first and
        // only the remaining names are mapped to AuthChannelEventName.
        Amplify.Hub.subscribe(HubChannel.AUTH) {
            if(it.name == InitializationStatus.SUCCEEDED.toString()) {
                Log.i("AuthQuickstart", "Auth successfully initialized")
            } else if(it.name == InitializationStatus.FAILED.toString()) {
                Log.i("AuthQuickstart", "Auth failed to succeed")
            } else {
                when (AuthChannelEventName.valueOf(it.name)) {
                    AuthChannelEventName.SIGNED_IN -> Log.i("AuthQuickstart", "Auth just became signed in.")
                    AuthChannelEventName.SIGNED_OUT -> {
                        Log.i("AuthQuickstart", "Auth just became signed out.")
                        // This is started from the application context rather than from an
                        // activity, and getNewTaskIntent is called with true.
                        AppModule.appContext.startActivity(SplashActivity.getNewTaskIntent(AppModule.appContext, true))
                    }
                    // Both cases end the local session through signOut, the same path a
                    // user-started sign-out takes.
                    AuthChannelEventName.SESSION_EXPIRED, AuthChannelEventName.USER_DELETED -> {
                        Log.i("AuthQuickstart", "Auth session just expired.")
                        // The coroutine starts on Main, but signOut switches to IO itself.
                        launchSilent(Dispatchers.Main, job = job) {
                            signOut()
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * SharedAuthException receives the Amplify error's message and that error's cause, not the
     * error itself; the other methods wrap errors the same way.
     */
    override suspend fun isSignedIn(): Boolean = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            Amplify.Auth.fetchAuthSession({
                continuation.resume(it.isSignedIn)
            }, { error ->
                continuation.resumeWithException(
                    SharedAuthException(error.localizedMessage, error.cause)
                )
            })
        }
    }

    override suspend fun getToken(): String? = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            Amplify.Auth.fetchAuthSession({
                // The cast relies on the Cognito plugin registered in init being the one that
                // answers fetchAuthSession.
                val cognitoAuthSession = it as AWSCognitoAuthSession
                val tokens = cognitoAuthSession.userPoolTokensResult
                // The value is null when the token result holds no tokens, so the caller gets null
                // instead of an exception.
                continuation.resume(tokens.value?.idToken)
            }, { error ->
                when (error) {
                    is PasswordResetRequiredException, is SessionExpiredException -> {
                        // A required password reset or an expired session counts as "no token", so
                        // callers can handle a missing login without catching an error.
                        continuation.resume(null)
                    }

                    else -> continuation.resumeWithException(
                        SharedAuthException(error.localizedMessage, error.cause)
                    )
                }

            })
        }
    }
    /**
     * Maps the sign-in step to AuthNextStep. DONE gives Done, CONFIRM_SIGN_IN_WITH_NEW_PASSWORD
     * gives PasswordReset, and any other step, such as an MFA challenge, gives Unhandled.
     */
    override suspend fun singIn(username: String, password: String): AuthNextStep = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            Amplify.Auth.signIn(username, password, { it ->
                when (it.nextStep.signInStep) {
                    AuthSignInStep.DONE -> continuation.resume(AuthNextStep.Done)
                    AuthSignInStep.CONFIRM_SIGN_IN_WITH_NEW_PASSWORD -> continuation.resume(AuthNextStep.PasswordReset)
                    else -> continuation.resume(AuthNextStep.Unhandled)
                }
            }) {
                // Errors that have a known user-facing meaning resume normally with a step, and
                // only the rest are thrown.
                when (it) {
                    is NotAuthorizedException -> {
                        // Wrong username or password is a normal outcome and resumes with
                        // InvalidCredentials rather than throwing.
                        continuation.resume(AuthNextStep.InvalidCredentials)
                    }
                    is PasswordResetRequiredException -> {
                        Log.e("AuthenticatorClient","singIn", it)
                        continuation.resume(AuthNextStep.PasswordReset)
                    }
                    is UserNotConfirmedException -> {
                        continuation.resume(AuthNextStep.Unconfirmed)
                    }
                    is SignedInException -> {
                        // launch runs in the withContext scope, so singIn returns only after this
                        // child has signed the existing user out and resumed with Unhandled,
                        // leaving the caller free to retry.
                        launch {
                            signOut()
                            continuation.resume(AuthNextStep.Unhandled)
                        }
                    }
                    is UserLambdaValidationException -> {
                        Log.e("AuthenticatorClient","singIn", it)
                        val recoverySuggestion = it.recoverySuggestion
                        // A Lambda validation failure whose recovery suggestion contains this text
                        // is routed to the password-reset flow, and any other suggestion is
                        // thrown.
                        if(recoverySuggestion.contains("User needs verification")) {
                            continuation.resume(AuthNextStep.PasswordReset)
                        } else {
                            continuation.resumeWithException(
                                SharedAuthException(it.localizedMessage, it.cause)
                            )
                        }

                    }
                    else -> {
                        Log.e("AuthenticatorClient","singIn", it)
                        continuation.resumeWithException(
                            SharedAuthException(it.localizedMessage, it.cause)
                        )
                    }
                }
            }
        }
    }

    /**
     * Any partial sign-out still resumes successfully, and only FailedSignOut throws.
     */
    override suspend fun signOut() = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            Amplify.Auth.signOut {
                when (it) {
                    is AWSCognitoAuthSignOutResult.CompleteSignOut -> {
                        Log.i("AuthQuickStart", "Signed out successfully")
                        continuation.resume(Unit)
                    }
                    is AWSCognitoAuthSignOutResult.PartialSignOut -> {
                        // Each partial-failure part is optional, and only the parts that are
                        // present get logged.
                        it.hostedUIError?.let { hostedUIError ->
                            Log.e("AuthQuickStart", "HostedUI Error", hostedUIError.exception)
                        }
                        it.globalSignOutError?.let { globalSignOutError ->
                            Log.e("AuthQuickStart", "GlobalSignOut Error", globalSignOutError.exception)
                        }
                        it.revokeTokenError?.let { revokeTokenError ->
                            Log.e("AuthQuickStart", "RevokeToken Error", revokeTokenError.exception)
                        }
                        continuation.resume(Unit)
                    }
                    is AWSCognitoAuthSignOutResult.FailedSignOut -> {
                        continuation.resumeWithException(
                            SharedAuthException("Sign out Failed", it.exception)
                        )
                    }
                }
            }
        }
    }

    /**
     * Starts a reset. Done means the reset finished at once, and PasswordReset means a code was
     * sent, so the caller must follow with confirmResetPassword.
     */
    override suspend fun resetPassword(username: String): AuthNextStep = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            Amplify.Auth.resetPassword(username, {
                if (it.isPasswordReset) {
                    continuation.resume(AuthNextStep.Done)
                } else {
                    continuation.resume(AuthNextStep.PasswordReset)
                }
            }, {
                continuation.resumeWithException(
                    SharedAuthException(it.localizedMessage, it.cause)
                )
            })
        }
    }

    /**
     * Sends the emailed code together with the new password. The result is true on success and is
     * never false, because every failure is thrown.
     */
    override suspend fun confirmResetPassword(
        username: String,
        newPassword: String,
        confirmationCode: String
    ): Boolean = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            Amplify.Auth.confirmResetPassword(username, newPassword, confirmationCode, {
                continuation.resume(true)
            }, { error ->
                continuation.resumeWithException(
                    SharedAuthException(error.localizedMessage, error.cause)
                )
            })
        }
    }

    /**
     * Registers the user with the email as the username. For example, sendEmails=false,
     * acceptTerms=true and invitationCode="" give four attributes: name, email, newsletterAccepted
     * "0" and termsAcceptedAt.
     */
    override suspend fun signUp(
        name: String,
        email: String,
        password: String,
        sendEmails: Boolean,
        acceptTerms: Boolean,
        invitationCode: String?
    ): AuthNextStep = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            val options = AuthSignUpOptions.builder()
            val userAttributes = mutableListOf(
                AuthUserAttribute(AuthUserAttributeKey.name(), name),
                AuthUserAttribute(AuthUserAttributeKey.email(), email),
                AuthUserAttribute(AuthUserAttributeKey.custom("custom:newsletterAccepted"), if(sendEmails) "1" else "0"),
            )
            // The acceptance timestamp is taken now and is left out entirely when the terms were
            // not accepted.
            if(acceptTerms) {
                userAttributes.add(
                    AuthUserAttribute(AuthUserAttributeKey.custom("custom:termsAcceptedAt"),
                    Platform().getISOStringDateForNow())
                )
            }
            // Both null and empty codes are left out.
            if(!invitationCode.isNullOrEmpty()) {
                userAttributes.add(AuthUserAttribute(AuthUserAttributeKey.custom("custom:invitationCode"), invitationCode))
            }

            Amplify.Auth.signUp(
                email,
                password, options.userAttributes(userAttributes).build(), {
                    // CONFIRM_SIGN_UP_STEP means a code must go through confirmSignUp, and every
                    // other step counts as Done.
                    if(it.nextStep.signUpStep == AuthSignUpStep.CONFIRM_SIGN_UP_STEP) {
                        continuation.resume(AuthNextStep.Unconfirmed)
                    } else {
                        continuation.resume(AuthNextStep.Done)
                    }
                }, {
                    continuation.resumeWithException(
                        SharedAuthException(it.localizedMessage, it.cause)
                    )
                }
            )
        }
    }

    /**
     * Uses the same step mapping as signUp, so a second confirmation step also gives Unconfirmed.
     */
    override suspend fun confirmSignUp(email: String, code: String) : AuthNextStep = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            Amplify.Auth.confirmSignUp(email, code, {
                if(it.nextStep.signUpStep == AuthSignUpStep.CONFIRM_SIGN_UP_STEP) {
                    continuation.resume(AuthNextStep.Unconfirmed)
                } else {
                    continuation.resume(AuthNextStep.Done)
                }
            }, {
                continuation.resumeWithException(
                    SharedAuthException(it.localizedMessage, it.cause)
                )
            })
        }
    }
    override suspend fun reSendConfirmationCode(username: String): AuthNextStep  = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            Amplify.Auth.resendSignUpCode(username, {
                // Sending a new code means the account is still unconfirmed, so success resumes
                // with Unconfirmed.
                continuation.resume(AuthNextStep.Unconfirmed)
            }, {
                when (it) {
                    is UserNotConfirmedException -> {
                        // This error also resumes with Unconfirmed, so it reaches callers as the
                        // same state instead of as an error.
                        continuation.resume(AuthNextStep.Unconfirmed)
                    }
                    else -> {
                        continuation.resumeWithException(
                            SharedAuthException(it.localizedMessage, it.cause)
                        )
                    }
                }
            })
        }
    }
}
