/*
 * Runs the first-time session booking wizard as a sequence of SessionBookingStep values posted to
 * stepLiveData, with loading and error states posted separately to stateLiveData. Attaching a step
 * observer loads the current user and shows the info step; each later save method pushes the
 * visible step onto stepHistory, copies the answer into the immutable questionnaire, posts the
 * next step template and logs an analytics event. saveContactInfo submits the questionnaire and
 * gets back matched experts; from there either pickExpert followed by bookNewSession, or the
 * no-match request, produces the final step. stepBack pops stepHistory, and finishQuestionnaire or
 * cancelQuestionnaire clear it and post the done step.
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
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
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

class FirstTimeSessionBookingViewModel : ViewModel(),
    SessionBookingViewModel {
    companion object {
        /**
         * Total shown in each step's progress; the step templates below use positions 0 to 14
         * against this count.
         */
        const val numberOfSteps = 14
    }

    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val sessionsUseCase: SessionsUseCase by GlobalInjector.container.di.instance()

    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Assigned only in reloadUserData, so saveLanguage, saveGender and both saveTimeslots
     * overloads depend on addStepsObserver having run and the user load having finished before
     * they read it.
     */
    private lateinit var user: User

    private var observer: ((SessionBookingStep) -> Unit)? = null
    private var timeIntervalsObserver: ((List<SelectionDay>) -> Unit)? = null


    /**
     * Stack of previously shown steps; forward methods push the current step before posting the
     * next, and stepBack pops from the end.
     */
    private val stepHistory: MutableList<SessionBookingStep> = mutableListOf()

    /**
     * Accumulates answers through copy calls; saveContactInfo sends it, and pickExpert and
     * requestSessionWithoutPickedExpert read its time intervals and comments.
     */
    private var questionnaire: Questionnaire = Questionnaire.createBlank()

    /**
     * Built up by pickExpert and noGoodMatch and sent by bookNewSession, which requires
     * selectedExpert to be set.
     */
    private var newSession: SessionNew = SessionNew.createBlank()

    /**
     * Step templates are never mutated; methods post them directly or post a copy with the data
     * for that screen.
     */
    private val stepInfo = SessionBookingStep.Info(
        false,
        0,
        numberOfSteps,
    )
    private val stepLanguage = SessionBookingStep.Language(
        false,
        1,
        numberOfSteps,
    )
    private val stepIdentity = SessionBookingStep.Identity(
        onNext = null,
        false,
        2,
        numberOfSteps,
    )
    private val stepBirthday = SessionBookingStep.Birthday(
        false,
        3,
        numberOfSteps,
    )
    private val stepSessionFocus = SessionBookingStep.SessionFocus(
        false,
        4,
        numberOfSteps,
    )
    /**
     * Shares position 4 with the focus step, so the optional sub-focus screen does not advance the
     * progress count.
     */
    private val stepSessionSubFocus = SessionBookingStep.SessionSubFocus(
        emptyList(),
        false,
        4,
        numberOfSteps
    )
    /**
     * Starts at the first severity question; saveSeverityScoreQuestion posts copies with each
     * following question.
     */
    private val stepSeverityScore = SessionBookingStep.SeverityScore(
        SeverityScoreQuestion.MentalHealth,
        selectedOption = null,
        false,
        5,
        numberOfSteps
    )
    private val stepTherapyBackground = SessionBookingStep.TherapyBackground(
        false,
        6,
        numberOfSteps
    )
    private val stepAdditionalCriteria = SessionBookingStep.AdditionalCriteria(
        false,
        7,
        numberOfSteps,
    )
    private val stepSessionGoal = SessionBookingStep.SessionGoal(
        false,
        8,
        numberOfSteps,
    )

    private val stepTimeSlots = SessionBookingStep.TimeSlots(
        selectedTimeIntervals = emptyList(),
        isLoading = false,
        stepNumber = 9,
        overallSteps = numberOfSteps
    )
    private val stepContactInfo = SessionBookingStep.ContactInfo(
        healthDataConsentOn = "",
        phoneNumber = "",
        isLoading = false,
        stepNumber = 10,
        overallSteps = numberOfSteps
    )

    private val stepMatchedExperts = SessionBookingStep.MatchedExperts(
        emptyList(),
        false,
        11,
        numberOfSteps
    )

    private val stepNoGoodMatch = SessionBookingStep.NoGoodMatch(false, 12, numberOfSteps)
    private val stepSummary = SessionBookingStep.Summary(
        selectedExpert = Expert.empty(),
        displayedDaysWithAvailableTimeIntervals = emptyList(),
        isLoading = false,
        isNotificationInfoVisible = true,
        stepNumber = 12,
        overallSteps = numberOfSteps
    )
    private val stepFinal =
        SessionBookingStep.Final(
            selectedExpert = Expert.empty(),
            type = SessionBookingStep.Final.Type.FirstTime,
            isNotificationInfoVisible = false,
            isLoading = false,
            stepNumber = 13,
            overallSteps = numberOfSteps,
        )
    private val stepDone = SessionBookingStep.Done(
        false,
        14,
        numberOfSteps
    )

    /**
     * Per-day time selections made on the time slot screen, kept separately from questionnaire
     * until the no-argument saveTimeslots flattens them.
     */
    private val selectedTimeIntervalsLiveData = MutableLiveData(emptyList<SelectionDay>())

    private val stateLiveData = MutableLiveData<SessionBookingState>(SessionBookingState.Undefined)
    private val stepLiveData = MutableLiveData<SessionBookingStep>(SessionBookingStep.UnInitialized)


    /**
     * Earlier state observers are not removed here, so each call adds one more.
     */
    override fun addStateObserver(observer: (SessionBookingState) -> Unit) {
        stateLiveData.addObserver(observer)
    }

    /**
     * Keeps a single time interval observer: the previous one is detached before the new one is
     * stored and attached.
     */
    override fun setTimeIntervalsObserver(
        observer: (List<SelectionDay>) -> Unit
    ) {
        timeIntervalsObserver?.let { selectedTimeIntervalsLiveData.removeObserver(it) }
        timeIntervalsObserver = observer
        selectedTimeIntervalsLiveData.addObserver(observer)
    }

    /**
     * Replaces any earlier step observer and then reloads the user, which reposts the info step
     * each time an observer is attached.
     */
    override fun addStepsObserver(observer: (SessionBookingStep) -> Unit) {
        removeStepsObserver()
        stepLiveData.addObserver(observer)
        this.observer = observer
        reloadUserData()
    }

    private fun reloadUserData() {
        // onStart posts Loading before collection begins, onEach posts StopLoading for every
        // emission including null ones, and filterNotNull plus first suspends until the first
        // non-null user arrives. Only after that does it post Success and the info step, so the
        // wizard never starts without a user. A NoInternetConnectionError maps to Error(2); any
        // other failure maps to Error(1) and is logged.
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                user = authenticationUseCase.getCurrentUser()
                    .onStart {
                        stateLiveData.postValue(SessionBookingState.Loading)
                    }.onEach {
                        stateLiveData.postValue(SessionBookingState.StopLoading)
                    }.filterNotNull()
                    .first()
                stateLiveData.postValue(SessionBookingState.Success)
                stepLiveData.postValue(stepInfo)
                eventTracker.logEvent(Event.SessionFirstClicked)
            } catch (error: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (error: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error loading user and initialising first step of expert change", error)
            }
        }
    }

    private suspend fun refreshCurrentUser() {
        try {
            authenticationUseCase.refreshCurrentUser()
        } catch (error: NoInternetConnectionError) {
            stateLiveData.postValue(SessionBookingState.Error(2))
        } catch (error: Throwable) {
            stateLiveData.postValue(SessionBookingState.Error(1))
            logger.error(
                "Error reloading user and initialising first step of expert change",
                error
            )
        }
    }

    private fun removeStepsObserver() {
        observer?.let { stepLiveData.removeObserver(it) }
    }

    override fun rejectSession() {}

    override fun startQuestionnaire() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            stepLiveData.postValue(stepLanguage)
            eventTracker.logEvent(Event.SessionBookingInfoCompleted)
        }
    }

    override fun saveLanguage(language: Language) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Skips screens whose data is already on the user: a blank gender goes to identity;
            // otherwise a blank birth date goes to birthday; otherwise straight to focus. For
            // example, a user with gender set but no birth date lands on the birthday step.
            val step = if (user.gender.isNullOrBlank()) {
                stepIdentity
            } else if (user.dateOfBirth.isNullOrBlank()) {
                stepBirthday
            } else {
                stepSessionFocus
            }
            stepHistory.add(stepLiveData.value)
            questionnaire = questionnaire.copy(locale = language.value)
            stepLiveData.postValue(step)

            eventTracker.logEvent(Event.SessionBookingLanguageCompleted)
        }
    }

    override fun saveGender(gender: Gender?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            val step = if (user.dateOfBirth.isNullOrBlank()) {
                stepBirthday
            } else {
                stepSessionFocus
            }
            stepHistory.add(stepLiveData.value)
            // A null gender is stored as an empty string, which saveContactInfo later treats as
            // nothing to save to the profile.
            questionnaire = questionnaire.copy(gender = gender?.value.orEmpty())
            stepLiveData.postValue(step)
            eventTracker.logEvent(Event.SessionBookingGenderCompleted)
        }
    }

    override fun saveBirthday(dateString: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            questionnaire = questionnaire.copy(birthDate = dateString)
            stepLiveData.postValue(stepSessionFocus)
            eventTracker.logEvent(Event.SessionBookingBirthdayCompleted)
        }
    }

    override fun saveSessionFocuses(sessionFocuses: List<SessionFocus>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            questionnaire = questionnaire.copy(focus = sessionFocuses.map { it.value })
            // Focuses with sub focuses need an extra step before the severity questions
            val subFocuses = sessionFocuses.flatMap { it.subFocuses }
            if (subFocuses.isEmpty()) {
                stepLiveData.postValue(stepSeverityScore)
            } else {
                stepLiveData.postValue(stepSessionSubFocus.copy(subFocuses = subFocuses))
            }
        }
    }

    override fun saveSessionSubFocus(sessionSubFocus: SessionSubFocus?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)

            // Only the field matching the chosen subtype gets its value and the other two become
            // empty strings; a null selection clears all three and logs no event.
            questionnaire = questionnaire.copy(
                stress = (sessionSubFocus as? SessionSubFocus.Stress)?.value ?: "",
                workAndStress = (sessionSubFocus as? SessionSubFocus.WorkAndStress)?.value ?: "",
                work = (sessionSubFocus as? SessionSubFocus.Work)?.value ?: ""
            )
            stepLiveData.postValue(stepSeverityScore)

            val event = when (sessionSubFocus) {
                is SessionSubFocus.Stress -> Event.SessionBookingFocusStressCompleted
                is SessionSubFocus.Work -> Event.SessionBookingFocusWorkCompleted
                is SessionSubFocus.WorkAndStress -> Event.SessionBookingFocusWorkAndStressCompleted
                else -> null
            }
            event?.let {
                eventTracker.logEvent(it)
            }
        }
    }

    override fun saveSeverityScoreQuestion(question: SeverityScoreQuestion, selectedOption: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Only valid while a SeverityScore step is visible; any other current step makes error
            // throw an IllegalStateException.
            val step =
                stepLiveData.value as? SessionBookingStep.SeverityScore
                    ?: error("Required value was null.")
            // The history entry keeps the chosen option, so stepping back shows the question with
            // this answer preselected.
            stepHistory.add(step.copy(selectedOption = selectedOption))
            var nextStep: SeverityScoreQuestion? = null
            var eventTrackerType: Event? = null
            // Questions chain MentalHealth, PhysicalHealth, SocialActivities, EmotionalState,
            // StressLevel, AnxietyLevel. Each branch stores its answer and names the next
            // question; AnxietyLevel leaves nextStep null, which sends the flow on to therapy
            // background.
            when (question) {
                SeverityScoreQuestion.MentalHealth -> {
                    questionnaire = questionnaire.copy(severityScoreMentalHealth = selectedOption)
                    nextStep = SeverityScoreQuestion.PhysicalHealth
                    eventTrackerType = Event.SessionBookingSeverityMental
                }

                SeverityScoreQuestion.PhysicalHealth -> {
                    questionnaire = questionnaire.copy(severityScorePhysicalHealth = selectedOption)
                    nextStep = SeverityScoreQuestion.SocialActivities
                    eventTrackerType = Event.SessionBookingSeverityPhysical
                }

                SeverityScoreQuestion.SocialActivities -> {
                    questionnaire = questionnaire.copy(severityScoreSocialActivities = selectedOption)
                    nextStep = SeverityScoreQuestion.EmotionalState
                    eventTrackerType = Event.SessionBookingSeveritySocial
                }

                SeverityScoreQuestion.EmotionalState -> {
                    questionnaire = questionnaire.copy(severityScoreEmotionalState = selectedOption)
                    nextStep = SeverityScoreQuestion.StressLevel
                    eventTrackerType = Event.SessionBookingSeverityEmotional
                }

                SeverityScoreQuestion.StressLevel -> {
                    questionnaire = questionnaire.copy(severityScoreStressLevel = selectedOption)
                    nextStep = SeverityScoreQuestion.AnxietyLevel
                    eventTrackerType = Event.SessionBookingSeverityStress
                }

                SeverityScoreQuestion.AnxietyLevel -> {
                    questionnaire = questionnaire.copy(severityScoreAnxietyLevel = selectedOption)
                    eventTrackerType = Event.SessionBookingSeverityAnxiety
                }

                else -> {}
            }
            if (nextStep != null) {
                stepLiveData.postValue(stepSeverityScore.copy(question = nextStep))
            } else {
                stepLiveData.postValue(stepTherapyBackground)
            }
            eventTracker.logEvent(eventTrackerType)
        }
    }

    override fun saveTherapyBackground(hasExperience: Boolean?, yesText: String?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            // Maps the three-state answer to its stored string: true to yes, false to no, null to
            // no_indication.
            val hasExperienceValue = when (hasExperience) {
                true -> "yes"
                false -> "no"
                else -> "no_indication"
            }
            questionnaire = questionnaire.copy(therapy = hasExperienceValue, therapyText = yesText.orEmpty())
            stepLiveData.postValue(stepAdditionalCriteria)
            eventTracker.logEvent(Event.SessionBookingTherapyBackground)
        }
    }

    override fun saveAdditionalCriteria(criteriaValues: List<String>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            questionnaire = questionnaire.copy(additionalCriteria = criteriaValues)
            stepLiveData.postValue(stepSessionGoal)
            eventTracker.logEvent(
                if (criteriaValues.isEmpty()) {
                    Event.SessionBookingAdditionalCriteriaSkipped
                } else {
                    Event.SessionBookingAdditionalCriteria
                }
            )
        }
    }

    override fun saveSessionGoal(goal: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            questionnaire = questionnaire.copy(goal = goal)
            // The time slot screen is posted with the next two weeks of days from
            // SelectionDay.next2Weeks as its selectable days.
            stepLiveData.postValue(stepTimeSlots.copy(selectedTimeIntervals = SelectionDay.next2Weeks))
            eventTracker.logEvent(Event.SessionBookingGoalCompleted)
        }
    }

    override fun selectTimeSlots(selectedTimeIntervalsForDay: SelectionDay) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Replaces any earlier entry for the same date rather than merging. For example, with
            // days A and B stored, selecting a new B yields A followed by the new B, appended at
            // the end.
            val selectedTimeIntervalsWithoutDay =
                selectedTimeIntervalsLiveData.value.orEmpty().toMutableList()
            selectedTimeIntervalsWithoutDay.removeAll { it.date == selectedTimeIntervalsForDay.date }

            val newSelectedTimeIntervals = selectedTimeIntervalsWithoutDay.toMutableList()
            newSelectedTimeIntervals.add(selectedTimeIntervalsForDay)
            selectedTimeIntervalsLiveData.postValue(newSelectedTimeIntervals.toList())
        }
    }

    /**
     * Takes the final intervals directly from the caller; the overload below builds them from
     * selectedTimeIntervalsLiveData instead.
     */
    override fun saveTimeslots(allSelectedTimeIntervals: List<TimeSlotInterval>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            questionnaire = questionnaire.copy(timeIntervals = allSelectedTimeIntervals)

            // The contact step is prefilled with the consent and phone number already on the user.
            stepLiveData.postValue(
                stepContactInfo.copy(
                    healthDataConsentOn = user.healthDataConsentOn,
                    phoneNumber = user.phoneNumber
                )
            )
            eventTracker.logEvent(Event.SessionBookingTimeSlotsCompleted)
        }
    }

    override fun saveTimeslots() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)
            val selectedTimeIntervalsLiveData =
                selectedTimeIntervalsLiveData.value.orEmpty()
            // Concatenates the intervals of every selected day in list order, so a day reselected
            // in selectTimeSlots contributes its intervals last.
            var allIntervals = listOf<TimeSlotInterval>()
            selectedTimeIntervalsLiveData.forEach {
                allIntervals += it.timeSlotIntervals
            }
            questionnaire = questionnaire.copy(timeIntervals = allIntervals)
            stepLiveData.postValue(
                stepContactInfo.copy(
                    healthDataConsentOn = user.healthDataConsentOn,
                    phoneNumber = user.phoneNumber
                )
            )
            eventTracker.logEvent(Event.SessionBookingTimeSlotsCompleted)
        }
    }

    override fun selectFinalTimeSlot(selectedTimeSlot: String) {}

    override fun saveExpertChangeReason(selectedExpertChangeReasons: List<SessionExpertChangeReason>) {}

    override fun saveContactInfo(phoneNumber: String, additionalInfo: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stateLiveData.postValue(SessionBookingState.Loading)
            try {
                stepHistory.add(stepLiveData.value)
                // comment is filled with the current time as an ISO string from Platform, and
                // confirmed is set before submission.
                questionnaire = questionnaire.copy(
                    phoneNumber = phoneNumber,
                    additionalTimeSelectionComment = additionalInfo,
                    comment = Platform().getISOStringDateForNow(),
                    confirmed = true
                )
                // Gender and birth date are written to the user profile only when non-empty, and
                // before the questionnaire is saved; if either call fails, the catch blocks run
                // and saveQuestionnaire is never reached.
                questionnaire.takeIf { it.gender.isNotEmpty() }?.let {
                    authenticationUseCase.saveUserIdentity(it.gender)
                }
                questionnaire.takeIf { it.birthDate.isNotEmpty() }?.let {
                    authenticationUseCase.saveBirthday(it.birthDate)
                }
                val matchedExperts = sessionsUseCase.saveQuestionnaire(questionnaire)

                // With zero or one matched expert there is no choice to offer, so the flow goes
                // straight to a session request without an expert and an empty details string.
                // With two or more, the list screen is shown and each suggested expert is logged.
                if (matchedExperts.size < 2) {
                    requestSessionWithoutPickedExpert("")
                } else {
                    stepLiveData.postValue(stepMatchedExperts.copy(matchedExperts = matchedExperts))
                    matchedExperts.forEach {
                        eventTracker.logEvent(Event.SessionBookingSuggestedExperts(it))
                    }
                }
            } catch (error: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (error: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error on saving questionnaire", error)
            }
        }
    }

    /**
     * Only logs the profile opening with its source label; the visible step is unchanged.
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
                // The current suggestions are read before the step changes, so the logged index
                // reflects the list the user picked from.
                val currentStep = stepLiveData.value as? SessionBookingStep.MatchedExperts
                val currentSuggestedExperts = currentStep?.matchedExperts.orEmpty()
                stepHistory.add(stepLiveData.value)

                // Carries the questionnaire's time intervals and comment into the session that
                // bookNewSession will submit, together with the chosen expert.
                newSession = newSession.copy(
                    timeSlotsComments = questionnaire.additionalTimeSelectionComment,
                    timeIntervals = questionnaire.timeIntervals,
                    selectedExpert = expert,
                )

                // Groups intervals by the start of their day and sorts the days for the summary.
                // For example, intervals on Tuesday morning, Monday evening and Tuesday evening
                // become Monday with one interval followed by Tuesday with two.
                val timeIntervalsGroupedByDay = questionnaire.timeIntervals
                    .groupBy { Platform().getStartOfDayForDate(it.startTime) }

                val displayedTimeIntervalsGroupedByDay = timeIntervalsGroupedByDay.map {
                    SelectionDay(it.key, it.value)
                }

                val displayedDaysWithAvailableTimeIntervals =
                    displayedTimeIntervalsGroupedByDay.sortedBy { it.date }

                stepLiveData.postValue(
                    stepSummary.copy(
                        selectedExpert = expert,
                        displayedDaysWithAvailableTimeIntervals = displayedDaysWithAvailableTimeIntervals
                    )
                )

                // indexOfFirst gives -1 when the picked expert is not in the current suggestions,
                // such as when the visible step is not a MatchedExperts step.
                val expertIndex =
                    currentSuggestedExperts.indexOfFirst { it.id == expert.id }
                eventTracker.logEvent(
                    Event.SessionBookingSelectedExperts(
                        expert,
                        expertIndex
                    )
                )
            } catch (error: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (error: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error on saving questionnaire", error)
            }
        }
    }

    override fun noGoodMatch() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.add(stepLiveData.value)

            // Stores only the time data; selectedExpert stays as it was, and the free-text details
            // are supplied later through requestSessionWithoutPickedExpert.
            newSession = newSession.copy(
                timeSlotsComments = questionnaire.additionalTimeSelectionComment,
                timeIntervals = questionnaire.timeIntervals
            )

            stepLiveData.postValue(stepNoGoodMatch)

            eventTracker.logEvent(Event.SessionBookingNoMatchClicked)
        }
    }

    override fun requestSessionWithoutPickedExpert(details: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            stateLiveData.postValue(SessionBookingState.Loading)
            try {
                newSession = newSession.copy(
                    timeSlotsComments = questionnaire.additionalTimeSelectionComment,
                    timeIntervals = questionnaire.timeIntervals
                )
                // The request uses the phone number from the questionnaire rather than from the
                // user, so saveContactInfo must have run before this is called.
                val session = SessionNoMatch(
                    timeIntervals = newSession.timeIntervals,
                    phoneNumber = questionnaire.phoneNumber,
                    timeSlotsComments = newSession.timeSlotsComments,
                    details = details,
                )

                sessionsUseCase.requestNoMatchedExpertSession(session)

                // The notification hint is shown on the final step only when notifications are
                // currently disabled.
                stepLiveData.postValue(
                    stepFinal.copy(
                        isNotificationInfoVisible = !notificationUtils.areEnabled()
                    )
                )
                eventTracker.logEvent(Event.SessionBookingSessionWithoutExpertPickedCompleted)
            } catch (error: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (error: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error on requesting session without expert", error)
            }
        }
    }

    override fun bookNewSession() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stateLiveData.postValue(SessionBookingState.Loading)
            try {
                // Missing expert throws kotlin.Error, which the Throwable catch below turns into
                // Error(1) with a log entry, and the history push and request are skipped.
                val selectedExpert = newSession.selectedExpert
                    ?: throw Error("Selected expert is missing.")
                stepHistory.add(stepLiveData.value)

                sessionsUseCase.requestFirstSession(newSession)

                stepLiveData.postValue(
                    stepFinal.copy(
                        selectedExpert = selectedExpert,
                        isNotificationInfoVisible = !notificationUtils.areEnabled(),
                    )
                )
                eventTracker.logEvent(Event.SessionRequestCompleted)
            } catch (error: NoInternetConnectionError) {
                stateLiveData.postValue(SessionBookingState.Error(2))
            } catch (error: Throwable) {
                stateLiveData.postValue(SessionBookingState.Error(1))
                logger.error("Error on requesting new session", error)
            }
        }
    }

    override fun finishQuestionnaire() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Clearing history makes a later stepBack fall through to the done step.
            stepHistory.clear()
            stepLiveData.postValue(stepDone)
        }
    }

    override fun cancelQuestionnaire() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stepHistory.clear()
            stepLiveData.postValue(stepDone)
            eventTracker.logEvent(Event.SessionBookingFlowClosed)
        }
    }

    override fun stepBack() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // On empty history the done step is posted, so going back from the first screen ends
            // the flow; the chosen step passes through SessionBookingStep.toBackAnimatedStep
            // before posting.
            val step = stepHistory.removeLastOrNull()
            stepLiveData.postValue(SessionBookingStep.toBackAnimatedStep(step ?: stepDone))
        }
    }
}
