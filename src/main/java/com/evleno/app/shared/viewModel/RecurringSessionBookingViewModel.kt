/*
 * Runs a booking flow for a follow-up session as a sequence of steps, published through LiveData
 * that the UI observes. It starts by loading the current user and branches to either time-slot
 * selection or self-paid info. Time slots, then contact details, go into a single `nextSession`
 * value. The last session's expert is then loaded for the summary, and `bookNewSession` submits
 * the request. Each forward move pushes the step being left onto `stepHistory`, which `stepBack`
 * pops, and failures post an error state instead of moving the step.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Gender
import com.evleno.app.shared.data.model.Language
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.SessionExpertChangeReason
import com.evleno.app.shared.data.model.SessionFocus
import com.evleno.app.shared.data.model.SessionNext
import com.evleno.app.shared.data.model.SessionSubFocus
import com.evleno.app.shared.data.model.SeverityScoreQuestion
import com.evleno.app.shared.data.model.TimeSlotInterval
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.SessionsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import org.kodein.di.instance

open class RecurringSessionBookingViewModel : ViewModel(), SessionBookingViewModel {

    /**
     * Holds the one step observer currently registered, so that `addStepsObserver` can detach it
     * before attaching a replacement.
     */
    protected var observer: ((SessionBookingStep) -> Unit)? = null
    /**
     * Holds the registered day-selection observer for the same reason: calling
     * `setTimeIntervalsObserver` again swaps observers instead of stacking them.
     */
    private var timeIntervalsObserver: ((List<SelectionDay>) -> Unit)? = null

    protected val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    protected val sessionsUseCase: SessionsUseCase by GlobalInjector.container.di.instance()
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()
    protected val logger: Logger by GlobalInjector.container.di.instance()
    protected val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Back stack of the steps the user has left. Forward actions push the current step before
     * posting the next one, `stepBack` pops the newest, and `finishQuestionnaire` and
     * `cancelQuestionnaire` empty it.
     */
    protected var stepHistory: MutableList<SessionBookingStep> = mutableListOf()
    /**
     * Set only by `initializeRecurringBookingFirstStep`; the time-slot and contact-info handlers
     * read it, so they throw if that load has not finished.
     */
    protected lateinit var user: User
    /**
     * Gathers the request piece by piece: time intervals from `saveTimeslots`, then phone and
     * additional info from `saveContactInfo`, before `bookNewSession` sends it.
     */
    private var nextSession: SessionNext = SessionNext.createBlank()
    /**
     * Keeps at most one `SelectionDay` per `dayDate`, as `selectTimeSlots` enforces.
     */
    private val selectedTimeIntervalsLiveData = MutableLiveData<List<SelectionDay>>(emptyList())

    protected val stateLiveData = MutableLiveData<SessionBookingState>(SessionBookingState.Undefined)

    /**
     * Template steps with empty or placeholder content; handlers post copies filled with user or
     * session data. The indices run 0 to 4 out of `numberOfSteps`, and the final and done steps
     * share index 4.
     */
    private val selfPaidInfoStep = SessionBookingStep.SelfPaidInfo(0, "", Expert.empty(), false, 0, numberOfSteps)
    private val timeSlotsStep = SessionBookingStep.TimeSlots(SelectionDay.next2Weeks, false, 1, numberOfSteps)
    private val contactInfoStep = SessionBookingStep.ContactInfo("", "", false, 2, numberOfSteps)
    private val summaryStep = SessionBookingStep.Summary(Expert.empty(), emptyList(), false, false, 3, numberOfSteps)
    protected val finalStep = SessionBookingStep.Final(Expert.empty(), SessionBookingStep.Final.Type.Recurring, false, false, 4, numberOfSteps)
    protected val doneStep = SessionBookingStep.Done(false, 4, numberOfSteps)
    protected val stepLiveData = MutableLiveData<SessionBookingStep>(SessionBookingStep.UnInitialized)

    protected fun initializeRecurringBookingFirstStep() {
        // Loads the user, picks the first step and marks the state as success, or posts an error
        // state and leaves the step unchanged.
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                // The flow is refreshed when collection starts, and again whenever it emits null.
                // `filterNotNull().first()` suspends until a non-null user arrives.
                user = authenticationUseCase.getCurrentUser()
                    .onStart { refreshCurrentUser() }
                    // No cached user yet: ask for a fresh one
                    .onEach { if (it == null) refreshCurrentUser() }
                    .filterNotNull()
                    .first()

                val lastSessionExpertId = user.lastSessionExpertId
                // A null or empty last-expert id skips the profile request, and the self-paid step
                // then shows `Expert.empty()`.
                val lastSessionExpert =
                    if (lastSessionExpertId.isNullOrEmpty()) null else sessionsUseCase.getFullExpertProfile(
                        lastSessionExpertId
                    )

                stateLiveData.postValue(SessionBookingState.Success)
                // With sessions left in the period (e.g. 2), the user goes straight to time slots.
                // At 0 or below, the self-paid step is shown with the period's session count and
                // end date.
                if (user.sessionsLeftInCurrentPeriod > 0) {
                    stepLiveData.postValue(timeSlotsStep)
                    eventTracker.logEvent(Event.SessionNextClicked)
                } else {
                    stepLiveData.postValue(
                        selfPaidInfoStep.copy(
                            sessionsLeft = user.numberOfSessionsInCurrentPeriod,
                            currentPeriodEnd = user.endDateCurrentPeriod,
                            selectedExpert = lastSessionExpert ?: Expert.empty()
                        )
                    )
                    eventTracker.logEvent(Event.SessionSelfPaidClicked)
                }
            } catch (e: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (e: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error loading user and initialising first step of recurring session", e)
            }
        }
    }

    /**
     * Errors are turned into error states here rather than rethrown, so the user flow in
     * `initializeRecurringBookingFirstStep` keeps waiting for a non-null value.
     */
    protected suspend fun refreshCurrentUser() {
        try {
            authenticationUseCase.refreshCurrentUser()
        } catch (e: NoInternetConnectionError) {
            stateLiveData.postValue(SessionBookingState.Error(2))
        } catch (e: Throwable) {
            stateLiveData.postValue(SessionBookingState.Error(1))
            logger.error("Error refreshing user of recurring session", e)
        }
    }

    protected fun removeStepsObserver() {
        observer?.let { stepLiveData.removeObserver(it) }
    }

    /**
     * Each call also restarts the user load and first-step selection.
     */
    override fun addStateObserver(observer: (SessionBookingState) -> Unit) {
        stateLiveData.addObserver(observer)
        initializeRecurringBookingFirstStep()
    }

    override fun setTimeIntervalsObserver(observer: (List<SelectionDay>) -> Unit) {
        timeIntervalsObserver?.let { selectedTimeIntervalsLiveData.removeObserver(it) }
        timeIntervalsObserver = observer
        selectedTimeIntervalsLiveData.addObserver(observer)
    }

    override fun addStepsObserver(observer: (SessionBookingStep) -> Unit) {
        removeStepsObserver()
        stepLiveData.addObserver(observer)
        this.observer = observer
    }

    override fun startQuestionnaire() {
        // Pushes the step being left so that `stepBack` can return to it.
        stepHistory.add(stepLiveData.value)
        stepLiveData.postValue(timeSlotsStep)
    }

    /**
     * These callbacks, like the other empty overrides below, do nothing here. This flow only moves
     * through the self-paid, time-slot, contact, summary, final and done steps.
     */
    override fun saveGender(gender: Gender?) {}

    override fun saveBirthday(dateString: String) {}

    override fun saveTherapyBackground(hasExperience: Boolean?, yesText: String?) {}

    override fun saveSeverityScoreQuestion(question: SeverityScoreQuestion, selectedOption: String) {}

    override fun saveSessionSubFocus(sessionSubFocus: SessionSubFocus?) {}

    override fun saveSessionFocuses(sessionFocuses: List<SessionFocus>) {}

    override fun saveAdditionalCriteria(criteriaValues: List<String>) {}

    /**
     * Replaces the entry for the same day and appends the new one. For days [A, B], selecting a
     * new B gives [A, B'], so a replaced day moves to the end.
     */
    override fun selectTimeSlots(selectedTimeIntervalsForDay: SelectionDay) {
        launchSilent(Dispatchers.Main, job = Job()) {
            val oldSelectedTimeIntervals = selectedTimeIntervalsLiveData.value.toMutableList()
            oldSelectedTimeIntervals.removeAll { it.dayDate == selectedTimeIntervalsForDay.dayDate }
            oldSelectedTimeIntervals += selectedTimeIntervalsForDay
            selectedTimeIntervalsLiveData.postValue(oldSelectedTimeIntervals.toList())
        }
    }

    /**
     * Takes the intervals ready-made; the overload below instead flattens the per-day selections.
     */
    override fun saveTimeslots(allSelectedTimeIntervals: List<TimeSlotInterval>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            nextSession = nextSession.copy(timeIntervals = allSelectedTimeIntervals)
            // Fills the first two `ContactInfo` properties, by position, from the user's consent
            // flag and phone number.
            stepLiveData.postValue(contactInfoStep.copy(user.healthDataConsentOn, user.phoneNumber))
            eventTracker.logEvent(Event.SessionBookingTimeSlotsCompleted)
        }
    }

    override fun saveTimeslots() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            // For example, days holding 2 and 3 intervals give one list of 5, in the order the
            // days were selected.
            val allSelectedTimeIntervals = selectedTimeIntervalsLiveData.value.flatMap { it.timeSlotIntervals }
            nextSession = nextSession.copy(timeIntervals = allSelectedTimeIntervals)
            stepLiveData.postValue(contactInfoStep.copy(user.healthDataConsentOn, user.phoneNumber))
            eventTracker.logEvent(Event.SessionBookingTimeSlotsCompleted)
        }
    }

    override fun selectFinalTimeSlot(selectedTimeSlot: String) { }

    override fun saveContactInfo(phoneNumber: String, additionalInfo: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Loading is posted first; success replaces only the step, while failure posts an
            // error state.
            stateLiveData.postValue(SessionBookingState.Loading)
            try {
                stepHistory.add(stepLiveData.value)
                nextSession = nextSession.copy(phoneNumber = phoneNumber, additionalInfo = additionalInfo)
                // Groups the intervals by the start of their day and sorts by date. Two Monday
                // intervals and one Tuesday interval become [Monday(2), Tuesday(1)].
                val allSelectedTimeIntervals = nextSession.timeIntervals.groupBy {
                    Platform().getStartOfDayForDate(it.startTime)
                }.map { SelectionDay(it.key, it.value) }.sortedBy { it.dayDate }.toList()
                // `checkNotNull` throws `IllegalStateException` when the user has no last-session
                // expert id; the generic catch turns that into `Error(1)`.
                val lastSessionExpert = sessionsUseCase.getFullExpertProfile(checkNotNull(user.lastSessionExpertId).also { println("Last session expert id -> $it") })
                val selectedExpert = lastSessionExpert
                stepLiveData.postValue(summaryStep.copy(selectedExpert = selectedExpert, selectedTimeIntervals = allSelectedTimeIntervals))
            } catch (e: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (e: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error on saving contact info", e)
            }
        }
    }

    override fun noGoodMatch() {}

    override fun saveExpertChangeReason(selectedExpertChangeReasons: List<SessionExpertChangeReason>) {}

    override fun requestSessionWithoutPickedExpert(details: String) {}

    override fun bookNewSession() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stateLiveData.postValue(SessionBookingState.Loading)
            try {
                // The summary step is pushed before the request, so history keeps it even if the
                // request fails.
                stepHistory.add(stepLiveData.value)
                sessionsUseCase.requestNextSession(nextSession)
                // `notificationsDisabled` is the inverse of whether notifications are currently
                // enabled.
                stepLiveData.postValue(finalStep.copy(notificationsDisabled = !notificationUtils.areEnabled()))
                eventTracker.logEvent(Event.SessionRequestCompleted)
            } catch (e: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (e: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error on requesting next session", e)
            }
        }
    }

    override fun pickExpert(expert: Expert) {}

    override fun onOpenExpertProfile(expert: Expert) {}

    override fun rejectSession() {}

    /**
     * Clears history and ends the flow. `cancelQuestionnaire` does the same but also logs that the
     * flow was closed.
     */
    override fun finishQuestionnaire() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.clear()
            stepLiveData.postValue(doneStep)
        }
    }

    override fun cancelQuestionnaire() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.clear()
            stepLiveData.postValue(doneStep)
            eventTracker.logEvent(Event.SessionBookingFlowClosed)
        }
    }

    override fun saveLanguage(language: Language) {}

    override fun saveSessionGoal(goal: String) {}

    override fun stepBack() {
        launchSilent(Dispatchers.Main, job = Job()) {
            val forwardStep = stepLiveData.value
            // From the final step, going back closes the flow instead of reopening the summary.
            // Otherwise the newest history entry is shown with back animation, and an empty
            // history also ends in `doneStep`.
            val backStep = if (forwardStep is SessionBookingStep.Final) {
                doneStep
            } else {
                SessionBookingStep.toBackAnimatedStep(stepHistory.removeLastOrNull() ?: doneStep)
            }

            stepLiveData.postValue(backStep)
        }
    }

    companion object {
        /**
         * Every step is built with this total.
         */
        const val numberOfSteps = 5
    }
}
