/*
 * Redraws the session card for every status that the view model emits. Buttons and preloaded views
 * are reset first, then the branch for the status type fills in the card. The title is shown last,
 * whichever branch ran.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.shared.data.model.SessionStatus
import kotlinx.coroutines.flow.collectLatest

suspend fun HomeSessionsFragment.observeSessionStatus() {
    viewModel.sessionStatus.collectLatest { status ->
        setupButtons()
        setPreLoadedViewsVisibility()

        when (status) {
            is SessionStatus.FirstBooking -> setupFirstBooking(status)
            is SessionStatus.RecurringBooking -> setupRecurringBooking(status)
            is SessionStatus.SelfPaidBooking -> setupSelfPaidBooking(status)
            is SessionStatus.PickTimeSlot -> setupPickTimeSlot(status)
            is SessionStatus.Requested -> setupRequested()
            is SessionStatus.ScheduledCollapsed -> setupScheduledCollapsed(status)
            is SessionStatus.Scheduled -> setupScheduled(status)
            // Error and Unknown are matched by equality, not by type. Unknown falls back to the
            // loading views.
            SessionStatus.Error -> setupTryAgainCard()
            SessionStatus.Unknown -> setLoadingViewsVisibility()
        }
        // always show
        titleTextView.visible()
    }
}
