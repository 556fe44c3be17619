/*
 * Drives the authentication screens: it holds the current page, one-shot navigation actions, and
 * the loading, error and message states that the UI observes. Each public action launches a
 * coroutine in viewModelScope. It checks the input locally, calls AuthenticationUseCase, and turns
 * the result or exception into a new page, an error code or Action.ShowHomePage. State is shared
 * across actions: the name saved on the name page is read later by signUp, and signIn or
 * showForgotPassword set the reset email and forced flag before opening the reset page. At startup
 * checkSupportedVersion runs first and hands off to checkSignInStatus only when the version is
 * supported.
 */
package com.evleno.app.shared.viewModel.authentication

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.networking.AuthNextStep
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NiloIdNotSupportedException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.SharedAuthException
import com.evleno.app.shared.utils.errors.SignUpEmailNotSupportedException
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.home.emitSubsequent
import com.evleno.app.shared.viewModel.home.emitSubsequentLong
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CMutableStateFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cMutableStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.WhileSubscribed
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance
import kotlin.time.Duration.Companion.seconds

/**
 * Every dependency is pulled from GlobalInjector's Kodein container through property delegates, so
 * the class has no constructor parameters.
 */
class AuthViewModel : ViewModel() {

    internal val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    //region Page
    private val _page = MutableStateFlow<AuthPage>(AuthPage.Unknown())
    /**
     * Starts at Unknown; onBackPressed maps Unknown to SignedOut.
     */
    val page: CStateFlow<AuthPage> = _page.cStateFlow()
    //endregion

    //region Page actions
    interface Action {
        // Tells the UI to leave the auth flow. It is emitted when a session already exists, after
        // a successful sign-in, after email confirmation and after a confirmed password reset.
        object ShowHomePage : Action
    }

    internal val _actions = MutableSharedFlow<Action>()
    /**
     * shareIn collects _actions only while the UI is subscribed. A MutableSharedFlow without
     * replay keeps nothing for later collectors, so an action emitted while nobody collects is
     * lost.
     */
    val actions: CFlow<Action> = _actions
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(replayExpiration = 1.seconds))
        .cFlow()
    //endregion

    //region Sign up name
    private val _name = MutableStateFlow("")
    /**
     * Exposed as mutable so the UI can write the name directly; saveName writes the same flow.
     */
    val name: CMutableStateFlow<String> = _name.cMutableStateFlow()

    /**
     * Uses isBlank, so a whitespace-only name such as "   " counts as empty; the initial true
     * matches the initial "".
     */
    val isNameEmpty = _name.map { it.isBlank() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)
        .cStateFlow()

    /**
     * Trimmed name, or null when nothing is left: "  Ann " gives "Ann", while "   " gives null.
     */
    val nameValidation = _name.map { it.trim().ifEmpty { null } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
        .cStateFlow()
    //endregion

    //region Password reset
    private val _isPasswordResetForced = MutableStateFlow(false)
    /**
     * Set to true only by signIn on AuthNextStep.PasswordReset and cleared by showForgotPassword,
     * so the reset page can tell a forced reset from a voluntary one.
     */
    val isPasswordResetForced = _isPasswordResetForced.cStateFlow()

    private val _passResetEmail = MutableStateFlow("")
    /**
     * Holds the username from a sign-in that needed a reset or had invalid credentials; it is
     * cleared at the start of each sign-in attempt.
     */
    val passResetEmail = _passResetEmail.cStateFlow()
    //endregion

    //region Auth page data
    internal val _isLoading = MutableStateFlow(true)
    /**
     * Zero means no error. Every error in this class passes through emitSubsequent or
     * emitSubsequentLong with 0 as the second argument.
     */
    internal val _errorCode = MutableStateFlow(0)

    // Loading is hidden while an error code is being shown
    val showLoading = combine(_isLoading, _errorCode) { isLoading, errorCode -> isLoading && errorCode == 0 }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
        .cStateFlow()

    val errorCode = _errorCode.cStateFlow()

    internal val _positiveMessage = MutableStateFlow("")
    /**
     * Set to the address that a password reset code was sent to.
     */
    val positiveMessage = _positiveMessage.cStateFlow()

    private val _tryAgainMessage = MutableStateFlow("")
    /**
     * Cleared at the start of each version check and filled with localized text when that check
     * fails.
     */
    val tryAgainMessage = _tryAgainMessage.cStateFlow()
    //endregion

    //region Actions
    fun checkSupportedVersion() {
        // Loading is switched off before the check. checkSignInStatus launches its own coroutine,
        // so errors thrown inside it are not caught by this try.
        viewModelScope.launch {
            try {
                _isLoading.emit(false)
                _tryAgainMessage.emit("")

                if (authenticationUseCase.isCurrentVersionSupported()) checkSignInStatus()
                else _page.emit(AuthPage.VersionNotSupported())
            } catch (t: NoInternetConnectionException) {
                // Caught before the general Throwable case so that no-internet failures get their
                // own code and message and are not logged.
                _errorCode.emitSubsequent(2, 0)
                _tryAgainMessage.emit(Platform().getString(SharedRes.strings.error_text_no_internet))
            } catch (t: Throwable) {
                _errorCode.emitSubsequent(1, 0)
                logger.error("Error on checking version", t)

                _tryAgainMessage.emit(Platform().getString(SharedRes.strings.error_text_generic))
            }
        }
    }

    fun checkSignInStatus() {
        viewModelScope.launch {
            _isLoading.emit(true)

            // Either navigates home through the actions flow or shows the signed-out page; exactly
            // one of the two happens.
            if (authenticationUseCase.isSignedIn()) _actions.emit(Action.ShowHomePage)
            else _page.emit(AuthPage.SignedOut())

            _isLoading.emit(false)
        }
    }

    fun showSignUpPrivacy() {
        viewModelScope.launch {
            _page.emit(AuthPage.Privacy())
        }
    }

    fun showSignUpName() {
        viewModelScope.launch {
            _page.emit(AuthPage.SignUpName())
        }
    }

    fun showSignUpForm() {
        viewModelScope.launch {
            _page.emit(AuthPage.SignUpForm())
        }
    }

    fun showForgotPassword() {
        viewModelScope.launch {
            // Clears the forced flag so the reset page opened from here is the voluntary flow even
            // after an earlier forced reset.
            _isPasswordResetForced.emit(false)
            _page.emit(AuthPage.PassResetEmail())
        }
    }

    fun showLogIn() {
        viewModelScope.launch {
            _page.emit(AuthPage.LogIn())
        }
    }

    fun onBackPressed() {
        viewModelScope.launch {
            // Maps each page to its predecessor with animateBack = true. For example, SignUpForm
            // goes to SignUpName and PassResetConfirmCode goes to PassResetEmail. SignedOut and
            // VersionNotSupported map to themselves, so back never leaves those pages. The when is
            // used as a value with no else, so any new AuthPage subtype needs a branch here.
            _page.emit(
                when (_page.value) {
                    is AuthPage.Unknown, is AuthPage.SignedOut, is AuthPage.LogIn ->
                        AuthPage.SignedOut(animateBack = true)
                    is AuthPage.Privacy -> AuthPage.SignedOut(animateBack = true)
                    is AuthPage.SignUpName -> AuthPage.Privacy(animateBack = true)
                    is AuthPage.SignUpForm -> AuthPage.SignUpName(animateBack = true)
                    is AuthPage.SignUpConfirmCode -> AuthPage.SignUpForm(animateBack = true)
                    is AuthPage.VersionNotSupported ->
                        AuthPage.VersionNotSupported(animateBack = true)
                    is AuthPage.PassResetEmail -> AuthPage.LogIn(animateBack = true)
                    is AuthPage.PassResetConfirmCode ->
                        AuthPage.PassResetEmail(animateBack = true)
                }
            )
        }
    }

    fun saveName(name: String) {
        viewModelScope.launch {
            // Stores the name that signUp reads later, then moves on to the form.
            _name.value = name
            _page.emit(AuthPage.SignUpForm())
        }
    }

    fun backToName() {
        viewModelScope.launch {
            _page.emit(AuthPage.SignUpName())
        }
    }
    //endregion

    //region Sign in form
    fun signIn(username: String, password: String) {
        viewModelScope.launch {
            _isLoading.emit(true)

            // The username is checked before the password. An empty username gives 40 whatever the
            // password is; a username with an empty password gives 41 and never reaches the use
            // case.
            if (username.isNotEmpty()) {
                if (password.isEmpty()) {
                    _isLoading.emit(false)
                    _errorCode.emitSubsequent(41, 0)
                    return@launch
                }

                try {
                    // Cleared so that a username kept from an earlier failed attempt does not
                    // carry into this one.
                    _passResetEmail.emit("")

                    // Any AuthNextStep value not listed here falls through to error code 10.
                    when (authenticationUseCase.signIn(username, password)) {
                        AuthNextStep.Done -> _actions.emit(Action.ShowHomePage)
                        AuthNextStep.Unconfirmed -> {
                            // An unconfirmed account gets a fresh confirmation code before the
                            // confirm page opens.
                            val sendResult = authenticationUseCase.reSendConfirmationCode()
                            _page.emit(AuthPage.SignUpConfirmCode())
                        }
                        AuthNextStep.InvalidCredentials -> {
                            // The username is kept for the reset page while a long error is shown.
                            _passResetEmail.emit(username)
                            _errorCode.emitSubsequentLong(39, 0)
                        }
                        AuthNextStep.PasswordReset -> {
                            _passResetEmail.emit(username)
                            _isPasswordResetForced.emit(true)
                            _page.emit(AuthPage.PassResetEmail())
                        }
                        else -> _errorCode.emitSubsequentLong(10, 0)
                    }
                } catch (t: NoInternetConnectionException) {
                    _errorCode.emitSubsequentLong(2, 0)
                } catch (t: SharedAuthException) {
                    // Logs the wrapped cause when there is one, otherwise the exception itself.
                    _errorCode.emitSubsequentLong(11, 0)
                    logger.error("Error on log in", t.cause ?: t)
                } catch (t: Exception) {
                    _errorCode.emitSubsequentLong(11, 0)
                    logger.error("Error on log in", t)
                } catch (t: Throwable) {
                    _errorCode.emitSubsequentLong(11, 0)
                    logger.error("Error on log in", t)
                }

                // Reached after every branch, because the catch chain ends at Throwable.
                _isLoading.emit(false)
            } else {
                _errorCode.emitSubsequent(40, 0)
                _isLoading.emit(false)
            }
        }
    }
    //endregion

    //region Sign up form
    fun signUp(
        email: String,
        password: String,
        passwordConfirm: String,
        sendEmails: Boolean,
        acceptTerms: Boolean,
        signUpWithId: Boolean,
        niloId: String?,
    ) {
        viewModelScope.launch {
            // The checks below run in order and the first failure returns. With an empty email and
            // unchecked terms, only 12 is emitted. An empty name sends the user back to the name
            // page without any error code.
            val name = _name.value

            if (name.isEmpty()) {
                _page.emit(AuthPage.SignUpName())
                return@launch
            }

            if (email.isEmpty()) {
                _errorCode.emitSubsequent(12, 0)
                return@launch
            }

            if (password.isEmpty() || passwordConfirm.isEmpty() || password != passwordConfirm) {
                _errorCode.emitSubsequent(14, 0)
                return@launch
            }

            // Only null or "" fail this check; a whitespace-only id passes.
            if (signUpWithId && (niloId == null || niloId.isEmpty())) {
                _errorCode.emitSubsequent(50, 0)
                return@launch
            }

            if (!acceptTerms) {
                _errorCode.emitSubsequent(15, 0)
                return@launch
            }

            try {
                // Loading is turned on only after validation, so the early returns above never
                // touch it.
                _isLoading.emit(true)

                // niloId is non-null here, because the check above returned when signUpWithId was
                // set and niloId was null. Either pre-check reports an unsupported value by
                // throwing one of the exceptions caught below.
                if (signUpWithId) authenticationUseCase.checkIfNiloIDSupported(niloId!!)
                else authenticationUseCase.checkIfEmailSupported(email)

                // niloId is passed as the invitation code whether or not signUpWithId is set.
                val success = authenticationUseCase.signUp(
                    name = name,
                    email = email,
                    password = password,
                    sendEmails = sendEmails,
                    acceptTerms = acceptTerms,
                    invitationCode = niloId,
                )
                if (success) {
                    _page.emit(AuthPage.SignUpConfirmCode())
                } else {
                    _errorCode.emitSubsequent(16, 0)
                }
            } catch (t: SignUpEmailNotSupportedException) {
                // The specific exceptions come before Throwable; reordering them would map
                // everything to 17.
                _errorCode.emitSubsequentLong(47, 0)
            } catch (t: NiloIdNotSupportedException) {
                _errorCode.emitSubsequentLong(51, 0)
            } catch (t: NoInternetConnectionException) {
                _errorCode.emitSubsequentLong(2, 0)
            } catch (t: Throwable) {
                _errorCode.emitSubsequentLong(17, 0)
            } finally {
                _isLoading.emit(false)
            }
        }
    }
    //endregion

    //region Confirm email request
    fun confirmEmail(confirmationCode: String) {
        viewModelScope.launch {
            _isLoading.emit(true)

            try {
                // A false result and an unexpected exception both produce code 1, so the UI cannot
                // tell them apart.
                if (authenticationUseCase.signUpConfirm(confirmationCode)) _actions.emit(Action.ShowHomePage)
                else _errorCode.emitSubsequent(1, 0)
            } catch (t: NoInternetConnectionException) {
                _errorCode.emitSubsequent(2, 0)
            } catch (t: Throwable) {
                _errorCode.emitSubsequent(1, 0)
            } finally {
                _isLoading.emit(false)
            }
        }
    }
    //endregion

    //region Resend confirmation code
    fun reSendConfirmationCode() {
        viewModelScope.launch {
            _isLoading.emit(true)

            try {
                val sendResult = authenticationUseCase.reSendConfirmationCode()
                // Shows the confirm page after any successful resend, even if it is already the
                // current page.
                _page.emit(AuthPage.SignUpConfirmCode())
            } catch (t: NoInternetConnectionException) {
                _errorCode.emitSubsequent(2, 0)
            } catch (t: Throwable) {
                _errorCode.emitSubsequent(11, 0)
                // Failures here are logged with the same message as sign-in failures.
                logger.error("Error on log in", t)
            } finally {
                _isLoading.emit(false)
            }
        }
    }
    //endregion

    //region Reset password
    fun resetPassword(username: String) {
        viewModelScope.launch {
            _isLoading.emit(true)

            try {
                // On success the page switches to code entry, and the address is published as the
                // positive message from its own coroutine.
                if (authenticationUseCase.resetPassword(username)) {
                    _page.emit(AuthPage.PassResetConfirmCode())
                    viewModelScope.launch { _positiveMessage.emit(username) }
                } else {
                    _errorCode.emitSubsequent(22, 0)
                }
            } catch (t: NoInternetConnectionException) {
                _errorCode.emitSubsequent(2, 0)
            } catch (t: Throwable) {
                _errorCode.emitSubsequent(22, 0)
            } finally {
                _isLoading.emit(false)
            }
        }
    }
    //endregion

    //region Resend password reset code
    fun resendPasswordResetCode() {
        viewModelScope.launch {
            _isLoading.emit(true)

            try {
                val email = authenticationUseCase.reSendPasswordResetCode()

                // A null or empty address is treated like a failed request and mapped to 22.
                if (email.isNullOrEmpty()) {
                    _errorCode.emitSubsequent(22, 0)
                } else {
                    _page.emit(AuthPage.PassResetConfirmCode())
                    viewModelScope.launch { _positiveMessage.emit(email) }
                }
            } catch (t: NoInternetConnectionException) {
                _errorCode.emitSubsequent(2, 0)
            } catch (t: Throwable) {
                _errorCode.emitSubsequent(22, 0)
            } finally {
                _isLoading.emit(false)
            }
        }
    }
    //endregion

    //region Confirm Reset Password
    fun confirmResetPassword(
        confirmationCode: String,
        newPassword: String,
        newPasswordConfirm: String
    ) {
        viewModelScope.launch {
            // Only the new passwords are checked locally; the confirmation code is sent to the use
            // case as given, and mismatched passwords emit 14 without showing loading.
            if (newPassword.isEmpty() || newPassword != newPasswordConfirm) {
                _errorCode.emitSubsequent(14, 0)
                return@launch
            }

            _isLoading.emit(true)

            try {
                if (authenticationUseCase.confirmResetPassword(confirmationCode, newPassword)) {
                    // A confirmed reset goes straight home, with no separate log-in step.
                    _actions.emit(Action.ShowHomePage)
                } else {
                    _errorCode.emitSubsequent(22, 0)
                }
            } catch (t: NoInternetConnectionException) {
                _errorCode.emitSubsequent(2, 0)
            } catch (t: Throwable) {
                _errorCode.emitSubsequent(22, 0)
            } finally {
                _isLoading.emit(false)
            }
        }
    }
    //endregion
}
