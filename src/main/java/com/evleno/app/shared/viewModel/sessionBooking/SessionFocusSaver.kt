/*
 * Suspending callback that saves the chosen session focuses on the view model and advances the
 * flow. It records the current step in history, stores the focus values in the questionnaire,
 * emits the next step and then logs completion. The scope it receives goes unused.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.sessionBooking.SessionFocus
import com.evleno.app.shared.data.model.sessionBooking.SessionSubFocus
import com.evleno.app.shared.utils.logging.amplify.Event

import kotlinx.coroutines.CoroutineScope

internal class SessionFocusSaver(
    private val sessionFocuses: List<SessionFocus>,
    private val model: FirstTimeSessionBookingViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val subfocus = SessionSubFocus.getListFromSessionFocus(sessionFocuses)
        // Reads the step being left before the emit below replaces it.
        model.addStepToHistory(model._step.value)

        model.questionnaire = model.questionnaire.copy(
            sessionFocuses = sessionFocuses.map { it.value },
        )

        // Without sub-focuses the sub-focus step is skipped.
        if (subfocus.isEmpty()) {
            model._step.emit(model.stepSeverityScore)
        } else {
            // Builds the sub-focus step by copying it with the sub-focuses derived from these
            // focuses.
            val step = model.stepSessionSubFocus.copy(subfocus)
            model._step.emit(step)
        }

        model.eventTracker.logEvent(Event.SessionBookingFocusCompleted)
    }
}
