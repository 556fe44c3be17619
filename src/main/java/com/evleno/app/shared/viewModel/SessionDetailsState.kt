/*
 * A closed set of states, so a `when` over them can cover every case. Only Success, Error and
 * ExpertProfileOpen carry data; the rest are singletons.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Session

sealed class SessionDetailsState{
    object Undefined: SessionDetailsState()
    object Loading : SessionDetailsState()
    data class Success(val session: Session): SessionDetailsState()
    object CancelSuccess : SessionDetailsState()
    object FirstTimeSessionBooking : SessionDetailsState()
    object SelfPaidSessionBooking : SessionDetailsState()
    object RecurringSessionBooking : SessionDetailsState()
    /**
     * The error code defaults to 1 when none is passed.
     */
    data class Error(val code: Int = 1) : SessionDetailsState()
    data class ExpertProfileOpen(val fullExpertProfile: Expert): SessionDetailsState()
}
