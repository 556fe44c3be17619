/*
 * Records a booking flow's position as a current step and a total step count.
 */
package com.evleno.app.shared.viewModel.sessionBooking

data class BookingProgress(
    val currentStep: Int,
    val totalSteps: Int
)
