/*
 * Builds the click handler for a recurring-booking card. It shows the LearnAboutSessions dialog
 * only when new slots are required and the expert id is empty. If either condition fails, it opens
 * SessionBookingActivity through an expert-change intent.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view.SessionBookingActivity
import com.evleno.app.shared.data.model.SessionStatus

fun HomeSessionsFragment.recurringBookingAction(
        sessionStatus: SessionStatus.RecurringBooking
): () -> Unit = {
    if (sessionStatus.newTimeSlotsRequired && sessionStatus.expert.id.isEmpty()) {
        LearnAboutSessionsFragment().show(childFragmentManager, LearnAboutSessionsFragment::class.java.name)
    } else {
        startActivity(SessionBookingActivity.newExpertChangeIntent(requireContext()))
    }
}
