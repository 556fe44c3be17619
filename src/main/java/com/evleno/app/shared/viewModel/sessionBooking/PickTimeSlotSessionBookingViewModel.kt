/*
 * Drives the booking screen where a user accepts or rejects time slots that an expert proposed for
 * a session. initializeFirstStep loads the current user and the first upcoming session in proposal
 * status, then groups its schedule by day into a final time-pick step. selectFinalTimeSlot and
 * rejectSession both use the session id stored in sessionTimeSlotPick, so they need that first
 * step to have loaded. Rejecting hands control back to the inherited booking flow.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.Session
import com.evleno.app.shared.data.model.SessionTimeSlotPick
import com.evleno.app.shared.data.model.TimeSlotInterval
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.kodein.di.instance

class PickTimeSlotSessionBookingViewModel : RecurringSessionBookingViewModel() {
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()
    /**
     * Starts blank; initializeFirstStep fills in sessionId, and selectFinalTimeSlot adds the
     * picked slot just before sending it.
     */
    private var sessionTimeSlotPick: SessionTimeSlotPick = SessionTimeSlotPick.createBlank()

    // Create blank final step to load further
    private val finalTimePickStep: SessionBookingStep.FinalTimePick =
        SessionBookingStep.FinalTimePick(
            timeSlots = listOf(),
            expert = Expert.empty(),
            expertMessage = null,
            user = null,
        )

    override fun initializeFirstStep() {
        viewModelScope.launch {
            try {
                // Refreshes the user when the flow starts and whenever it emits null, then
                // suspends until the first non-null user arrives.
                val user = authenticationUseCase.getCurrentUser()
                    .onStart { refreshCurrentUser() }
                    .onEach { if (it == null) refreshCurrentUser() }
                    .filterNotNull()
                    .first()

                this@PickTimeSlotSessionBookingViewModel.user = user

                // Get the first upcoming session in proposal status
                val upcomingSession = sessionsUseCase.getUpcomingSessions().firstOrNull { it.status == Session.Status.ProposalToUser } ?: return@launch
                // Runs only when some upcoming session has ProposalToUser status; otherwise the
                // coroutine returns quietly and leaves the loading flag and current step
                // untouched.
                val session = sessionsUseCase.getSession(upcomingSession.id)

                val timeSlotIntervals = session.schedule.map { TimeSlotInterval.create(it, 1) }
                // Slots are grouped by the start of their day and the days sorted ascending, e.g.
                // three slots with two on Monday and one on Tuesday give two SelectionDay entries:
                // Monday with two intervals, then Tuesday with one.
                val selectionDays: List<SelectionDay> = timeSlotIntervals
                    .groupBy { Platform().getStartOfDayForDate(it.startTime) }
                    .map { (day, timeSlotIntervals) ->
                        SelectionDay(day, timeSlotIntervals)
                    }.sortedBy { it.dayDate }
                    .toList()

                // A null or empty expert uuid throws IllegalStateException, which the Throwable
                // branch below shows as a generic error and logs.
                val expertUuid = checkNotNull(session.expertUuid)
                check(expertUuid.isNotEmpty())
                val expert = sessionsUseCase.getFullExpertProfile(expertUuid)

                // Stores the id so a later pick or rejection targets this same session.
                sessionTimeSlotPick = sessionTimeSlotPick.copy(sessionId = session.id)
                _isLoading.emit(false)
                _totalSteps.emit(5)
                // Fills the blank template with the loaded slots, expert, message and user.
                _step.emit(finalTimePickStep.copy(timeSlots = selectionDays, expert = expert, expertMessage = session.expertMessage, user = this@PickTimeSlotSessionBookingViewModel.user))
            } catch (e: NoInternetConnectionException) {
                // The no-connection case shows a different short error than every other failure.
                showErrorShort(2)
            } catch (e: Throwable) {
                showErrorShort(1)
                logger.error("Error loading user and initialising first step of time slot pick", e)
            }
        }
    }

    override fun selectFinalTimeSlot(selectedTimeSlot: String) {
        viewModelScope.launch {
            _isLoading.emit(true)
            try {
                // Saves the current step before moving on so the final time-pick step stays in the
                // history.
                addStepToHistory(_step.value)
                sessionTimeSlotPick = sessionTimeSlotPick.copy(timeSlotPicked = selectedTimeSlot)
                sessionsUseCase.pickTimeSlot(sessionTimeSlotPick)
                _step.emit(
                    finalStep.copy(
                        type = SessionBookingStep.Final.Type.TimeSlotPick,
                        showNotificationPermissionPopup = !notificationUtils.areNotificationsEnabled()
                    )
                )
                eventTracker.logEvent(Event.SessionBookingFinalTimeSlotConfirmed)

                _isLoading.emit(false)
            } catch (e: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (e: Throwable) {
                showErrorShort(1)
                logger.error("Error on picking time slot", e)
            }
        }
    }

    override fun rejectSession() {
        viewModelScope.launch {
            _isLoading.emit(true)
            try {
                sessionsUseCase.rejectSession(sessionTimeSlotPick.sessionId)
                eventTracker.logEvent(Event.SessionBookingFinalTimeSlotRejected)
                // Fall back to the regular booking flow
                super.initializeFirstStep()
                _isLoading.emit(false)
            } catch (e: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (e: Throwable) {
                showErrorShort(1)
                logger.error("Error on rescheduling session", e)
            }
        }
    }

    override fun onOpenExpertProfile(expert: Expert) {
        // Logs only an analytics event, on the Main dispatcher with a fresh Job rather than
        // viewModelScope.
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.SessionBookingOpenExpertProfile(expert, "finaltimeslotpick"))
        }
    }
}
