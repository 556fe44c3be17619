/*
 * Runs the sign-in, sign-up, email confirmation, password reset and version check flows for an
 * authentication screen. Each action launches a coroutine on the main dispatcher, usually posts
 * Loading, runs quick input checks, calls the injected authentication use case and turns its
 * result or exception into a State on liveData, with numeric Error codes telling failures apart.
 * Field validation is a separate path: each validate method feeds the new input and the form's
 * previous Validation into the matching Validation type, stores the result and posts it to
 * liveValidation, which one observer at a time receives. Sign-up spans calls: saveName stores the
 * name that the shorter signUp overload reads later.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.networking.AuthNextStep
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.errors.SharedAuthError
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.validation.Validation

import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.kodein.di.instance

class AuthViewModel : ViewModel() {

    /**
     * Resolved from the shared Kodein container through property delegation, so each dependency is
     * looked up when first used rather than when the view model is built.
     */
    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Set by saveName and used as the name for sign-up when the caller gives none; it stays null
     * until saveName has run.
     */
    private var name: String? = null
    /**
     * Kept so that subscribeToValidation can detach the previous observer before attaching a new
     * one.
     */
    private var validationObserver: ((Validation) -> Unit)? = null
    /**
     * Last result per form, passed into the next validate call of the same form together with the
     * new input; the returned value then replaces it.
     */
    private var loginValidation: Validation.Login? = null
    private var signUpValidation: Validation.SignUp? = null
    private var passwordResetValidation: Validation.PasswordReset? = null

    /**
     * For communication with the view
     * */
    val liveData = MutableLiveData<State>(State.Unknown)

    /**
     * Observed through subscribeToValidation
     */
    private val liveValidation = MutableLiveData<Validation>(Validation.Unknown)

    // region Version support

    fun checkSupportedVersion() {
        // Like every launch in this class, this one gets its own new Job.
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                val response = authenticationUseCase.isCurrentVersionSupported()
                // True maps to VersionSupported and false to VersionNotSupported.
                if (response) liveData.postValue(State.VersionSupported)
                else liveData.postValue(State.VersionNotSupported)
            } catch (e: NoInternetConnectionError) {
                // Code 2 is the no-connection code shared by every networked action here.
                liveData.postValue(State.Error(code = 2))
            } catch (e: Throwable) {
                // An unexpected failure posts the message first and then Error code 1, so the view
                // receives both.
                liveData.postValue(State.MessageNegative(e.message ?: "Unknown"))
                liveData.postValue(State.Error(code = 1))
                logger.error("Error on checking version", e)
            }
        }
    }

    // endregion

    // region Sign in

    fun checkSignInStatus() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Loading is posted before the query, and the answer then replaces it with SignedIn or
            // SignedOut.
            liveData.postValue(State.Loading)
            val isSignedIn = authenticationUseCase.isSignedIn()
            if (isSignedIn) liveData.postValue(State.SignedIn)
            else liveData.postValue(State.SignedOut)
        }
    }

    /**
     * Posts the current value again so the view can be handed the same state once more; liveData
     * starts at Unknown, so there is always a value to repost.
     */
    fun reEmitState() {
        liveData.postValue(liveData.value)
    }

    // endregion

    // region Sign up

    fun moveToSignUp() {
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.EnterName)
        }
    }

    /**
     * The name is stored inside the coroutine before Register is posted, so it is already set once
     * the view moves on to the register step.
     */
    fun saveName(name: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            this@AuthViewModel.name = name
            liveData.postValue(State.Register)
        }
    }

    fun backToName() {
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.EnterName)
        }
    }

    // endregion

    // region Actions

    fun signIn(
        username: String,
        password: String
    ) {
        launchSilent(Dispatchers.Main, job = Job()) {

            liveData.postValue(State.Loading)

            // The empty checks run after Loading has been posted, so the view sees Loading and
            // then Error 40 for an empty username or 41 for an empty password, and the use case is
            // not called.
            if (username.isEmpty()) {
                liveData.postValue(State.Error(code = 40))
                return@launchSilent
            }
            if (password.isEmpty()) {
                liveData.postValue(State.Error(code = 41))
                return@launchSilent
            }

            try {
                when (authenticationUseCase.signIn(
                    username = username,
                    password = password
                )) {
                    AuthNextStep.Done -> {
                        liveData.postValue(State.SignedIn)
                    }
                    AuthNextStep.Unconfirmed -> {
                        // An unconfirmed account gets a fresh code at once; if
                        // reSendConfirmationCode returns null, checkNotNull throws and the
                        // Throwable branch below posts the message and Error 11.
                        liveData.postValue(
                            State.ConfirmationCodeSent(checkNotNull(authenticationUseCase.reSendConfirmationCode()))
                        )
                    }
                    AuthNextStep.InvalidCredentials -> {
                        liveData.postValue(State.Error(code = 39))
                    }
                    else -> {
                        // Any other next step the use case returns is reported as code 10.
                        liveData.postValue(State.Error(code = 10))
                    }
                }
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(code = 2))
            } catch (e: SharedAuthError) {
                liveData.postValue(State.Error(code = 39))
                logger.error("Error on log in", e.cause ?: e)
            } catch (e: Throwable) {
                liveData.postValue(State.MessageNegative(e.message ?: "Unknown"))
                liveData.postValue(State.Error(code = 11))
                logger.error("Error on log in", e)
            }
        }
    }

    /**
     * Overload without a name: it passes the name stored by saveName on to the full version, so
     * with no earlier saveName the name is null.
     */
    fun signUp(
        email: String,
        password: String,
        passwordConfirm: String,
        sendEmails: Boolean,
        acceptTerms: Boolean
    ) = signUp(name, email, password, passwordConfirm, sendEmails, acceptTerms)

    /**
     * The name parameter defaults to the stored name when it is left out.
     */
    fun signUp(
        name: String? = this.name,
        email: String,
        password: String,
        passwordConfirm: String,
        sendEmails: Boolean,
        acceptTerms: Boolean
    ) {
        launchSilent(Dispatchers.Main, job = Job()) {

            liveData.postValue(State.Loading)

            // Validation for upcoming error
            validateSignUpName(name)
            // validateSignUpName also replaces signUpValidation and posts to liveValidation; only
            // an explicit false for nameValid sends the user back to EnterName, and a null
            // nameValid lets the flow continue.
            if (signUpValidation?.nameValid == false) {
                liveData.postValue(State.EnterName)
                return@launchSilent
            }
            if (email.isEmpty()) {
                liveData.postValue(State.Error(code = 12))
                return@launchSilent
            }
            // Both fields must be non-empty and equal, so "abc" with "abd", or any empty field,
            // gives code 14.
            if (password.isEmpty() || passwordConfirm.isEmpty() || password != passwordConfirm) {
                liveData.postValue(State.Error(code = 14))
                return@launchSilent
            }
            // Checks stop at the first failure, in the order name, email, passwords, terms.
            if (!acceptTerms) {
                liveData.postValue(State.Error(code = 15))
                return@launchSilent
            }

            try {
                val response = authenticationUseCase.signUp(
                    name = name ?: "",
                    email = email,
                    password = password,
                    sendEmails = sendEmails,
                    acceptTerms = acceptTerms,
                    invitationCode = ""
                )
                if (response) {
                    // The email the user entered is carried in the state; a false response from
                    // the use case gives code 16 and any other failure gives code 17.
                    liveData.postValue(State.ConfirmationCodeSent(email))
                } else {
                    liveData.postValue(State.Error(code = 16))
                }
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(code = 2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error(code = 17))
            }
        }
    }

    fun confirmEmail(
        confirmationCode: String
    ) {

        // This check runs before the launch, so an empty code posts Error 18 straight from the
        // calling thread without a Loading state first.
        if (confirmationCode.isEmpty()) {
            liveData.postValue(State.Error(code = 18))
            return
        }

        launchSilent(Dispatchers.Main, job = Job()) {

            liveData.postValue(State.Loading)

            try {
                val response = authenticationUseCase.signUpConfirm(confirmationCode)
                if (response) {
                    // A confirmed sign-up goes straight to SignedIn.
                    liveData.postValue(State.SignedIn)
                } else {
                    liveData.postValue(State.Error(code = 19))
                }
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(code = 2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error(code = 20))
            }
        }
    }

    fun reSendConfirmationCode() {

        launchSilent(Dispatchers.Main, job = Job()) {

            liveData.postValue(State.Loading)

            try {
                // The address carried in the state is whatever the use case returns; a null return
                // makes checkNotNull throw, which posts code 11 and is logged.
                liveData.postValue(
                    State.ConfirmationCodeSent(checkNotNull(authenticationUseCase.reSendConfirmationCode()))
                )
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(code = 2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error(code = 11))
                logger.error("Error on log in", e)
            }
        }
    }

    fun resetPassword(
        username: String
    ) {
        launchSilent(Dispatchers.Main, job = Job()) {

            liveData.postValue(State.Loading)

            try {
                // A false response and an exception both give code 22, and on success the username
                // entered is carried as the email of PasswordResetCodeSent.
                val response = authenticationUseCase.resetPassword(username)
                if (response) {
                    liveData.postValue(State.PasswordResetCodeSent(username))
                } else {
                    liveData.postValue(State.Error(code = 22))
                }
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(code = 2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error(code = 22))
            }
        }
    }

    fun resendPasswordResetCode() {

        launchSilent(Dispatchers.Main, job = Job()) {

            liveData.postValue(State.Loading)

            try {
                val response = authenticationUseCase.reSendPasswordResetCode()
                // A null or empty return gives code 22; any other string becomes the email carried
                // by PasswordResetCodeSent.
                if (response.isNullOrEmpty()) {
                    liveData.postValue(State.Error(code = 22))
                } else {
                    liveData.postValue(State.PasswordResetCodeSent(response))
                }
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(code = 2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error(code = 22))
            }
        }
    }

    fun confirmResetPassword(
        confirmationCode: String,
        newPassword: String,
        newPasswordConfirm: String
    ) {

        // Only equality is checked before the launch, so two empty passwords pass this check and
        // go on to the use case; a mismatch posts Error 21 without Loading.
        if (newPassword != newPasswordConfirm) {
            liveData.postValue(State.Error(code = 21))
            return
        }

        launchSilent(Dispatchers.Main, job = Job()) {

            liveData.postValue(State.Loading)

            try {
                val response = authenticationUseCase.confirmResetPassword(
                    newPassword = newPassword,
                    confirmationCode = confirmationCode
                )
                if (response) {
                    // A successful reset goes straight to SignedIn; a false response gives code 23
                    // and an exception gives code 24.
                    liveData.postValue(State.SignedIn)
                } else {
                    liveData.postValue(State.Error(code = 23))
                }
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(code = 2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error(code = 24))
            }
        }
    }

    // endregion

    // region Validation

    fun subscribeToValidation(observer: (Validation) -> Unit) {
        // Only one observer is attached at a time: calling this again replaces the earlier
        // observer rather than adding a second one.
        validationObserver?.let { liveValidation.removeObserver(it) }
        liveValidation.addObserver(observer)
        validationObserver = observer
    }

    // Login
    fun validateUsername(username: String?): Validation.Login.Username {
        // Each validate method follows the same steps: compute from the input and the form's last
        // result, store the result, post it to observers and return it to the caller.
        val validation = Validation.Login.Username.validate(
            username,
            loginValidation
        )
        loginValidation = validation
        liveValidation.postValue(validation)
        return validation
    }

    fun validatePassword(password: String?): Validation.Login.Password {
        val validation = Validation.Login.Password.validate(
            password,
            loginValidation
        )
        loginValidation = validation
        liveValidation.postValue(validation)
        return validation
    }

    // Password Reset
    fun validatePasswordResetCode(code: String?): Validation.PasswordReset.Code {
        // Password-reset fields share passwordResetValidation, so each field's check receives the
        // result left by the previous field.
        val validation = Validation.PasswordReset.Code.validate(
            code,
            passwordResetValidation
        )
        passwordResetValidation = validation
        liveValidation.postValue(validation)
        return validation
    }

    fun validatePasswordResetEmail(email: String?): Validation.PasswordReset.Email {
        val validation = Validation.PasswordReset.Email.validate(
            email,
            passwordResetValidation
        )
        passwordResetValidation = validation
        liveValidation.postValue(validation)
        return validation
    }

    fun validatePasswordResetNewPassword(newPassword: String?): Validation.PasswordReset.NewPassword {
        val validation = Validation.PasswordReset.NewPassword.validate(
            newPassword,
            passwordResetValidation
        )
        passwordResetValidation = validation
        liveValidation.postValue(validation)
        return validation
    }

    fun validatePasswordResetConfirmedPassword(confirmedPassword: String?): Validation.PasswordReset.ConfirmedPassword {
        val validation = Validation.PasswordReset.ConfirmedPassword.validate(
            confirmedPassword,
            passwordResetValidation
        )
        passwordResetValidation = validation
        liveValidation.postValue(validation)
        return validation
    }

    // Sign up
    fun validateSignUpName(name: String?): Validation.SignUp.Name {
        // Also called from signUp, so a submit refreshes the name validation and notifies the
        // observer.
        val validation = Validation.SignUp.Name.validate(
            name,
            signUpValidation
        )
        signUpValidation = validation
        liveValidation.postValue(validation)
        return validation
    }

    fun validateSignUpEmail(email: String?): Validation.SignUp.Email {
        val validation = Validation.SignUp.Email.validate(
            email,
            signUpValidation
        )
        signUpValidation = validation
        liveValidation.postValue(validation)
        return validation
    }

    /**
     * Unlike its siblings, this one is declared to return the general Validation.SignUp type.
     */
    fun validateSignUpPassword(newPassword: String?): Validation.SignUp {
        val validation = Validation.SignUp.Password.validate(
            newPassword,
            signUpValidation
        )
        signUpValidation = validation
        liveValidation.postValue(validation)
        return validation
    }

    fun validateSignUpConfirmedPassword(confirmedPassword: String?): Validation.SignUp.ConfirmedPassword {
        val validation = Validation.SignUp.ConfirmedPassword.validate(
            confirmedPassword,
            signUpValidation
        )
        signUpValidation = validation
        liveValidation.postValue(validation)
        return validation
    }

    fun validateSignUpCode(code: String?): Validation.SignUp.Code {
        val validation = Validation.SignUp.Code.validate(
            code,
            signUpValidation
        )
        signUpValidation = validation
        liveValidation.postValue(validation)
        return validation
    }

    // endregion

    // region Misc

    fun getToken() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // The token from the use case is wrapped in a Token state and posted to the same
            // liveData as the flow states.
            liveData.postValue(State.Token(authenticationUseCase.getToken()))
        }
    }

    // endregion

    sealed class State {
        /**
         * Initial value of liveData until an action posts something else.
         */
        object Unknown : State()
        object EnterName : State()
        object Register : State()
        object VersionNotSupported : State()
        object VersionSupported : State()
        object SignedIn : State()
        /**
         * Holds the email entered at sign-up, or the string returned when a confirmation code is
         * resent.
         */
        data class ConfirmationCodeSent(val email: String) : State()
        data class PasswordResetCodeSent(val email: String) : State()
        object SignedOut : State()
        object Loading : State()
        /**
         * Code defaults to 1; the numbers posted here include 2 for no connection, 39 to 41 for
         * sign-in input and credentials, 12 to 20 for sign-up and confirmation, and 21 to 24 for
         * password reset.
         */
        data class Error(val code: Int = 1) : State()
        data class MessagePositive(val message: String) : State()
        data class MessageNegative(val message: String) : State()
        data class Token(val token: String) : State()
    }
}
