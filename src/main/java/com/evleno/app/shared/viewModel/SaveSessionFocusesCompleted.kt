/*
 * Finishes the focus step of the session-booking flow. The current step is pushed onto stepHistory
 * for back navigation, and the chosen focus values are stored in the questionnaire. The flow then
 * moves to the sub-focus step, or straight to the severity score step, and an analytics event is
 * logged.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.SessionFocus
import com.evleno.app.shared.data.model.SessionSubFocus
import com.evleno.app.shared.utils.logging.amplify.Event
import dev.icerock.moko.mvvm.livedata.postValue

internal fun ExpertChangeSessionBookingViewModel.saveSessionFocusesCompleted(sessionFocuses: List<SessionFocus>) {
    val possibleSubFocuses: List<SessionSubFocus?> =
        SessionSubFocus.getListFromSessionFocus(sessionFocuses)
    stepHistory.add(stepLiveData.value)
    questionnaire = questionnaire.copy(selectedFocuses = sessionFocuses.map { it.value })
    // With no sub-focuses the sub-focus step is skipped; otherwise nulls are dropped before the
    // list is passed on.
    if (possibleSubFocuses.isEmpty())
        stepLiveData.postValue(stepSeverityScore)
    else
        stepLiveData.postValue(stepSessionSubFocus.copy(possibleSubFocuses.filterNotNull()))
    eventTracker.logEvent(Event.SessionBookingFocusCompleted)
}
