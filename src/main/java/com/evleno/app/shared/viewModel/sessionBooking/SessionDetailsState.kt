/*
 * Models the states of session details as a sealed hierarchy, so a `when` over it can be
 * exhaustive: objects carry no data, while the data classes carry an Expert, a Session or an
 * integer code.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Session

sealed class SessionDetailsState {
    object Loading: SessionDetailsState()
    object SelfPaidSessionBooking: SessionDetailsState()
    object RecurringSessionBooking: SessionDetailsState()
    object FirstTimeSessionBooking: SessionDetailsState()
    data class ExpertProfileOpen(val fullExpertProfile: Expert) : SessionDetailsState()
    data class Success(val session: Session): SessionDetailsState()
    /**
     * When no code is passed, the error code is 1.
     */
    data class Error(val code: Int = 1) : SessionDetailsState()
    object CancelSuccess: SessionDetailsState()
    object Undefined : SessionDetailsState()
}
