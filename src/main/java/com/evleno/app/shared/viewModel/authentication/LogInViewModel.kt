/*
 * Holds the login form's email and password as mutable state and derives a space-check message for
 * each field. It then combines those four values into whether the submit button is enabled. Every
 * derived flow starts eagerly in viewModelScope, so it keeps updating for the ViewModel's whole
 * lifetime.
 */
package com.evleno.app.shared.viewModel.authentication

import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cMutableStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class LogInViewModel : ViewModel() {

    val email = MutableStateFlow("").cMutableStateFlow()

    val password = MutableStateFlow("").cMutableStateFlow()

    /**
     * Seeded with an empty string, the collector's no-error value, so the field counts as valid
     * before the first check runs.
     */
    val emailValidation =
        LogInEmailSpaceFlow(email)
            .stateIn(viewModelScope, SharingStarted.Eagerly, "")
            .cStateFlow()

    val passwordValidation =
        LogInPasswordSpaceFlow(password)
            .stateIn(viewModelScope, SharingStarted.Eagerly, "")
            .cStateFlow()

    /**
     * True only when both messages are empty and both fields are non-empty. For example, email "a
     * b" gets the space error, so the result is false. It reads false until the first combination
     * arrives.
     */
    val isButtonEnabled: CStateFlow<Boolean> =
        combine(
            email,
            password,
            emailValidation,
            passwordValidation,
        ) { email, password, emailCheck, passwordCheck ->
            emailCheck.isEmpty() && passwordCheck.isEmpty() && email.isNotEmpty() && password.isNotEmpty()
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
            .cStateFlow()
}
