/*
 * Completes the focus step of first-time session booking by recording the current step, storing
 * the chosen focus values in the questionnaire, moving to the next step, and logging the
 * completion event.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.SessionFocus
import com.evleno.app.shared.data.model.SessionSubFocus
import com.evleno.app.shared.utils.logging.amplify.Event
import dev.icerock.moko.mvvm.livedata.postValue

internal class SaveSessionFocusesAction(
    private val sessionFocuses: List<SessionFocus>,
    val viewModel: FirstTimeSessionBookingViewModel
) {

    operator fun invoke() {
        val subFocuses = SessionSubFocus.getListFromSessionFocus(sessionFocuses)
        // The step is read before either postValue below, so the history gets the step being left.
        viewModel.stepHistory.add(viewModel.stepLiveData.value)
        viewModel.questionnaire = viewModel.questionnaire.copy(sessionFocuses = sessionFocuses.map { it1 ->
            it1.value
        })

        // skip the step of choosing sub-focus if none exist
        if (subFocuses.isEmpty())
            viewModel.stepLiveData.postValue(viewModel.stepSeverityScore)
        else
            viewModel.stepLiveData.postValue(viewModel.stepSessionSubFocus.copy(subFocuses))
        viewModel.eventTracker.logEvent(Event.SessionBookingFocusCompleted)
    }

}
