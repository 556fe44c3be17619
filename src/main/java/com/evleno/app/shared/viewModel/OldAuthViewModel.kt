/*
 * Drives sign-in, sign-up, email confirmation, password reset and app-version checks, and reports
 * the outcome of each step as a State on the public liveData stream. Most actions launch a
 * coroutine on the Main dispatcher, post Loading, call AuthenticationUseCase, and map the result
 * or any exception to a State, often an Error with a numeric code. Sign-up takes two steps:
 * saveName stores the name and moves to Register, and signUp later reuses that stored name. The
 * validate methods feed a separate liveValidation stream, which reaches one observer at a time
 * through subscribeToValidation.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.networking.AuthNextStep
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NiloIdNotSupportedException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.SharedAuthException
import com.evleno.app.shared.utils.errors.SignUpEmailNotSupportedException
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.validation.Validation
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.kodein.di.instance

class OldAuthViewModel : ViewModel() {

    /**
     * Each value is a screen or event for the observer of liveData. Error carries only a numeric
     * code, and every NoInternetConnectionException caught in this class is posted as Error(2).
     */
    sealed class State {
        object Unknown : State()
        data class Error(val code: Int = 1) : State()
        object Loading : State()
        object SignedIn : State()
        object SignedOut : State()
        object EnterName : State()
        object Register : State()
        object VersionSupported : State()
        object VersionNotSupported : State()
        data class ConfirmationCodeSent(val email: String) : State()
        data class PasswordResetCodeSent(val email: String) : State()
        data class ForcePasswordReset(val email: String) : State()
        data class MessagePositive(val message: String) : State()
        data class MessageNegative(val message: String) : State()
        data class Token(val token: String) : State()
    }

    /**
     * These three dependencies come from the global Kodein container through property delegation,
     * so none is looked up when the view model is constructed.
     */
    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Starts as Unknown and holds whichever State was posted last. This is the only channel
     * through which the auth actions report results.
     */
    val liveData = MutableLiveData<State>(State.Unknown)

    /**
     * Set by saveName and read as the default name by both signUp overloads. It stays null until
     * saveName's coroutine runs.
     */
    private var name: String? = null
    /**
     * Private, so the UI reaches validation results only through subscribeToValidation.
     */
    private val liveValidation = MutableLiveData<Validation>(Validation.Unknown)

    /**
     * Kept so that a later subscribeToValidation call can remove this observer before adding a new
     * one.
     */
    private var validationObserver: ((Validation) -> Unit)? = null
    /**
     * Each flow keeps the last result from its validate methods and passes it as the second
     * argument to the next validate call in the same flow.
     */
    private var loginValidation: Validation.Login? = null
    private var passwordResetValidation: Validation.PasswordReset? = null
    private var signUpValidation: Validation.SignUp? = null

    /**
     * Posts Loading, then SignedIn or SignedOut. The call has no catch, so a failure inside
     * isSignedIn leaves the flow with the outcome launchSilent gives it.
     */
    fun checkSignInStatus() {
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            val status = authenticationUseCase.isSignedIn()
            if (status) {
                liveData.postValue(State.SignedIn)
            } else {
                liveData.postValue(State.SignedOut)
            }
        }
    }

    fun reEmitState() {
        // Posts the current value again, so an observer that subscribes late can be handed the
        // last state.
        liveData.postValue(liveData.value)
    }

    fun moveToSignUp() {
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.EnterName)
        }
    }

    /**
     * The name is stored inside the coroutine just before Register is posted, so by the time
     * Register arrives the name can be read by signUp.
     */
    fun saveName(name: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            this@OldAuthViewModel.name = name
            liveData.postValue(State.Register)
        }
    }

    fun backToName() {
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.EnterName)
        }
    }

    fun signIn(username: String, password: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Loading is posted before the input checks, so an empty field replaces Loading with
            // an Error right away.
            liveData.postValue(State.Loading)

            // The username is checked first, so if both fields are empty the result is Error(40),
            // not Error(41).
            if(username.isEmpty()) {
                liveData.postValue(State.Error(40))
                return@launchSilent
            }

            if (password.isEmpty()) {
                liveData.postValue(State.Error(41))
                return@launchSilent
            }

            try {
                val signInResult = authenticationUseCase.signIn(username = username, password = password)
                when (signInResult) {
                    AuthNextStep.Done -> {
                        liveData.postValue(State.SignedIn)
                    }
                    // The address comes from resending the code, not from the username. If the
                    // resend returns null, checkNotNull throws IllegalStateException, and the
                    // Exception branch below posts MessageNegative and then Error(11).
                    AuthNextStep.Unconfirmed -> {
                        liveData.postValue(State.ConfirmationCodeSent(checkNotNull(authenticationUseCase.reSendConfirmationCode())))
                    }
                    AuthNextStep.InvalidCredentials -> {
                        liveData.postValue(State.Error(39))
                    }
                    AuthNextStep.PasswordReset -> {
                        // The username is passed exactly as typed, so the reset screen shows what
                        // the user entered.
                        liveData.postValue(State.ForcePasswordReset(username))
                    }
                    else -> liveData.postValue(State.Error(10))
                }
            } catch (e: NoInternetConnectionException) {
                liveData.postValue(State.Error(2))
            } catch (e: SharedAuthException) {
                // Catch order matters: an exception that fits several clauses gets the code of the
                // first one listed. Here the cause is logged if there is one, otherwise the
                // exception itself.
                liveData.postValue(State.Error(11))
                logger.error(
                    "SharedAuthException on log in",
                    throwable = e.cause ?: e
                )
            } catch (e: Exception) {
                // Two states are posted one after the other. An observer that reads liveData.value
                // after both sees only Error(11).
                liveData.postValue(State.MessageNegative(e.message ?: "Unknown"))
                liveData.postValue(State.Error(11))
                logger.error(
                    "Exception on log in",
                    throwable = e
                )
            } catch (e: Throwable) {
                // This branch only gets Throwables that are not Exceptions, such as Errors, and
                // handles them the same way as the branch above.
                liveData.postValue(State.MessageNegative(e.message ?: "Unknown"))
                liveData.postValue(State.Error(11))
                logger.error(
                    "Error on log in",
                    throwable = e
                )
            }
        }
    }

    /**
     * Forwards the name stored by saveName, which may still be null if the name step was skipped.
     */
    fun signUp(email: String, password: String, passwordConfirm: String, sendEmails: Boolean, acceptTerms: Boolean,
               signUpWithId: Boolean, niloId: String?) {

        signUp(name, email, password, passwordConfirm, sendEmails, acceptTerms, signUpWithId, niloId)
    }

    /**
     * The checks run in a fixed order: name, email, password, id and terms. The first one that
     * fails posts its code and ends the call, so no remote request is made.
     */
    fun signUp(name: String? = this.name, email: String, password: String, passwordConfirm: String, sendEmails: Boolean, acceptTerms: Boolean,
               signUpWithId: Boolean, niloId: String?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)

            /*
             * Name: an invalid name sends the user back to name entry
             */
            validateSignUpName(name)
            // validateSignUpName has just stored its result in signUpValidation and also posted it
            // to liveValidation. An invalid name sends the flow back to EnterName without posting
            // an Error.
            val nameValidation = signUpValidation
            if (nameValidation != null && !nameValidation.nameValid) {
                liveData.postValue(State.EnterName)
                return@launchSilent
            }

            /**
             * Email
             */
            if (email.isEmpty()) {
                // Only emptiness is checked here; the email's format is not checked by this
                // method.
                liveData.postValue(State.Error(12))
                return@launchSilent
            }

            /**
             * Password and password confirm
             */
            if (password.isEmpty() || passwordConfirm.isEmpty() || password != passwordConfirm) {
                // One code covers three cases: an empty password, an empty confirmation, or two
                // that differ. For example, "abc" and "abd" give Error(14).
                liveData.postValue(State.Error(14))
                return@launchSilent
            }

            /**
             * NiloId
             */
            if (signUpWithId && niloId.isNullOrEmpty()) {
                // The id is required only when signUpWithId is true. Otherwise niloId may be null
                // and is ignored until it is turned into "" further down.
                liveData.postValue(State.Error(50))
                return@launchSilent
            }

            // The terms are checked last, so all earlier field errors take priority over
            // Error(15).
            if (!acceptTerms) {
                liveData.postValue(State.Error(15))
            } else {
                try {
                    if (signUpWithId) {
                        // The id check above returned early when niloId was null or empty with
                        // signUpWithId true, so niloId is not null when this !! runs.
                        authenticationUseCase.checkIfNiloIDSupported(niloId!!)
                    } else {
                        authenticationUseCase.checkIfEmailSupported(email)
                    }
                    // A null name or niloId is sent to the use case as "". A false result means
                    // the sign-up did not happen, and no exception is thrown.
                    val hasSignedUp = authenticationUseCase.signUp(name ?: "", email, password, sendEmails, acceptTerms, niloId ?: "")
                    if (hasSignedUp) {
                        // Carries the email as it was entered, which the confirmation screen can
                        // show.
                        liveData.postValue(State.ConfirmationCodeSent(email))
                    } else {
                        liveData.postValue(State.Error(16))
                    }
                } catch (e: SignUpEmailNotSupportedException) {
                    liveData.postValue(State.Error(47))
                } catch (e: NiloIdNotSupportedException) {
                    liveData.postValue(State.Error(51))
                } catch (e: NoInternetConnectionException) {
                    liveData.postValue(State.Error(2))
                } catch (e: Throwable) {
                    // Any other failure, including one from the support checks, becomes Error(17)
                    // and is not logged.
                    liveData.postValue(State.Error(17))
                }
            }
        }
    }

    fun confirmEmail(confirmationCode: String) {
        // This check runs on the caller's thread before any coroutine starts, so an empty code
        // posts Error(18) without posting Loading first.
        if (confirmationCode.isEmpty()) {
            liveData.postValue(State.Error(18))
            return
        }
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            try {
                val isEmailConfirmed = authenticationUseCase.signUpConfirm(confirmationCode)
                if (isEmailConfirmed) {
                    // A confirmed code moves the flow straight to SignedIn, with no separate
                    // sign-in call.
                    liveData.postValue(State.SignedIn)
                } else {
                    liveData.postValue(State.Error(19))
                }
            } catch (e: NoInternetConnectionException) {
                liveData.postValue(State.Error(2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error(20))
            }
        }
    }

    fun reSendConfirmationCode() {
        launchSilent(Dispatchers.Main, job = Job()) {
                    liveData.postValue(State.Loading)
                    try {
                        val isEmailReSend = authenticationUseCase.reSendConfirmationCode()
                        // A null address makes checkNotNull throw. The Throwable branch below
                        // catches it, posts Error(11) and logs it.
                        liveData.postValue(State.ConfirmationCodeSent(checkNotNull(isEmailReSend)))
                    } catch (e: NoInternetConnectionException) {
                        liveData.postValue(State.Error(2))
                    } catch (e: Throwable) {
                        liveData.postValue(State.Error(11))
                        logger.error(
                            "Error on re-sending confirmation code",
                            throwable = e

                        )
                    }
        }
    }

    fun resetPassword(username: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
                    liveData.postValue(State.Loading)
                    try {
                        val passwordResetResult = authenticationUseCase.resetPassword(username)
                        if (passwordResetResult) {
                            liveData.postValue(State.PasswordResetCodeSent(username))
                        } else {
                            // A false result and any non-network exception both end up as
                            // Error(22).
                            liveData.postValue(State.Error(22))
                        }
                    } catch (e: NoInternetConnectionException) {
                        liveData.postValue(State.Error(2))
                    } catch (e: Throwable) {
                        liveData.postValue(State.Error(22))
                    }

        }
    }

    fun resendPasswordResetCode() {
        launchSilent(Dispatchers.Main, job = Job()) {
                    liveData.postValue(State.Loading)
                    try {
                        val newEmail = authenticationUseCase.reSendPasswordResetCode()
                        // The use case returns the address the code was sent to. Null or empty is
                        // treated as a failure, the same as an exception.
                        if (!newEmail.isNullOrEmpty()) {
                            liveData.postValue(State.PasswordResetCodeSent(newEmail))
                        } else {
                            liveData.postValue(State.Error(22))
                        }
                    } catch (e: NoInternetConnectionException) {
                        liveData.postValue(State.Error(2))
                    } catch (e: Throwable) {
                        liveData.postValue(State.Error(22))
                    }
        }
    }

    fun confirmResetPassword(confirmationCode: String, newPassword: String, newPasswordConfirm: String) {
        // Only a mismatch is rejected before launching; an empty code or empty passwords still
        // reach the use case. Note that the call passes newPassword first and the code second.
        if (newPassword != newPasswordConfirm) {
            liveData.postValue(State.Error(21))
            return
        }
        launchSilent(Dispatchers.Main, job = Job()) {
                    liveData.postValue(State.Loading)
                    try {
                        val isPasswordChanged = authenticationUseCase.confirmResetPassword(newPassword, confirmationCode)
                        if (isPasswordChanged) {
                            // A successful reset posts SignedIn directly.
                            liveData.postValue(State.SignedIn)
                        } else {
                            liveData.postValue(State.Error(23))
                        }
                    } catch (e: NoInternetConnectionException) {
                        liveData.postValue(State.Error(2))
                    } catch (e: Throwable) {
                        liveData.postValue(State.Error(24))
                    }

        }
    }

    /**
     * At most one observer stays registered. Passing the same observer twice removes it and then
     * adds it again.
     */
    fun subscribeToValidation(observer: (Validation) -> Unit) {
        validationObserver?.let {
            liveValidation.removeObserver(it)
        }

        liveValidation.addObserver(observer)
        validationObserver = observer
    }

    /**
     * Every validate method follows the same pattern: build a new result from the input and the
     * flow's previous result, store it, post it, and return it. Username and password share
     * loginValidation, so each call builds on whichever of the two ran last.
     */
    fun validateUsername(username: String?): Validation.Login.Username {
        val newUsername = Validation.Login.Username.validate(username, loginValidation)
        loginValidation = newUsername

        liveValidation.postValue(newUsername)

        return newUsername
    }

    fun validatePassword(password: String?): Validation.Login.Password {
        val newPassword = Validation.Login.Password.validate(password, loginValidation)
        loginValidation = newPassword

        liveValidation.postValue(newPassword)

        return newPassword
    }

    /**
     * The four password-reset validators share passwordResetValidation, so their results chain
     * together in whatever order the screen calls them.
     */
    fun validatePasswordResetCode(code: String?): Validation.PasswordReset.Code {
        val newCode = Validation.PasswordReset.Code.validate(code, passwordResetValidation)
        passwordResetValidation = newCode

        liveValidation.postValue(newCode)

        return newCode
    }

    fun validatePasswordResetEmail(email: String?): Validation.PasswordReset.Email {
        val newEmail = Validation.PasswordReset.Email.validate(email, passwordResetValidation)
        passwordResetValidation = newEmail

        liveValidation.postValue(newEmail)

        return newEmail
    }

    fun validatePasswordResetNewPassword(newPassword: String?): Validation.PasswordReset.NewPassword {
        val newNewPassword = Validation.PasswordReset.NewPassword.validate(newPassword, passwordResetValidation)
        passwordResetValidation = newNewPassword

        liveValidation.postValue(newNewPassword)

        return newNewPassword
    }

    fun validatePasswordResetConfirmedPassword(confirmedPassword: String?): Validation.PasswordReset.ConfirmedPassword {
        val newConfirmedPassword = Validation.PasswordReset.ConfirmedPassword.validate(confirmedPassword, passwordResetValidation)
        passwordResetValidation = newConfirmedPassword

        liveValidation.postValue(newConfirmedPassword)

        return newConfirmedPassword
    }

    /**
     * signUp also calls this method, which means a sign-up attempt posts a name validation to the
     * subscriber as well.
     */
    fun validateSignUpName(name: String?): Validation.SignUp.Name {
        val newName = Validation.SignUp.Name.validate(name, signUpValidation)
        signUpValidation = newName

        liveValidation.postValue(newName)

        return newName
    }

    fun validateSignUpEmail(email: String?): Validation.SignUp.Email {
        val newEmail = Validation.SignUp.Email.validate(email, signUpValidation)
        signUpValidation = newEmail

        liveValidation.postValue(newEmail)

        return newEmail
    }

    /**
     * The declared return type is the wider Validation.SignUp, not Validation.SignUp.Password.
     */
    fun validateSignUpPassword(newPassword: String?): Validation.SignUp {
        val newNewPassword = Validation.SignUp.Password.validate(newPassword, signUpValidation)
        signUpValidation = newNewPassword

        liveValidation.postValue(newNewPassword)

        return newNewPassword
    }

    fun validateSignUpConfirmedPassword(confirmedPassword: String?): Validation.SignUp.ConfirmedPassword {
        val newConfirmedPassword = Validation.SignUp.ConfirmedPassword.validate(confirmedPassword, signUpValidation)
        signUpValidation = newConfirmedPassword

        liveValidation.postValue(newConfirmedPassword)

        return newConfirmedPassword
    }

    fun validateSignUpCode(code: String?): Validation.SignUp.Code {
        val newCode = Validation.SignUp.Code.validate(code, signUpValidation)
        signUpValidation = newCode

        liveValidation.postValue(newCode)

        return newCode
    }

    /**
     * Unlike the auth actions, no Loading is posted here. Non-network failures are logged and
     * posted as Error(1), the same value as State.Error's default code.
     */
    fun checkSupportedVersion() {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                val isSupported = authenticationUseCase.isCurrentVersionSupported()
                if (isSupported) {
                    liveData.postValue(State.VersionSupported)
                } else {
                    liveData.postValue(State.VersionNotSupported)
                }
            } catch (e: NoInternetConnectionException) {
                liveData.postValue(State.Error(code = 2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error(1))
                logger.error(
                    "Error on checking version",
                    throwable = e
                )
            }
        }
    }

    fun clearLocalData() {
        // This runs in viewModelScope rather than launchSilent, so it is cancelled along with the
        // view model. It posts no State and catches nothing.
        viewModelScope.launch {
            authenticationUseCase.clearLocalData()
        }
    }

}
