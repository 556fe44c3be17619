/*
 * Sealed hierarchy of booking states; only Error carries data, an int code that defaults to 1.
 */
package com.evleno.app.shared.viewModel.sessionBooking

sealed class SessionBookingState {
    data class Error(val code: Int = 1) : SessionBookingState()

    object Loading : SessionBookingState()

    object Success : SessionBookingState()

    object Undefined : SessionBookingState()
}
