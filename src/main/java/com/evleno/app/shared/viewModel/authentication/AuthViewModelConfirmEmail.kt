/*
 * Confirms a sign-up code. An empty code is refused with error 18 before any service call.
 * Otherwise the signUpConfirm result chooses between the home-page action and error 19.
 */
package com.evleno.app.shared.viewModel.authentication

import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.viewModel.home.emitSubsequent

internal suspend fun AuthViewModel.confirmEmail(confirmationCode: String) {
    if (confirmationCode.isEmpty()) {
        _errorCode.emitSubsequent(18, 0)
        return
    }

    _isLoading.emit(true)
    try {
        val authService = authenticationUseCase
        val result = authService.signUpConfirm(confirmationCode)
        if (result) {
            _actions.emit(AuthViewModel.Action.ShowHomePage)
        } else {
            _errorCode.emitSubsequent(19, 0)
        }
    } catch (e: NoInternetConnectionException) {
        // Caught ahead of the Throwable clause, so a missing connection reports 2 rather than 20.
        _errorCode.emitSubsequent(2, 0)
    } catch (e: Throwable) {
        _errorCode.emitSubsequent(20, 0)
    } finally {
        _isLoading.emit(false)
    }
}
