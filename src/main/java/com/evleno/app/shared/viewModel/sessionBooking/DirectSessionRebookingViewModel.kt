/*
 * Runs a step-by-step flow for booking another session with the expert of the user's latest
 * session. On creation it fetches the current user and the last session in parallel, loads that
 * expert's availability, and shows either a self-paid info step or a rebooking step built from
 * that availability. Each later action launches on viewModelScope, records the current step in
 * history, adds to the shared nextSession draft and emits the next step: contact info, then a
 * summary, then a request through the sessions use case and a final step. The user and expert
 * fields are set only by that first load, so steps that read them need it to have finished. Finish
 * and cancel clear the history and emit Done.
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
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.kodein.di.instance

class DirectSessionRebookingViewModel : SessionBookingViewModel() {

    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val sessionsUseCase: SessionsUseCase by GlobalInjector.container.di.instance()
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Set only by initializeFirstStep; the contact-info steps read it, so they need that load to
     * have succeeded.
     */
    private lateinit var user: User
    /**
     * Falls back to Expert.empty() when the user has no last session, and then fills the summary.
     */
    private lateinit var expert : Expert

    /**
     * Both deferreds are assigned inside fetchData's coroutine and awaited by
     * initializeFirstStep's coroutine, so that assignment must run before the awaits.
     */
    private lateinit var userDeferred: Deferred<User>
    private lateinit var latestSessionDeferred: Deferred<Session?>
    /**
     * Built during the first load even when the self-paid step is shown, so that
     * startSessionBooking can move to it later.
     */
    private lateinit var directRebookingStep: SessionBookingStep

    /**
     * A draft that the steps fill in turn: time intervals, then phone number and comment. It is
     * then sent by bookNewSession or requestEmptySession.
     */
    private var nextSession: SessionNext = SessionNext.createBlank()

    /**
     * Templates with an empty expert; each use copies one and fills in the real values.
     */
    private val summaryStep = SessionBookingStep.Summary(Expert.empty(), listOf(), false)
    private val finalStep = SessionBookingStep.Final(Expert.empty(), SessionBookingStep.Final.Type.Recurring)
    private val doneStep = SessionBookingStep.Done

    init {
        initializeFirstStep()
    }

    /**
     * Direct session booking starts with the next step already being available,
     * so we just have to switch to it manually
     */
    override fun startSessionBooking() {
        viewModelScope.launch {
            addStepToHistory(_step.value)
            _step.emit(directRebookingStep)
        }
    }

    private fun initializeFirstStep() {

        // Start fetching data early as this takes some time,
        // and we also need it when we need to take action on the first step
        fetchData()

        // Loading is set to true here and reset in finally, so error paths also clear it.
        viewModelScope.launch {
            _isLoading.emit(true)
            try {
                user = userDeferred.await()
                val latestSession = latestSessionDeferred.await()

                // With no last session, the empty expert's id is used to look up availability.
                expert = latestSession?.expert ?: Expert.empty()

                // For example, 0 sessions left gives true and shows SelfPaidInfo; 1 or more goes
                // straight to the rebooking step.
                val userHasNoSessionsLeft = user.sessionsLeftInCurrentPeriod < 1

                val availability = sessionsUseCase.getExpertAvailability(expert.id)
                directRebookingStep = availability
                    .getFirstDirectSessionRebookingStep(Platform().getISOStringDateTimeForToday(), userHasNoSessionsLeft)

                // The total is emitted only after availability loads; if the load fails, it is
                // never emitted.
                _totalSteps.emit(NUMBER_OF_STEPS)

                if(userHasNoSessionsLeft) {
                    _step.emit(
                        SessionBookingStep.SelfPaidInfo(
                            user.numberOfSessionsInCurrentPeriod,
                            user.endDateCurrentPeriod,
                            expert
                        )
                    )
                    eventTracker.logEvent(Event.SessionSelfPaidClicked)
                } else {
                    _step.emit(directRebookingStep)
                    eventTracker.logEvent(Event.SessionNextClicked)
                }

                _isLoading.emit(false)

            } catch (cancellationException: CancellationException) {
                // Cancellation must propagate so the coroutine can be cancelled properly
                throw cancellationException
            } catch (noInternetConnectionException: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (error: Exception) {
                showErrorShort(1)
                logger.error(exceptionName = "Error loading user and initialising first step of recurring session", throwable = error)
            } finally {
                _isLoading.emit(false)
            }
        }
    }

    private fun fetchData() {
        viewModelScope.launch {
            // A failed refresh is handled inside refreshCurrentUser, so this still reads the
            // current user and waits for its first non-null value.
            userDeferred = async {
                refreshCurrentUser()
                authenticationUseCase.getCurrentUser().filterNotNull().first()
            }
            // Its own supervisor keeps a failed fetch from failing this launch; the failure reaches
            // initializeFirstStep through await.
            latestSessionDeferred = async(SupervisorJob()) {
                sessionsUseCase.getLastSession()
            }
        }
    }

    /**
     * Shows an error but does not rethrow it, apart from cancellation. The caller then goes on
     * with whatever user getCurrentUser emits.
     */
    private suspend fun refreshCurrentUser() {
        try {
            authenticationUseCase.refreshCurrentUser()
        } catch (noInternetConnectionException: NoInternetConnectionException) {
            showErrorShort(2)
        } catch (cancellationException: CancellationException) {
            // Cancellation must propagate so the coroutine can be cancelled properly
            throw cancellationException
        } catch (error: Exception) {
            showErrorShort(1)
            logger.error(exceptionName = "Error refreshing user of recurring session", throwable = error)
        }
    }


    /**
     * Takes the intervals ready-made, while the overload below builds them from
     * selectedTimeIntervals.
     */
    override fun saveTimeslots(allSelectedTimeIntervals: List<TimeSlotInterval>) {
        viewModelScope.launch {
            addStepToHistory(_step.value)
            nextSession = nextSession.copy(timeIntervals = allSelectedTimeIntervals)

            _step.emit(SessionBookingStep.ContactInfo(user.healthDataConsentOn, user.phoneNumber))

            eventTracker.logEvent(Event.SessionBookingTimeSlotsCompleted)
        }
    }

    override fun saveTimeslots() {
        viewModelScope.launch {
            addStepToHistory(_step.value)
            // Joins each day's intervals into one list: days holding 2 and 1 intervals give 3.
            val allSelectedTimeIntervals = selectedTimeIntervals.value.flatMap { day ->
                day.timeSlotIntervals
            }
            nextSession = nextSession.copy(timeIntervals = allSelectedTimeIntervals)

            _step.emit(SessionBookingStep.ContactInfo(user.healthDataConsentOn, user.phoneNumber))

            eventTracker.logEvent(Event.SessionBookingTimeSlotsCompleted)
        }
    }


    /**
     * Clears any intervals chosen earlier, so a later request carries none. It passes true as the
     * third ContactInfo argument, unlike the saveTimeslots paths.
     */
    override fun showContactInfo() {
        viewModelScope.launch {
            addStepToHistory(_step.value)

            nextSession = nextSession.copy(timeIntervals = listOf())
            _step.emit(SessionBookingStep.ContactInfo(user.healthDataConsentOn, user.phoneNumber, true))
            eventTracker.logEvent(Event.SessionBookingTimeSlotsCompleted)
        }
    }

    override fun changeExpert() {
        viewModelScope.launch {
            clearHistory()

            _step.emit(SessionBookingStep.StartExpertChangeFlow)
        }

        // Logged outside the launch, so it is recorded right away, before history is cleared and
        // the step changes.
        eventTracker.logEvent(Event.SessionChangeExpertClicked)
    }


    override fun saveContactInfo(phoneNumber: String, additionalInfo: String) {
        viewModelScope.launch {
            _isLoading.emit(true)
            try {
                addStepToHistory(_step.value)

                nextSession = nextSession.copy(phoneNumber = phoneNumber, additionalTimeSelectionComment = additionalInfo)

                // Groups intervals under the start-of-day value of their start time. Intervals
                // keep their list order within each day.
                val selectedTimeIntervalsByDay: MutableMap<String, MutableList<TimeSlotInterval>> = mutableMapOf()
                for (timeInterval: TimeSlotInterval in nextSession.timeIntervals) {
                    val startOfDay = Platform().getStartOfDayForDate(timeInterval.startTime)

                    selectedTimeIntervalsByDay.getOrPut(startOfDay) {
                        mutableListOf()
                    }.add(timeInterval)
                }
                // For example, A 10:00, B 09:00 and A 14:00 become day A [10:00, 14:00] and day B
                // [09:00], sorted by dayDate.
                val selectionDays = selectedTimeIntervalsByDay.map { (dateTime, times) ->
                    SelectionDay(dateTime, times)
                }.sortedBy { it.dayDate }.toList()

                // The template's third argument, false, is kept; only the expert and days are
                // replaced.
                _step.emit(summaryStep.copy(selectedExpert = expert, selectedDaysAndTimeIntervals = selectionDays))

                _isLoading.emit(false)
            } catch (noInternetConnectionException: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (error: Throwable) {
                showErrorShort(1)
                logger.error(exceptionName = "Error on saving contact info", throwable = error)
            }
        }
    }

    override fun saveContactInfoAndRequestEmptySession(phoneNumber: String, additionalInfo: String) {
        viewModelScope.launch {
            _isLoading.emit(true)
            try {
                addStepToHistory(_step.value)

                nextSession = nextSession.copy(phoneNumber = phoneNumber, additionalTimeSelectionComment = additionalInfo)

                // Sends the draft with the phone number and comment just added, and any intervals
                // already in it.
                sessionsUseCase.requestEmptySession(nextSession)

                val notificationSettingsAreDisabled = !notificationUtils.areNotificationsEnabled()
                // The final step shows the notification permission popup only when notifications
                // are off.
                _step.emit(finalStep.copy(showNotificationPermissionPopup = notificationSettingsAreDisabled))
                eventTracker.logEvent(Event.SessionRequestCompleted)

                _isLoading.emit(false)
            } catch (noInternetConnectionException: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (error: Throwable) {
                showErrorShort(1)
                logger.error(exceptionName = "Error on requesting next session", throwable = error)
            }
        }
    }

    override fun bookNewSession() {
        viewModelScope.launch {
            _isLoading.emit(true)
            try {
                addStepToHistory(_step.value)

                // Sends the draft filled in by saveTimeslots or showContactInfo and then
                // saveContactInfo; no fields are added here.
                sessionsUseCase.requestNextSession(nextSession)

                val notificationSettingsAreDisabled = !notificationUtils.areNotificationsEnabled()
                _step.emit(finalStep.copy(showNotificationPermissionPopup = notificationSettingsAreDisabled))
                eventTracker.logEvent(Event.SessionRequestCompleted)

                _isLoading.emit(false)
            } catch (noInternetConnectionException: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (error: Throwable) {
                showErrorShort(1)
                logger.error(exceptionName = "Error on requesting next session", throwable = error)
            }
        }
    }


    override fun finishSessionBooking() {
        viewModelScope.launch {
            // History is cleared before Done is emitted, so no earlier step remains to go back to.
            clearHistory()
            _step.emit(doneStep)
        }
    }

    override fun cancelSessionBooking() {
        viewModelScope.launch {
            clearHistory()
            _step.emit(doneStep)
            // Analytics
            eventTracker.logEvent(Event.SessionBookingFlowClosed)
        }
    }

    companion object {

        /**
         * Emitted to _totalSteps once the first step is ready.
         */
        const val NUMBER_OF_STEPS = 5

    }
}
