/*
 * Drives the screen where a user accepts or rejects time slots an expert proposed for a session.
 * When a state observer attaches, it loads the current user and finds the first upcoming session
 * whose status is PROPOSAL_TO_USER. It then publishes a FinalTimePick step with that session's
 * schedule grouped into days. The session id found there is kept in sessionTimeSlotPick, which
 * selectFinalTimeSlot and rejectSession rely on, so loading must finish before either is called.
 * Each action posts to stateLiveData, mapping NoInternetConnectionError to Error(2) and any other
 * failure to Error(1).
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.SessionTimeSlotPick
import com.evleno.app.shared.data.model.TimeSlotInterval
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import dev.icerock.moko.mvvm.livedata.postValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import org.kodein.di.instance

class PickTimeSlotSessionBookingViewModel : RecurringSessionBookingViewModel() {

    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()

    /**
     * Builds up the request sent to the backend: loading fills in the session id, and selection
     * fills in the time slot.
     */
    private var sessionTimeSlotPick = SessionTimeSlotPick.createBlank()
    /**
     * Template step that loading copies, replacing only the days, expert, expert message and user.
     */
    private val finaTimePickStep = SessionBookingStep.FinalTimePick(
        emptyList(),
        Expert.empty(),
        null,
        null,
        false,
        0,
        5
    )

    override fun addStateObserver(observer: (SessionBookingState) -> Unit) {
        stateLiveData.addObserver(observer)
        // Every added observer restarts loading, so attaching twice fetches data and posts the
        // first step twice.
        initializeFirstStep()
    }

    private fun initializeFirstStep() {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                // onStart requests a refresh before the first emission, and every null emission
                // requests another; first() then suspends until a non-null user arrives.
                val currentUserFlow = authenticationUseCase.getCurrentUser()
                    .onStart { refreshCurrentUser() }
                    .onEach { if (it == null) refreshCurrentUser() }
                    .filterNotNull()
                user = currentUserFlow.first()
                val upcomingSessions = sessionsUseCase.getUpcomingSessions()
                val sessionToProposeTimeSlots =
                    upcomingSessions.firstOrNull { it.status == "PROPOSAL_TO_USER" } ?: return@launchSilent
                val proposedSession = sessionsUseCase.getSession(sessionToProposeTimeSlots.id)
                val possibleTimeSlots =
                    proposedSession.schedule.map { TimeSlotInterval.create(it, 1) }.groupBy {
                        Platform().getStartOfDayForDate(
                            it.startTime
                        )
                    }
                        .map { SelectionDay(it.key, it.value) }
                        .sortedBy { it.dayDate }
                        .toList()
                // A missing expertUuid throws IllegalStateException here, which ends in Error(1).
                val expert = sessionsUseCase.getFullExpertProfile(checkNotNull(proposedSession.expertUuid))
                sessionTimeSlotPick = sessionTimeSlotPick.copy(sessionId = proposedSession.id)
                stateLiveData.postValue(SessionBookingState.Success)
                stepLiveData.postValue(
                    finaTimePickStep.copy(
                        daysList = possibleTimeSlots,
                        expert = expert,
                        expertMessage = proposedSession.expertMessage,
                        user = user
                    )
                )
            } catch (_: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (error: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error loading user and initialising first step of time slot pick", error)
            }
        }
    }

    override fun selectFinalTimeSlot(selectedTimeSlot: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stateLiveData.postValue(SessionBookingState.Loading)
            try {
                // Pushes the step currently shown onto stepHistory before the backend call is
                // made.
                stepHistory.add(stepLiveData.value)
                sessionTimeSlotPick = sessionTimeSlotPick.copy(timeSlot = selectedTimeSlot)
                sessionsUseCase.pickTimeSlot(sessionTimeSlotPick)
                stepLiveData.postValue(
                    finalStep.copy(
                        type = SessionBookingStep.Final.Type.TimeSlotPick,
                        isEnabled = !notificationUtils.areEnabled()
                    )
                )
                // Logged only after pickTimeSlot has returned without throwing.
                eventTracker.logEvent(Event.SessionBookingFinalTimeSlotConfirmed)
            } catch (_: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (error: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error on picking time slot", error)
            }
        }
    }

    override fun rejectSession() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stateLiveData.postValue(SessionBookingState.Loading)
            try {
                // Holds the id stored by initializeFirstStep, so rejecting before loading
                // completes uses the blank pick's value.
                val sessionId = sessionTimeSlotPick.sessionId
                sessionsUseCase.rejectSession(sessionId)
                eventTracker.logEvent(Event.SessionBookingFinalTimeSlotRejected)
                // After rejecting, control moves to the inherited recurring-booking first step.
                initializeRecurringBookingFirstStep()
            } catch (_: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (error: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error on rescheduling session", error)
            }
        }
    }

    override fun onOpenExpertProfile(expert: Expert) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // The "finaltimeslotpick" tag marks this screen as the source of the profile opening.
            eventTracker.logEvent(Event.SessionBookingOpenExpertProfile(expert, "finaltimeslotpick"))
        }
    }
}
