/*
 * Completes a password reset. Mismatched password fields fail early with error 21 and make no
 * service call. Otherwise confirmResetPassword runs with the new password and code while loading
 * is raised.
 */
package com.evleno.app.shared.viewModel.authentication

import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.viewModel.home.emitSubsequent

internal suspend fun AuthViewModel.confirmResetPassword(newPassword: String,
                                               newPasswordConfirm: String,
                                               confirmationCode: String) {
    if (newPassword != newPasswordConfirm) {
        _errorCode.emitSubsequent(21, 0)
        return
    }
    _isLoading.emit(true)
    try {
        val authService = authenticationUseCase
        val result = authService.confirmResetPassword(newPassword, confirmationCode)
        if (result) {
            _actions.emit(AuthViewModel.Action.ShowHomePage)
        } else {
            _errorCode.emitSubsequent(23, 0)
        }
    } catch (e: NoInternetConnectionException) {
        // Listed before the Throwable clause, so a lost connection yields 2, not 24.
        _errorCode.emitSubsequent(2, 0)
    } catch (e: Throwable) {
        _errorCode.emitSubsequent(24, 0)
    } finally {
        // Runs after success, a false result or any caught failure, so loading is cleared after
        // every attempt.
        _isLoading.emit(false)
    }
}
