/*
 * Holds the sign-up form state as mutable flows that the UI writes into, and derives read-only
 * validation messages and button-enabled flags from them. Each derived flow is started eagerly in
 * viewModelScope, so its value is computed when the view model is created and updated whenever a
 * source field changes. Validation messages use an empty string to mean valid. The sign-up flag
 * depends on the combined validation result as well as the raw field values.
 */
package com.evleno.app.shared.viewModel.authentication

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.validation.hasBlanks
import com.evleno.app.shared.viewModel.validation.isLessThan8Characters
import dev.icerock.moko.mvvm.flow.CMutableStateFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cMutableStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class SignUpViewModel : ViewModel() {

    val name = MutableStateFlow("").cMutableStateFlow()
    val email = MutableStateFlow("").cMutableStateFlow()
    val password = MutableStateFlow("").cMutableStateFlow()
    val repeatedPassword = MutableStateFlow("").cMutableStateFlow()
    val confirmationCode = MutableStateFlow("").cMutableStateFlow()

    val agreedToPolicyAndTerms = MutableStateFlow(false).cMutableStateFlow()
    val subscribedToNewsletter = MutableStateFlow(false).cMutableStateFlow()

    val signUpWithNiloId = MutableStateFlow(false).cMutableStateFlow()
    val niloId = MutableStateFlow("").cMutableStateFlow()

    val emailValidation = email.map {
        if (it.contains(" ")) Platform().getString(SharedRes.strings.forgot_password_validation_error_email_no_spaces)
        else ""
    }.stateIn(scope = viewModelScope, started = SharingStarted.Eagerly, initialValue = "").cStateFlow()

    val codeValidation = confirmationCode.map {
        if (it.hasBlanks()) Platform().getString(SharedRes.strings.forgot_password_validation_error_confirmed_password_no_spaces)
        else ""
    }.stateIn(scope = viewModelScope, started = SharingStarted.Eagerly, initialValue = "").cStateFlow()

    /**
     * Recomputed whenever either password field emits, so editing only the repeated field also
     * refreshes the message.
     */
    val passwordValidation = combine(password, repeatedPassword) { pass, confirmPass ->
        PassValidation.getValidationMessage(pass, confirmPass)
    }.stateIn(scope = viewModelScope, started = SharingStarted.Eagerly, initialValue = "").cStateFlow()

    val passCriteria =
        password.map { PassCriteria.listOfMetCriteria(it) }.stateIn(scope = viewModelScope, started = SharingStarted.Eagerly, initialValue = emptyList()).cStateFlow()

    /**
     * Left as a plain cold flow without stateIn, so it only runs inside isSignUpButtonEnabled's
     * combine. It is true if any message is non-empty or PassCriteria.meetsAll rejects the met
     * criteria.
     */
    private val hasValidationError = combine(codeValidation, emailValidation, passwordValidation, passCriteria) { code, email, password, passCriteria ->
        code.isNotEmpty() || email.isNotEmpty() || password.isNotEmpty() || !PassCriteria.meetsAll(passCriteria)
    }

    val isNameNextButtonEnabled =
        name.map { !it.isBlank() }.stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()

    /**
     * Every condition must hold at once: "abcdefgh" and "abcdefgH" pass the length check but
     * differ, so the flag stays false.
     */
    val isSignUpButtonEnabled = combine(
        email,
        password,
        repeatedPassword,
        hasValidationError
    ) { email, password, repeatedPassword, validation ->
        !validation &&
                email.isNotEmpty() &&
                !password.isLessThan8Characters() &&
                !repeatedPassword.isLessThan8Characters() &&
                password == repeatedPassword
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()

    /**
     * isBlank treats whitespace-only input like empty input, so a code of "   " keeps the button
     * disabled.
     */
    val isConfirmEmailButtonEnabled =
        confirmationCode.map { !it.isBlank() }.stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()
}
