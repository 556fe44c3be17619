/*
 * Keeps the password-reset form's four text fields as mutable state flows and derives from them
 * the validation messages and a button-enabled flag. Each derived value is a state flow started
 * eagerly in viewModelScope with an empty or false initial value, so the UI can read it before any
 * input. Field flows feed the message flows, those feed hasValidationError, and that flag is
 * combined with the raw fields into isButtonEnabled.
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

class PasswordResetViewModel : ViewModel() {

    val email: CMutableStateFlow<String> = MutableStateFlow("").cMutableStateFlow()
    val confirmationCode: CMutableStateFlow<String> = MutableStateFlow("").cMutableStateFlow()
    val password: CMutableStateFlow<String> = MutableStateFlow("").cMutableStateFlow()
    val repeatedPassword: CMutableStateFlow<String> = MutableStateFlow("").cMutableStateFlow()

    /**
     * An empty string means no error; a message appears only while the email contains a space
     * character.
     */
    val emailValidation: CStateFlow<String> = email
        .map { value ->
            if (value.contains(" ")) Platform().getString(SharedRes.strings.forgot_password_validation_error_email_no_spaces) else ""
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
        .cStateFlow()

    val codeValidation: CStateFlow<String> = confirmationCode
        .map { value ->
            if (value.hasBlanks()) Platform().getString(SharedRes.strings.forgot_password_validation_error_confirmed_password_no_spaces) else ""
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
        .cStateFlow()

    val passCriteria: CStateFlow<List<PassCriteria>> = password
        .map { value -> PassCriteria.listOfMetCriteria(value) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList<PassCriteria>())
        .cStateFlow()

    /**
     * The message stays empty in several cases, for example with password "password12" and repeat
     * "password1", because the first is longer. "password1" against "password2" yields the
     * mismatch message.
     */
    val passwordValidation: CStateFlow<String> =
        combine(
            password,
            repeatedPassword
        ) { password, passwordRepeated  ->
            return@combine PassValidation.getValidationMessage(
                password,
               passwordRepeated
            )
        }.stateIn(viewModelScope, SharingStarted.Eagerly, "")
            .cStateFlow()

    /**
     * True when the code, email or password message is non-empty, or when not every criterion is
     * met.
     */
    private val hasValidationError = combine(
        codeValidation,
        emailValidation,
        passwordValidation,
        passCriteria
    ) { code: String, emailError: String, passwordError: String, criteria: List<PassCriteria> ->
        val hasSetPass = passwordError.isNotEmpty()
        // This holds true when the criteria are not all met, so it counts as an error.
        val metRequiredCriteria = !PassCriteria.meetsAll(criteria)

        code.isNotEmpty() || emailError.isNotEmpty()
            || hasSetPass || metRequiredCriteria
    }


    /**
     * The length and equality checks are repeated here because passwordValidation stays empty
     * while a password is under 8 characters or longer than its repeat, so hasValidationError
     * alone would not block those cases.
     */
    val isButtonEnabled: CStateFlow<Boolean> = combine(
        confirmationCode,
        email,
        password,
        repeatedPassword,
        hasValidationError
    ) { code, email, pass, repeatedPass, hasError ->
        !hasError && code.isNotEmpty() && email.isNotEmpty() && !pass.isLessThan8Characters() &&
            !repeatedPass.isLessThan8Characters() && pass == repeatedPass
    }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            false
        ).cStateFlow()

}
