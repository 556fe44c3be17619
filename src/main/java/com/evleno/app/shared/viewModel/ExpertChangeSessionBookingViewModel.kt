/*
 * Drives the expert-change booking flow as a step-by-step wizard. Each forward method pushes the
 * step now on screen onto stepHistory, folds the answer into questionnaire or newSession, posts
 * the next step on stepLiveData and logs an analytics event. Network work posts Loading and Error
 * states on stateLiveData, while stepBack walks stepHistory in reverse. The user must be loaded
 * before any step is saved: addStepsObserver starts initializeFirstStep, which fills the lateinit
 * user that saveLanguage, saveGender and saveTimeslots read. The flow ends by requesting a session
 * with a picked expert or one without a match.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Gender
import com.evleno.app.shared.data.model.Language
import com.evleno.app.shared.data.model.Questionnaire
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.SessionExpertChangeReason
import com.evleno.app.shared.data.model.SessionFocus
import com.evleno.app.shared.data.model.SessionNew
import com.evleno.app.shared.data.model.SessionNoMatch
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

class ExpertChangeSessionBookingViewModel : ViewModel(), SessionBookingViewModel {
    /**
     * Dependencies come through Kodein property delegation from the global container, so each one
     * is resolved when first used rather than when the view model is built.
     */
    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val sessionsUseCase: SessionsUseCase by GlobalInjector.container.di.instance()
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    /**
     * Holds the step observer so it can be detached before a new one is attached, which keeps at
     * most one observer from this view model on stepLiveData.
     */
    private var observer: ((SessionBookingStep) -> Unit)? = null

    /**
     * Holds the time-interval observer for the same reason, so setTimeIntervalsObserver can
     * replace it instead of stacking observers.
     */
    private var timeIntervalsObserver: ((List<SelectionDay>) -> Unit)? = null

    /**
     * Set only by initializeFirstStep. Any save method that reads it before the user has loaded
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var user: User
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Back stack of earlier steps. Forward methods push stepLiveData.value before posting the next
     * step, stepBack pops it, and finishQuestionnaire and cancelQuestionnaire clear it.
     */
    private var stepHistory: MutableList<SessionBookingStep?> = mutableListOf()
    /**
     * Collects the answers from each step. saveContactInfo submits it in one call.
     */
    private var questionnaire: Questionnaire = Questionnaire.createBlank()
    /**
     * Collects the change reasons, time intervals and chosen expert for the final booking request.
     */
    private var newSession: SessionNew = SessionNew.createBlank()

    /**
     * Passes the observer to stateLiveData as it is. Unlike addStepsObserver, this removes no
     * earlier observer.
     */
    override fun addStateObserver(observer: (SessionBookingState) -> Unit) = stateLiveData.addObserver(observer)

    // Steps
    private val stepExpertChangeReason = SessionBookingStep.ExpertChangeReason(false, 0, numberOfSteps)
    /**
     * Step templates are built once with their index and numberOfSteps. Forward methods post these
     * instances, or copies of them filled with the current data.
     */
    private val stepLanguage = SessionBookingStep.Language(false, 1, numberOfSteps)
    private val stepIdentity = SessionBookingStep.Identity(null, false, 2, numberOfSteps)
    private val stepBirthday = SessionBookingStep.Birthday(false, 3, numberOfSteps)
    private val stepSessionFocus = SessionBookingStep.SessionFocus(false, 4, numberOfSteps)
    private val stepSessionSubFocus = SessionBookingStep.SessionSubFocus(listOf(), false, 4, numberOfSteps)
    /**
     * Starts on MentalHealth. saveSeverityScoreQuestion posts copies with a different question, so
     * this one step index covers six questions in turn.
     */
    private val stepSeverityScore =
        SessionBookingStep.SeverityScore(SeverityScoreQuestion.MentalHealth, null, false, 5, numberOfSteps)
    private val stepTherapyBackground = SessionBookingStep.TherapyBackground(false, 6, numberOfSteps)
    private val stepAdditionalCriteria = SessionBookingStep.AdditionalCriteria(false, 7, numberOfSteps)
    private val stepSessionGoal = SessionBookingStep.SessionGoal(false, 8, numberOfSteps)
    private val stepTimeSlots = SessionBookingStep.TimeSlots(listOf(), false, 9, numberOfSteps)
    private val stepContactInfo = SessionBookingStep.ContactInfo("", "", false, 10, numberOfSteps)
    private val stepMatchedExperts = SessionBookingStep.MatchedExperts(listOf(), false, 11, numberOfSteps)
    private val stepNoGoodMatch = SessionBookingStep.NoGoodMatch(false, 11, numberOfSteps)
    /**
     * The Expert.empty() and empty interval list here are replaced by pickExpert's copy before the
     * summary is shown.
     */
    private val stepSummary = SessionBookingStep.Summary(Expert.empty(), listOf(), true, false, 12, numberOfSteps)
    /**
     * Final step of type ExpertChange. requestSessionWithoutPickedExpert keeps the template's
     * empty expert, while bookNewSession replaces it with the picked one.
     */
    private val stepFinal =
        SessionBookingStep.Final(
            Expert.empty(),
            SessionBookingStep.Final.Type.ExpertChange,
            false,
            false,
            13,
            numberOfSteps,
        )
    /**
     * The Done index equals numberOfSteps. stepBack falls back to this step when the history is
     * empty.
     */
    private val stepDone = SessionBookingStep.Done(false, 14, numberOfSteps)

    /**
     * Holds one SelectionDay per date, kept by selectTimeSlots and flattened by the parameterless
     * saveTimeslots.
     */
    private val selectedTimeIntervalsLiveData = MutableLiveData<List<SelectionDay>>(listOf())
    private val stateLiveData = MutableLiveData<SessionBookingState>(SessionBookingState.Undefined)
    /**
     * Starts as UnInitialized. initializeFirstStep posts the first step only while this is still
     * the value, so attaching a new observer mid-flow does not restart the wizard.
     */
    private val stepLiveData = MutableLiveData<SessionBookingStep>(SessionBookingStep.UnInitialized)

    /**
     * Detaches the previous time-interval observer before attaching the new one.
     */
    override fun setTimeIntervalsObserver(observer: (List<SelectionDay>) -> Unit) {
        timeIntervalsObserver?.let { selectedTimeIntervalsLiveData.removeObserver(it) }
        timeIntervalsObserver = observer
        selectedTimeIntervalsLiveData.addObserver(observer)
    }

    /**
     * Swaps the observer and then reloads the user on every call. Because of the UnInitialized
     * check, the first step is posted only once.
     */
    override fun addStepsObserver(observer: (SessionBookingStep) -> Unit) {
        removeStepsObserver()
        stepLiveData.addObserver(observer)
        this.observer = observer

        initializeFirstStep()
    }

    /**
     * Collects the current-user flow. onStart triggers a refresh before collection begins, each
     * null emission posts Loading, and filterNotNull().first() suspends until a non-null user
     * arrives. If the flow completes without one, first() throws NoSuchElementException, which the
     * Throwable branch turns into Error(1).
     */
    private fun initializeFirstStep() {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                user =
                    authenticationUseCase
                        .getCurrentUser()
                        .onStart { refreshCurrentUser() }
                        .onEach { if (it == null) stateLiveData.postValue(SessionBookingState.Loading) }
                        .filterNotNull()
                        .first()

                // Success is posted before the first step, so the observer sees the state change
                // before the step appears.
                stateLiveData.postValue(SessionBookingState.Success)
                if (stepLiveData.value is SessionBookingStep.UnInitialized) {
                    stepLiveData.postValue(stepExpertChangeReason)
                    eventTracker.logEvent(Event.SessionChangeExpertClicked)
                }
            } catch (ex: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (ex: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error loading user and initialising first step of expert change", ex)
            }
        }
    }

    /**
     * Errors from the refresh are posted but not rethrown. Collection of the user flow then goes
     * on, and a user already held by the flow can still finish initialization, with Success
     * replacing the posted error.
     */
    private suspend fun refreshCurrentUser() {
        try {
            authenticationUseCase.refreshCurrentUser()
        } catch (ex: NoInternetConnectionError) {
            stateLiveData.postValue(SessionBookingState.Error(2))
        } catch (ex: Throwable) {
            stateLiveData.postValue(SessionBookingState.Error(1))
            logger.error("Error reloading user and initialising first step of expert change", ex)
        }
    }

    /**
     * Uses the stored reference, because removeObserver needs the same function instance that was
     * added.
     */
    private fun removeStepsObserver() {
        observer?.let { stepLiveData.removeObserver(it) }
    }

    /**
     * Every reason's value goes into selectedReasons. thoughts come only from the first
     * SomethingElse reason. For example, [A, SomethingElse("x")] gives both values and thoughts
     * "x", and a list with no SomethingElse gives "".
     */
    override fun saveExpertChangeReason(selectedExpertChangeReasons: List<SessionExpertChangeReason>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            newSession =
                newSession.copy(
                    selectedReasons = selectedExpertChangeReasons.map { it.value },
                    thoughts = (
                            selectedExpertChangeReasons.firstOrNull {
                                it is SessionExpertChangeReason.SomethingElse
                            } as? SessionExpertChangeReason.SomethingElse
                            )?.thoughts ?: "",
                )
            stepLiveData.postValue(stepLanguage)
            eventTracker.logEvent(Event.SessionBookingExpertChangeReasonCompleted)
        }
    }

    override fun saveLanguage(language: Language) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Skips identity and birthday when the account already has them. For example, gender
            // "f" with a blank dateOfBirth goes to stepBirthday, and both filled go straight to
            // stepSessionFocus.
            val nextStep =
                if (user.gender.isNullOrBlank()) {
                    stepIdentity
                } else if (user.dateOfBirth.isNullOrBlank()) {
                    stepBirthday
                } else {
                    stepSessionFocus
                }
            // The history is pushed before the new step is posted, so stepBack returns to the
            // language step.
            stepHistory.add(stepLiveData.value)
            questionnaire = questionnaire.copy(language = language.value)
            stepLiveData.postValue(nextStep)
            eventTracker.logEvent(Event.SessionBookingLanguageCompleted)
        }
    }

    override fun saveGender(gender: Gender?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Skips the birthday step when the account already has a date of birth.
            val nextStep = if (user.dateOfBirth.isNullOrBlank()) stepBirthday else stepSessionFocus
            stepHistory.add(stepLiveData.value)
            // A null gender is stored as "". saveContactInfo treats "" as nothing to save to the
            // account.
            questionnaire = questionnaire.copy(gender = gender?.value ?: "")
            stepLiveData.postValue(nextStep)
            eventTracker.logEvent(Event.SessionBookingGenderCompleted)
        }
    }

    override fun saveBirthday(dateString: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            // Stored as the given string. saveContactInfo later saves it to the account when it is
            // not empty.
            questionnaire = questionnaire.copy(birthDate = dateString)
            stepLiveData.postValue(stepSessionFocus)
            eventTracker.logEvent(Event.SessionBookingBirthdayCompleted)
        }
    }

    /**
     * Logs no event. The chosen focuses are passed into the sub-focus step so it can show matching
     * options.
     */
    override fun saveSessionFocuses(sessionFocuses: List<SessionFocus>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            questionnaire = questionnaire.copy(focus = sessionFocuses.map { it.value })
            stepLiveData.postValue(stepSessionSubFocus.copy(sessionFocuses = sessionFocuses))
        }
    }

    override fun saveSessionSubFocus(sessionSubFocus: SessionSubFocus?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            // Only the field of the chosen subtype gets a value, and the other two are reset to
            // "". A null sub-focus clears all three and logs no event.
            questionnaire =
                questionnaire.copy(
                    stress = (sessionSubFocus as? SessionSubFocus.Stress)?.value ?: "",
                    work = (sessionSubFocus as? SessionSubFocus.Work)?.value ?: "",
                    workAndStress = (sessionSubFocus as? SessionSubFocus.WorkAndStress)?.value ?: "",
                )
            stepLiveData.postValue(stepSeverityScore)
            when (sessionSubFocus) {
                is SessionSubFocus.Stress -> eventTracker.logEvent(Event.SessionBookingFocusStressCompleted)
                is SessionSubFocus.Work -> eventTracker.logEvent(Event.SessionBookingFocusWorkCompleted)
                is SessionSubFocus.WorkAndStress -> eventTracker.logEvent(Event.SessionBookingFocusWorkAndStressCompleted)
                else -> {}
            }
        }
    }

    override fun saveSeverityScoreQuestion(
        question: SeverityScoreQuestion,
        selectedOption: String,
    ) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Pushes the current SeverityScore step with this answer attached, so stepBack shows
            // the previous question with its answer preset. If the current step is not a
            // SeverityScore step, error() throws IllegalStateException.
            stepHistory.add(
                (stepLiveData.value as? SessionBookingStep.SeverityScore)?.copy(selectedOption = selectedOption)
                    ?: error("Required value was null."),
            )
            var event: Event? = null
            // The questions advance MentalHealth, PhysicalHealth, SocialActivities,
            // EmotionalState, StressLevel, AnxietyLevel, each saving its answer into the matching
            // questionnaire field. For any other question, event and nextQuestion stay null.
            val nextQuestion =
                when (question) {
                    SeverityScoreQuestion.MentalHealth -> {
                        event = Event.SessionBookingSeverityMental
                        questionnaire = questionnaire.copy(mentalHealth = selectedOption)
                        SeverityScoreQuestion.PhysicalHealth
                    }
                    SeverityScoreQuestion.PhysicalHealth -> {
                        event = Event.SessionBookingSeverityPhysical
                        questionnaire = questionnaire.copy(physicalHealth = selectedOption)
                        SeverityScoreQuestion.SocialActivities
                    }
                    SeverityScoreQuestion.SocialActivities -> {
                        event = Event.SessionBookingSeveritySocial
                        questionnaire = questionnaire.copy(socialActivities = selectedOption)
                        SeverityScoreQuestion.EmotionalState
                    }
                    SeverityScoreQuestion.EmotionalState -> {
                        event = Event.SessionBookingSeverityEmotional
                        questionnaire = questionnaire.copy(emotionalState = selectedOption)
                        SeverityScoreQuestion.StressLevel
                    }
                    SeverityScoreQuestion.StressLevel -> {
                        event = Event.SessionBookingSeverityStress
                        questionnaire = questionnaire.copy(stressLevel = selectedOption)
                        SeverityScoreQuestion.AnxietyLevel
                    }
                    SeverityScoreQuestion.AnxietyLevel -> {
                        event = Event.SessionBookingSeverityAnxiety
                        questionnaire = questionnaire.copy(anxietyLevel = selectedOption)
                        null
                    }
                    else -> null
                }
            // For example, answering StressLevel posts the severity step with AnxietyLevel, while
            // answering AnxietyLevel yields null and moves on to stepTherapyBackground.
            nextQuestion?.let { stepLiveData.postValue(stepSeverityScore.copy(question = it)) }
                ?: stepLiveData.postValue(stepTherapyBackground)
            eventTracker.logEvent(event)
        }
    }

    override fun saveTherapyBackground(
        hasExperience: Boolean?,
        yesText: String?,
    ) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            // The three-way answer is encoded as "yes", "no", or "no_indication" for null. A null
            // yesText becomes "".
            questionnaire =
                questionnaire.copy(
                    therapyBackground =
                        when (hasExperience) {
                            true -> "yes"
                            false -> "no"
                            else -> "no_indication"
                        },
                    therapyBackgroundYesText = yesText ?: "",
                )
            stepLiveData.postValue(stepAdditionalCriteria)
            eventTracker.logEvent(Event.SessionBookingTherapyBackground)
        }
    }

    override fun saveAdditionalCriteria(criteriaValues: List<String>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            // An empty list is still stored, and only the logged event differs.
            questionnaire = questionnaire.copy(additionalCriteria = criteriaValues)
            stepLiveData.postValue(stepSessionGoal)
            eventTracker.logEvent(
                if (criteriaValues.isEmpty()) {
                    Event.SessionBookingAdditionalCriteriaSkipped
                } else {
                    Event.SessionBookingAdditionalCriteria
                },
            )
        }
    }

    override fun saveSessionGoal(goal: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            questionnaire = questionnaire.copy(sessionGoal = goal)
            // The time-slot step starts with the next2Weeks option preselected.
            stepLiveData.postValue(stepTimeSlots.copy(selectedTimeSlotsOption = SelectionDay.next2Weeks))
            eventTracker.logEvent(Event.SessionBookingGoalCompleted)
        }
    }

    override fun selectTimeSlots(selectedTimeIntervalsForDay: SelectionDay) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Copies the current list so the posted value is a new list. Selecting a day that is
            // already there replaces its entry: for days [A, B] and a new B, the result is [A, new
            // B], with B moved to the end.
            val timeIntervals = selectedTimeIntervalsLiveData.value.toMutableList()
            // Replace any earlier selection for the same day
            timeIntervals.removeAll { it.date == selectedTimeIntervalsForDay.date }
            timeIntervals.add(selectedTimeIntervalsForDay)
            selectedTimeIntervalsLiveData.postValue(timeIntervals.toList())
        }
    }

    /**
     * Saves the intervals the caller passes, not the ones gathered by selectTimeSlots. The contact
     * step is prefilled from the user's health-data consent and phone number.
     */
    override fun saveTimeslots(allSelectedTimeIntervals: List<TimeSlotInterval>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            questionnaire = questionnaire.copy(timeIntervals = allSelectedTimeIntervals)
            stepLiveData.postValue(
                stepContactInfo.copy(
                    isHealthDataConsentSelected = user.healthDataConsentOn,
                    phoneNumberValue = user.phoneNumber,
                ),
            )
            eventTracker.logEvent(Event.SessionBookingTimeSlotsExpertChangeCompleted)
        }
    }

    override fun saveTimeslots() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            // Flattens the per-day selections in list order. For example, two days holding 2 and 1
            // intervals give 3 intervals.
            val allSelectedTimeIntervals = selectedTimeIntervalsLiveData.value.flatMap { it.timeSlotIntervals }
            questionnaire = questionnaire.copy(timeIntervals = allSelectedTimeIntervals)
            stepLiveData.postValue(
                stepContactInfo.copy(
                    isHealthDataConsentSelected = user.healthDataConsentOn,
                    phoneNumberValue = user.phoneNumber,
                ),
            )
            eventTracker.logEvent(Event.SessionBookingTimeSlotsExpertChangeCompleted)
        }
    }

    override fun saveContactInfo(
        phoneNumber: String,
        additionalInfo: String,
    ) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Loading is posted before the network calls, and errors replace it with Error(2) for
            // NoInternetConnectionError and Error(1) otherwise.
            stateLiveData.postValue(SessionBookingState.Loading)
            try {
                stepHistory.add(stepLiveData.value)
                // Stamps the submission time and isSubmitted before the questionnaire is sent.
                questionnaire =
                    questionnaire.copy(
                        phoneNumber = phoneNumber,
                        additionalInfo = additionalInfo,
                        submittedOn = Platform().getISOStringDateForNow(),
                        isSubmitted = true,
                    )
                // Saves identity and birthday to the account only when they were filled in this
                // flow. They stay "" when their steps were skipped.
                questionnaire.gender.takeIf { it.isNotEmpty() }?.let {
                    authenticationUseCase.saveUserIdentity(it)
                }
                questionnaire.birthDate.takeIf { it.isNotEmpty() }?.let {
                    authenticationUseCase.saveBirthday(it)
                }
                val matchedExperts = sessionsUseCase.saveQuestionnaire(questionnaire = questionnaire)
                // With 0 or 1 matched experts, the picker is skipped and a no-match request with
                // empty details is made. For example, one match leads straight to the Final step
                // without showing MatchedExperts.
                if (matchedExperts.size < 2) {
                    requestSessionWithoutPickedExpert("")
                    return@launchSilent
                }
                stepLiveData.postValue(
                    stepMatchedExperts.copy(
                        matchedExperts = matchedExperts,
                    ),
                )
                // Logs one suggestion event for each matched expert.
                matchedExperts.forEach { eventTracker.logEvent(Event.SessionBookingSuggestedExperts(it)) }
            } catch (ex: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (ex: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error on saving questionnaire", ex)
            }
        }
    }

    /**
     * Only logs the profile opening, with the source label "expertsuggestion". It changes no step
     * or state.
     */
    override fun onOpenExpertProfile(expert: Expert) {
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.SessionBookingOpenExpertProfile(expert, "expertsuggestion"))
        }
    }

    override fun pickExpert(expert: Expert) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stateLiveData.postValue(SessionBookingState.Loading)
            try {
                // Read before the history push, while the current step is still MatchedExperts.
                // Any other step gives an empty list.
                val matchedExperts =
                    (stepLiveData.value as? SessionBookingStep.MatchedExperts)?.matchedExperts ?: listOf()
                stepHistory.add(stepLiveData.value)
                newSession =
                    newSession.copy(
                        timeSlotsComments = questionnaire.additionalTimeSelectionComment,
                        timeIntervals = questionnaire.timeIntervals,
                        selectedExpert = expert,
                    )
                // Groups the intervals by the start of their day and sorts the days by date. For
                // example, intervals day1 10:00, day2 9:00 and day1 14:00 give [day1: 10:00,
                // 14:00] then [day2: 9:00].
                val selectionDays =
                    questionnaire.timeIntervals
                        .groupBy { Platform().getStartOfDayForDate(it.startTime) }
                        .map { entry ->
                            SelectionDay(entry.key, entry.value)
                        }.sortedBy { it.date }
                        .toList()
                stepLiveData.postValue(stepSummary.copy(expert = expert, timeIntervals = selectionDays))
                // Logs the expert's position in the suggested list. indexOfFirst gives -1 when the
                // expert is absent, for example when the list came back empty.
                eventTracker.logEvent(
                    Event.SessionBookingSelectedExperts(
                        expert,
                        matchedExperts
                            .indexOfFirst { it.id == expert.id },
                    ),
                )
            } catch (ex: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (ex: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error on saving questionnaire", ex)
            }
        }
    }

    /**
     * Moves to the no-match step without any network call. The request itself is sent later
     * through requestSessionWithoutPickedExpert with the user's details.
     */
    override fun noGoodMatch() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            newSession =
                newSession.copy(
                    timeSlotsComments = questionnaire.additionalTimeSelectionComment,
                    timeIntervals = questionnaire.timeIntervals,
                )
            stepLiveData.postValue(stepNoGoodMatch)
            eventTracker.logEvent(Event.SessionBookingNoMatchClicked)
        }
    }

    override fun requestSessionWithoutPickedExpert(details: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stateLiveData.postValue(SessionBookingState.Loading)
            try {
                newSession =
                    newSession.copy(
                        timeSlotsComments = questionnaire.additionalTimeSelectionComment,
                        timeIntervals = questionnaire.timeIntervals,
                    )
                // Built from the questionnaire's phone number and the time data just copied into
                // newSession.
                val noMatchSession =
                    SessionNoMatch(
                        timeIntervals = newSession.timeIntervals,
                        phoneNumber = questionnaire.phoneNumber,
                        timeSlotsComments = newSession.timeSlotsComments,
                        details = details,
                    )
                sessionsUseCase.requestNoMatchedExpertSession(noMatchSession)
                // Asks for notification permission on the final step only when notifications are
                // currently disabled.
                stepLiveData.postValue(
                    stepFinal.copy(isNotificationPermissionRequired = !notificationUtils.areEnabled()),
                )
                eventTracker.logEvent(Event.SessionBookingSessionWithoutExpertPickedCompleted)
            } catch (ex: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (ex: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error on requesting session without expert", ex)
            }
        }
    }

    override fun selectFinalTimeSlot(selectedTimeSlot: String) {}

    override fun bookNewSession() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stateLiveData.postValue(SessionBookingState.Loading)
            try {
                // Requires an expert set by pickExpert. Without one, the thrown Error is caught by
                // the Throwable branch, giving Error(1) and a log entry before any history push.
                val selectedExpert = newSession.selectedExpert ?: throw Error("Selected expert is missing.")
                stepHistory.add(stepLiveData.value)
                // The Final step is posted only after the request returns, so a failed request
                // leaves the summary step on screen.
                sessionsUseCase.requestFirstSession(newSession)
                stepLiveData.postValue(
                    stepFinal.copy(
                        selectedExpert = selectedExpert,
                        isNotificationPermissionRequired = !notificationUtils.areEnabled(),
                    ),
                )
                eventTracker.logEvent(Event.SessionRequestCompleted)
            } catch (ex: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (ex: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error on requesting new session", ex)
            }
        }
    }

    override fun startQuestionnaire() {}

    override fun finishQuestionnaire() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // With the history cleared, a later stepBack falls back to stepDone.
            stepHistory.clear()
            stepLiveData.postValue(stepDone)
        }
    }

    override fun cancelQuestionnaire() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Same as finishQuestionnaire, but also logs that the flow was closed.
            stepHistory.clear()
            stepLiveData.postValue(stepDone)
            eventTracker.logEvent(Event.SessionBookingFlowClosed)
        }
    }

    override fun stepBack() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Pops the latest step, or uses stepDone when the history is empty, and wraps it for
            // the back animation. For example, after only the reason step is saved, the history
            // holds ExpertChangeReason, stepBack shows it, and the history is left empty.
            val previousStep = stepHistory.removeLastOrNull() ?: stepDone
            stepLiveData.postValue(SessionBookingStep.toBackAnimatedStep(previousStep))
        }
    }

    override fun rejectSession() {}

    companion object {
        /**
         * Passed as the total to every step. It matches the Done step's index.
         */
        const val numberOfSteps = 14
    }
}
