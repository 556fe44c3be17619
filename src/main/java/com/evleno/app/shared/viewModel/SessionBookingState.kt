/*
 * Status of a session booking, where Error carries a numeric code that is 1 unless one is given.
 */
package com.evleno.app.shared.viewModel

sealed class SessionBookingState {
    object Undefined : SessionBookingState()
    object Loading : SessionBookingState()
    object Success : SessionBookingState()
    data class Error(val code: Int = 1) : SessionBookingState()
}
