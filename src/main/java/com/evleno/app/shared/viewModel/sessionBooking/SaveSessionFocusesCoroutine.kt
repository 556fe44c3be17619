/*
 * Stores the chosen session focuses in the booking view model's questionnaire and moves the
 * booking to its next step.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.sessionBooking.SessionFocus
import com.evleno.app.shared.data.model.sessionBooking.SessionSubFocus
import com.evleno.app.shared.utils.logging.amplify.Event

class SaveSessionFocusesCoroutine(
    private val sessionFocuses: List<SessionFocus>,
    private val model: ExpertChangeSessionBookingViewModel,
) {
    suspend operator fun invoke() {
        val subFocuses = SessionSubFocus.getListFromSessionFocus(sessionFocuses)
        // Recording the current step first keeps the step being left in history.
        model.addStepToHistory(model._step.value)
        model.questionnaire = model.questionnaire.copy(sessionFocuses = sessionFocuses.map { e -> e.value })
        // With no sub-focuses, the sub-focus step is skipped and the severity score step follows.
        if (subFocuses.isEmpty()) {
            model._step.emit(model.stepSeverityScore)
        } else {
            model._step.emit(model.stepSessionSubFocus.copy(sessionSubFocuses = subFocuses))
        }
        model.eventTracker.logEvent(Event.SessionBookingFocusCompleted)
    }
}
