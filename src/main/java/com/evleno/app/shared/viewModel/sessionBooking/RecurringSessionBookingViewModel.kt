/*
 * Runs a recurring session booking flow as a sequence of steps emitted through the inherited step
 * flow. On creation it loads the current user and the latest session, then opens on either the
 * time-slot step or the self-paid info step. Later calls move through contact info, summary, final
 * and done, and most of them push the step being left onto history first. Time intervals and
 * contact details build up in nextSession across calls and are sent in bookNewSession. The
 * time-slot handlers read user, which is assigned only once initializeFirstStep has loaded it.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.Session
import com.evleno.app.shared.data.model.SessionNext
import com.evleno.app.shared.data.model.TimeSlotInterval
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.SessionsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.kodein.di.instance

/**
 * Open so that subclasses can replace how the first step is chosen and can reuse the protected use
 * cases, logger, tracker and final steps.
 */
open class RecurringSessionBookingViewModel : SessionBookingViewModel() {
    /**
     * Assigned only inside initializeFirstStep's coroutine, and read later to prefill the contact
     * info step.
     */
    protected lateinit var user: User
    protected val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    protected val sessionsUseCase: SessionsUseCase by GlobalInjector.container.di.instance()
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()
    protected val logger: Logger by GlobalInjector.container.di.instance()
    protected val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    /**
     * Starts blank and gains fields step by step: time intervals in saveTimeslots, then phone
     * number and comment in saveContactInfo.
     */
    private var nextSession: SessionNext = SessionNext.createBlank()
    /**
     * Step templates with empty placeholder values; each emission copies one and fills in real
     * values, so the templates themselves never change.
     */
    private val selfPaidInfoStep = SessionBookingStep.SelfPaidInfo(numberOfSessionsInCurrentPeriod = 0, endDateOfCurrentPeriod = "", expert = Expert.empty())
    private val timeSlotsStep = SessionBookingStep.TimeSlots(selectionCalendar = SelectionDay.getNext2Weeks())
    private val contactInfoStep = SessionBookingStep.ContactInfo(healthDataConsentOn = "", phoneNumber = "")
    private val summaryStep = SessionBookingStep.Summary(
        selectedExpert = Expert.empty(),
        selectedDaysAndTimeIntervals = emptyList(),
        enableExpertEdit = false
    )
    protected val finalStep = SessionBookingStep.Final(selectedExpert = Expert.empty(), type = SessionBookingStep.Final.Type.Recurring)
    protected val doneStep = SessionBookingStep.Done
    /**
     * Holds the result of getLastSession, which may be null; its expert fills the self-paid and
     * summary steps, with Expert.empty() as the fallback.
     */
    private val _latestSession: MutableStateFlow<Session?> = MutableStateFlow(null)

    init {
        initializeFirstStep()
    }

    /**
     * Saves the current step to history before switching to time slots, so going back can return
     * to it.
     */
    override fun startSessionBooking() {
        viewModelScope.launch {
            addStepToHistory(_step.value)
            _step.emit(timeSlotsStep)
        }
    }

    protected open fun initializeFirstStep() {
        viewModelScope.launch {
            _isLoading.emit(true)
            try {
                // Refresh the user on start and again while no user is cached yet
                user = authenticationUseCase.getCurrentUser()
                    .onStart { refreshCurrentUser() }
                    .onEach { user ->
                        if (user == null) {
                            // refreshCurrentUser catches its own errors, so a failed refresh
                            // leaves first() waiting for a later non-null user instead of jumping
                            // to the catch blocks below.
                            refreshCurrentUser()
                        }
                    }.filterNotNull()
                    .first()

                // Loaded after the user is known, because the self-paid branch below needs its
                // expert.
                _latestSession.value = sessionsUseCase.getLastSession()

                _isLoading.emit(false)
                _totalSteps.emit(NUMBER_OF_STEPS)

                // The step depends only on remaining sessions: with 2 left the flow opens on time
                // slots, with 0 left it opens on self-paid info, showing the period's session
                // count and end date.
                if (user.sessionsLeftInCurrentPeriod > 0) {
                    _step.emit(timeSlotsStep)
                    eventTracker.logEvent(Event.SessionNextClicked)
                } else {
                    val expert = _latestSession.value?.expert ?: Expert.empty()
                    _step.emit(
                        selfPaidInfoStep.copy(
                            numberOfSessionsInCurrentPeriod = user.numberOfSessionsInCurrentPeriod,
                            endDateOfCurrentPeriod = user.endDateCurrentPeriod,
                            expert = expert
                        )
                    )
                    eventTracker.logEvent(Event.SessionSelfPaidClicked)
                }
            } catch (noInternet: NoInternetConnectionException) {
                // A missing connection shows its own short error and is not logged; every other
                // failure is logged below.
                showErrorShort(2)
            } catch (ex: Throwable) {
                showErrorShort(1)
                logger.error("Error loading user and initialising first step of recurring session", ex)
            }
        }
    }

    /**
     * Swallows every failure after showing a short error, so callers such as the user flow above
     * keep running.
     */
    protected suspend fun refreshCurrentUser() {
        try {
            authenticationUseCase.refreshCurrentUser()
        } catch (noInternet: NoInternetConnectionException) {
            showErrorShort(2)
        } catch (ex: Throwable) {
            showErrorShort(1)
            logger.error("Error refreshing user of recurring session", ex)
        }
    }

    /**
     * Replaces any earlier intervals in nextSession with the given list as it is.
     */
    override fun saveTimeslots(allSelectedTimeIntervals: List<TimeSlotInterval>) {
        viewModelScope.launch {
            addStepToHistory(_step.value)
            nextSession = nextSession.copy(timeIntervals = allSelectedTimeIntervals)
            _step.emit(
                contactInfoStep.copy(
                    healthDataConsentOn = user.healthDataConsentOn,
                    phoneNumber = user.phoneNumber
                )
            )
            eventTracker.logEvent(Event.SessionBookingTimeSlotsCompleted)
        }
    }

    /**
     * Flattens the selected days into one interval list; days holding 2 and 3 intervals give 5
     * intervals, in day order.
     */
    override fun saveTimeslots() {
        viewModelScope.launch {
            addStepToHistory(_step.value)
            nextSession = nextSession.copy(
                timeIntervals = selectedTimeIntervals.value.fold(emptyList<TimeSlotInterval>()) { acc, day -> acc + day.timeSlotIntervals }
            )
            _step.emit(
                contactInfoStep.copy(
                    healthDataConsentOn = user.healthDataConsentOn,
                    phoneNumber = user.phoneNumber
                )
            )
            eventTracker.logEvent(Event.SessionBookingTimeSlotsCompleted)
        }
    }

    override fun saveContactInfo(phoneNumber: String, additionalInfo: String) {
        viewModelScope.launch {
            _isLoading.emit(true)
            try {
                addStepToHistory(_step.value)
                nextSession = nextSession.copy(
                    phoneNumber = phoneNumber,
                    additionalTimeSelectionComment = additionalInfo
                )
                // Groups intervals by the start of their day and sorts the days; intervals at
                // 09:00 and 14:00 on one date form a single SelectionDay ahead of any later date.
                val timeSlots = nextSession.timeIntervals
                    .groupBy { interval: TimeSlotInterval -> Platform().getStartOfDayForDate(interval.startTime) }
                    .map { entry -> SelectionDay(dayDate = entry.key, timeSlotIntervals = entry.value) }
                    .sortedBy { selectionDay -> selectionDay.dayDate }
                    .toList()
                val expert = _latestSession.value?.expert ?: Expert.empty()
                _step.emit(summaryStep.copy(selectedExpert = expert, selectedDaysAndTimeIntervals = timeSlots))
                _isLoading.emit(false)
            } catch (noInternet: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (ex: Throwable) {
                showErrorShort(1)
                logger.error("Error on saving contact info", ex)
            }
        }
    }

    /**
     * Sends the built-up nextSession; the final step is emitted only if the request returns
     * without throwing.
     */
    override fun bookNewSession() {
        viewModelScope.launch {
            _isLoading.emit(true)
            try {
                addStepToHistory(_step.value)
                sessionsUseCase.requestNextSession(nextSession)
                _step.emit(
                    finalStep.copy(
                        showNotificationPermissionPopup = !notificationUtils.areNotificationsEnabled()
                    )
                )
                eventTracker.logEvent(Event.SessionRequestCompleted)
                _isLoading.emit(false)
            } catch (noInternet: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (ex: Throwable) {
                showErrorShort(1)
                logger.error("Error on requesting next session", ex)
            }
        }
    }

    /**
     * Clears history so that no back step survives the finished flow.
     */
    override fun finishSessionBooking() {
        viewModelScope.launch {
            clearHistory()
            _step.emit(doneStep)
        }
    }

    /**
     * Ends the same way as finishSessionBooking, but also records that the flow was closed.
     */
    override fun cancelSessionBooking() {
        viewModelScope.launch {
            clearHistory()
            _step.emit(doneStep)
            eventTracker.logEvent(Event.SessionBookingFlowClosed)
        }
    }

    companion object {
        /**
         * Emitted as the total step count once the first step has been chosen.
         */
        const val NUMBER_OF_STEPS = 5
    }
}
