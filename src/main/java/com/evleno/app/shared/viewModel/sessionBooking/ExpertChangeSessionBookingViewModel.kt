/*
 * Runs the booking flow for a user who wants to change expert, built on the shared
 * SessionBookingViewModel step machinery. Construction loads the current user and opens the reason
 * step. After that, each save method records the step being left in history, writes the answer
 * into questionnaire or newSession, emits the next step and logs a tracking event. saveContactInfo
 * sends the questionnaire and branches on how many experts come back: fewer than two goes straight
 * to a request without an expert, otherwise pickExpert and bookNewSession finish the path. The
 * lateinit user must have loaded before any method that reads it runs.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Gender
import com.evleno.app.shared.data.model.Language
import com.evleno.app.shared.data.model.Questionnaire
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.SessionExpertChangeReason
import com.evleno.app.shared.data.model.SessionNew
import com.evleno.app.shared.data.model.SessionNoMatch
import com.evleno.app.shared.data.model.TimeSlotInterval
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.data.model.sessionBooking.SessionFocus
import com.evleno.app.shared.data.model.sessionBooking.SessionSubFocus
import com.evleno.app.shared.data.model.sessionBooking.SeverityScoreQuestion
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.SessionsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.kodein.di.instance

/**
 * Subclass that supplies the expert-change ordering of steps and leaves the callbacks it does not
 * use as empty overrides.
 */
class ExpertChangeSessionBookingViewModel : SessionBookingViewModel() {

    /**
     * Assigned only inside initFirstStep's coroutine. saveLanguage, saveGender and both
     * saveTimeslots overloads read it, and Kotlin throws UninitializedPropertyAccessException if
     * any of them runs before that assignment.
     */
    private lateinit var user: User

    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val sessionsUseCase: SessionsUseCase by GlobalInjector.container.di.instance()
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    internal val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Collects the answers step by step. Each save method replaces it with a copy, so every field
     * keeps its last written value until saveContactInfo sends it.
     */
    internal var questionnaire: Questionnaire = Questionnaire.createBlank()
    /**
     * Holds the change reasons, the time intervals and the selected expert. bookNewSession submits
     * this object, and requestSessionWithoutPickedExpert reads from it.
     */
    private var newSession: SessionNew = SessionNew.createBlank()

    /**
     * Template step instances. Most are emitted as they are, while those that carry data are
     * emitted through copy() with the values filled in.
     */
    private val stepExpertChangeReason = SessionBookingStep.ExpertChangeReason()
    private val stepLanguage = SessionBookingStep.Language
    private val stepIdentity = SessionBookingStep.Identity(null)
    private val stepBirthday = SessionBookingStep.Birthday()
    private val stepSessionFocus = SessionBookingStep.SessionFocus
    internal val stepSessionSubFocus = SessionBookingStep.SessionSubFocus(listOf())
    internal val stepSeverityScore = SessionBookingStep.SeverityScore(SeverityScoreQuestion.MentalHealth, null)
    private val stepTherapyBackground = SessionBookingStep.TherapyBackground
    private val stepAdditionalCriteria = SessionBookingStep.AdditionalCriteria
    private val stepSessionGoal = SessionBookingStep.SessionGoal
    private val stepTimeSlots = SessionBookingStep.TimeSlots(listOf())
    private val stepContactInfo = SessionBookingStep.ContactInfo("", "")
    private val stepMatchedExperts = SessionBookingStep.MatchedExperts(listOf())
    private val stepNoGoodMatch = SessionBookingStep.NoGoodMatch
    private val stepSummary = SessionBookingStep.Summary(Expert.empty(), listOf())
    private val stepFinal = SessionBookingStep.Final(Expert.empty(), SessionBookingStep.Final.Type.ExpertChange)
    private val stepDone = SessionBookingStep.Done

    init {
        initFirstStep()
    }

    private fun initFirstStep() {
        // filterNotNull().first() suspends until the user flow yields its first non-null user and
        // then stops collecting, so nulls that arrive earlier are only logged by onEach.
        viewModelScope.launch {
            try {
                user =
                    authenticationUseCase.getCurrentUser()
                        .onStart { logger.debug("$TAG: Start loading current user") }
                        .onEach { logger.debug("$TAG: has user been onEach: ${it != null}") }
                        .filterNotNull()
                        .first()
                // Loading is cleared and the step total published before the guard below, so both
                // happen even when the first step is not emitted.
                _isLoading.emit(false)

                _totalSteps.emit(NUMBER_OF_STEPS)
                // Only moves to the reason step while the flow is still uninitialised, so a step
                // set before the user finished loading is not overwritten.
                if (_step.value !is SessionBookingStep.UnInitialized) return@launch
                _step.emit(stepExpertChangeReason)

                eventTracker.logEvent(Event.SessionChangeExpertClicked)
            } catch (e: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (e: Throwable) {
                showErrorShort(1)
                logger.error("Error loading user and initialising first step of expert change", e)
            }
        }
    }

    /**
     * Asks the use case to refresh the user. It does not reassign the user field here, and errors
     * are reported the same way as during initialisation.
     */
    internal suspend fun refreshCurrentUser() {
        try {
            authenticationUseCase.refreshCurrentUser()
        } catch (e: NoInternetConnectionException) {
            showErrorShort(2)
        } catch (e: Throwable) {
            showErrorShort(1)
            logger.error("Error reloading user and initialising first step of expert change", e)
        }
    }

    override fun saveExpertChangeReason(selectedExpertChangeReasons: List<SessionExpertChangeReason>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)

            // Stores each reason's value. The free text from a SomethingElse reason, if one was
            // selected, becomes the comment, and otherwise the comment is empty.
            val convertedReasons = selectedExpertChangeReasons.map { it.value }
            val reasonSomethingElse: String? =
                selectedExpertChangeReasons.find { it is SessionExpertChangeReason.SomethingElse }
                    ?.let { (it as SessionExpertChangeReason.SomethingElse).thoughts }
            newSession = newSession.copy(reasonForNewExpert = convertedReasons, reasonForNewExpertComment = reasonSomethingElse ?: "")
            _step.emit(stepLanguage)
            eventTracker.logEvent(Event.SessionBookingExpertChangeReasonCompleted)
        }
    }

    override fun saveLanguage(language: Language) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Skips the questions the profile already answers. For example, a user with a gender
            // set but no date of birth goes to Birthday, and a user with both set goes to
            // SessionFocus.
            val nextStep =
                if (user.gender.isNullOrBlank()) {
                    stepIdentity
                } else if (user.dateOfBirth.isNullOrBlank()) {
                    stepBirthday
                } else {
                    stepSessionFocus
                }

            addStepToHistory(_step.value)

            questionnaire =
                questionnaire.copy(
                    sessionLanguage = language.value,
                )
            _step.emit(nextStep)
            eventTracker.logEvent(Event.SessionBookingLanguageCompleted)
        }
    }

    override fun saveGender(gender: Gender?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Same idea as in saveLanguage: Birthday is shown only if the profile has no date of
            // birth.
            val nextStep =
                if (user.dateOfBirth.isNullOrBlank()) {
                    stepBirthday
                } else {
                    stepSessionFocus
                }

            addStepToHistory(_step.value)

            questionnaire =
                questionnaire.copy(
                    gender = gender?.value ?: "",
                )

            _step.emit(nextStep)
            eventTracker.logEvent(Event.SessionBookingGenderCompleted)
        }
    }

    override fun saveBirthday(dateString: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)

            questionnaire =
                questionnaire.copy(
                    birthDate = dateString,
                )

            _step.emit(stepSessionFocus)
            eventTracker.logEvent(Event.SessionBookingBirthdayCompleted)
        }
    }

    override fun saveSessionFocuses(sessionFocuses: List<SessionFocus>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Builds a SaveSessionFocusesCoroutine with the focuses and this view model, then
            // invokes it at once. History and the next step are not handled in this method.
            SaveSessionFocusesCoroutine(sessionFocuses = sessionFocuses, model = this@ExpertChangeSessionBookingViewModel)()
        }
    }

    override fun saveSessionSubFocus(sessionSubFocus: SessionSubFocus?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)

            // Only the field matching the sub-focus subtype gets its value, and the other two are
            // reset to empty. For example, a Work selection sets subFocusWorkSelection and clears
            // the stress fields. A null selection clears all three.
            questionnaire =
                questionnaire.copy(
                    subFocusSelectionStress = (sessionSubFocus as? SessionSubFocus.Stress)?.value ?: "",
                    subFocusStressWorkSelection = (sessionSubFocus as? SessionSubFocus.WorkAndStress)?.value ?: "",
                    subFocusWorkSelection = (sessionSubFocus as? SessionSubFocus.Work)?.value ?: "",
                )

            _step.emit(stepSeverityScore)
            // A null sub-focus logs no event, but the flow still moves to the severity step.
            val eventToTrack =
                when (sessionSubFocus) {
                    is SessionSubFocus.Stress -> Event.SessionBookingFocusStressCompleted
                    is SessionSubFocus.WorkAndStress -> Event.SessionBookingFocusWorkAndStressCompleted
                    is SessionSubFocus.Work -> Event.SessionBookingFocusWorkCompleted
                    else -> null
                }

            eventToTrack?.let { eventTracker.logEvent(it) }
        }
    }

    override fun saveSeverityScoreQuestion(
        question: SeverityScoreQuestion,
        selectedOption: String,
    ) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // This method needs the current step to be a SeverityScore, because the history entry
            // below is built from it.
            val currentStep = _step.value as? SessionBookingStep.SeverityScore ?: throw IllegalStateException("Required value was null.")
            // The history entry stores the step together with the option chosen, unlike the other
            // steps, which are recorded unchanged.
            addStepToHistory(currentStep.copy(selectedOption = selectedOption))

            // Each question writes only its own rating field. Any question value without a branch
            // here leaves the questionnaire unchanged but still moves on.
            when (question) {
                SeverityScoreQuestion.MentalHealth -> questionnaire = questionnaire.copy(ratingMentalHealth = selectedOption)
                SeverityScoreQuestion.PhysicalHealth -> questionnaire = questionnaire.copy(ratingPhysicalHealth = selectedOption)
                SeverityScoreQuestion.Apathy -> questionnaire = questionnaire.copy(ratingApathy = selectedOption)
                SeverityScoreQuestion.Depression -> questionnaire = questionnaire.copy(ratingDepression = selectedOption)
                SeverityScoreQuestion.Stress -> questionnaire = questionnaire.copy(ratingStress = selectedOption)
                SeverityScoreQuestion.Anxiety -> questionnaire = questionnaire.copy(ratingAnxiety = selectedOption)
                SeverityScoreQuestion.Energy -> questionnaire = questionnaire.copy(ratingEnergy = selectedOption)
                SeverityScoreQuestion.Mood -> questionnaire = questionnaire.copy(ratingMood = selectedOption)
                SeverityScoreQuestion.Motivation -> questionnaire = questionnaire.copy(ratingMotivation = selectedOption)
                SeverityScoreQuestion.Relaxation -> questionnaire = questionnaire.copy(ratingRelaxation = selectedOption)
                SeverityScoreQuestion.Sleep -> questionnaire = questionnaire.copy(ratingSleep = selectedOption)
                SeverityScoreQuestion.Worry -> questionnaire = questionnaire.copy(ratingWorry = selectedOption)
                else -> {} // no op
            }

            // Questions are chained through next. Each one reuses the severity template, whose
            // selectedOption starts as null, and the end of the chain leads to TherapyBackground.
            val next = question.next
            if (next != null) {
                _step.emit(stepSeverityScore.copy(question = next))
            } else {
                _step.emit(stepTherapyBackground)
            }

            eventTracker.logEvent(Event.SessionBookingSeverityQuestionCompleted(question))
        }
    }

    override fun saveTherapyBackground(
        hasExperience: Boolean?,
        yesText: String?,
    ) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)

            // Maps the three-state answer to the strings stored in the questionnaire: null becomes
            // no_indication, true becomes yes and false becomes no.
            val traumaValue =
                when (hasExperience) {
                    null -> "no_indication"
                    true -> "yes"
                    false -> "no"
                }

            questionnaire =
                questionnaire.copy(
                    therapyBackgroundSelection = traumaValue,
                    therapyBackgroundComment = yesText ?: "",
                )

            _step.emit(stepAdditionalCriteria)
            eventTracker.logEvent(Event.SessionBookingTherapyBackground)
        }
    }

    override fun saveAdditionalCriteria(criteriaValues: List<String>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)

            questionnaire =
                questionnaire.copy(
                    additionalCriteria = criteriaValues,
                )

            _step.emit(stepSessionGoal)

            // The step moves on either way. An empty list only changes which event is logged.
            if (criteriaValues.isEmpty()) {
                eventTracker.logEvent(Event.SessionBookingAdditionalCriteriaSkipped)
            } else {
                eventTracker.logEvent(Event.SessionBookingAdditionalCriteria)
            }
        }
    }

    override fun saveSessionGoal(goal: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)

            questionnaire =
                questionnaire.copy(
                    goal = goal,
                )

            // The time-slot step is emitted with its calendar filled from
            // SelectionDay.getNext2Weeks().
            _step.emit(stepTimeSlots.copy(selectionCalendar = SelectionDay.getNext2Weeks()))
            eventTracker.logEvent(Event.SessionBookingGoalCompleted)
        }
    }

    /**
     * Overload that takes the chosen intervals directly. The contact step is prefilled with the
     * user's healthDataConsentOn and phoneNumber, passed by position as the first two values of
     * copy().
     */
    override fun saveTimeslots(allSelectedTimeIntervals: List<TimeSlotInterval>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)
            questionnaire = questionnaire.copy(timeIntervals = allSelectedTimeIntervals)
            _step.emit(stepContactInfo.copy(user.healthDataConsentOn, user.phoneNumber))
            eventTracker.logEvent(Event.SessionBookingTimeSlotsExpertChangeCompleted)
        }
    }

    override fun saveTimeslots() {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)

            // Flattens the per-day selections held in selectedTimeIntervals into one list. For
            // example, two days with two and one intervals give three intervals.
            questionnaire =
                questionnaire.copy(
                    timeIntervals = selectedTimeIntervals.value.flatMap { timeIntervalsForDay -> timeIntervalsForDay.timeSlotIntervals },
                )

            _step.emit(stepContactInfo.copy(user.healthDataConsentOn, user.phoneNumber))
            eventTracker.logEvent(Event.SessionBookingTimeSlotsExpertChangeCompleted)
        }
    }

    override fun saveContactInfo(
        phoneNumber: String,
        additionalInfo: String,
    ) {
        // Unlike most steps, this one does network work, so it shows loading and handles errors
        // inside its own coroutine.
        viewModelScope.launch {
            _isLoading.emit(true)

            try {
                addStepToHistory(_step.value)

                questionnaire =
                    questionnaire.copy(
                        phoneNumber = phoneNumber,
                        additionalTimeSelectionComment = additionalInfo,
                        healthDataConsentOn = Platform().getISOStringDateForNow(),
                        showMatches = true,
                    )

                // The gender and birthday answers are written back to the user profile only when
                // they are non-empty. Steps that were skipped leave them unsaved here.
                questionnaire.gender.takeIf { it.isNotEmpty() }?.let { genderString ->
                    authenticationUseCase.saveUserIdentity(
                        genderString,
                    )
                }

                questionnaire.birthDate.takeIf { it.isNotEmpty() }?.let { dateString ->
                    authenticationUseCase.saveBirthday(
                        dateString,
                    )
                }

                val matchedExperts = sessionsUseCase.saveQuestionnaire(questionnaire)
                // With fewer than two matches the session is requested without a picked expert
                if (matchedExperts.size < 2) {
                    // That call starts its own coroutine, which sets the loading state and the
                    // final step itself. This coroutine does not wait for it and clears loading
                    // straight away at the end of this block.
                    requestSessionWithoutPickedExpert("")
                } else {
                    // Each suggested expert is logged as its own event after the list is shown.
                    _step.emit(stepMatchedExperts.copy(matchedExperts = matchedExperts))
                    matchedExperts.forEach {
                        eventTracker.logEvent(Event.SessionBookingSuggestedExperts(it))
                    }
                }

                _isLoading.emit(false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (e is NoInternetConnectionException) {
                    showErrorShort(2)
                } else {
                    showErrorShort(1)
                    logger.error("Error on saving questionnaire", e)
                }
            }
        }
    }

    override fun onOpenExpertProfile(expert: Expert) {
        // Only tracks that a profile was opened, with the source string; the step does not change.
        launchSilent(Dispatchers.Main, job = Job()) { eventTracker.logEvent(Event.SessionBookingOpenExpertProfile(expert, "expertsuggestion")) }
    }

    override fun pickExpert(expert: Expert) {
        viewModelScope.launch {
            _isLoading.emit(true)

            try {
                // If the current step is not MatchedExperts, the list is empty and the logged
                // index below is -1.
                val currentStep = _step.value as? SessionBookingStep.MatchedExperts
                val matchedExperts = currentStep?.matchedExperts ?: listOf()
                addStepToHistory(_step.value)
                // The selected expert stored here is what bookNewSession later requires.
                newSession = newSession.copy(
                    timeSlotsComments = questionnaire.additionalTimeSelectionComment,
                    timeIntervals = questionnaire.timeIntervals,
                    selectedExpert = expert
                )

                // Groups the intervals by the start of their day and sorts by day. For example,
                // intervals at Monday 9:00, Tuesday 10:00 and Monday 14:00 become two days: Monday
                // with two intervals, then Tuesday with one.
                val nextStep = stepSummary.copy(
                    selectedExpert = expert,
                    selectedDaysAndTimeIntervals = questionnaire.timeIntervals
                        .groupBy {
                            Platform().getStartOfDayForDate(it.startTime)
                        }
                        .map {
                            SelectionDay(
                                dayDate = it.key,
                                timeSlotIntervals = it.value
                            )
                        }
                        .sortedBy { it.dayDate }
                        .toList()
                )
                _step.emit(nextStep)

                // The position of the picked expert among the suggestions, found by matching id,
                // is sent with the tracking event.
                val index = matchedExperts.indexOfFirst { it.id == expert.id }
                eventTracker.logEvent(Event.SessionBookingSelectedExperts(expert, index))
                _isLoading.emit(false)
            } catch (e: Exception) {
                if (e is NoInternetConnectionException) {
                    showErrorShort(2)
                } else {
                    showErrorShort(1)
                    logger.error("Error on saving questionnaire", e)
                }
            }
        }
    }

    override fun noGoodMatch() {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)

            // Copies the time data into newSession and shows the no-match step without contacting
            // the server. The request itself is sent later through
            // requestSessionWithoutPickedExpert.
            newSession =
                newSession.copy(
                    timeSlotsComments = questionnaire.additionalTimeSelectionComment,
                    timeIntervals = questionnaire.timeIntervals,
                )

            _step.emit(stepNoGoodMatch)
            eventTracker.logEvent(Event.SessionBookingNoMatchClicked)
        }
    }

    override fun requestSessionWithoutPickedExpert(details: String) {
        viewModelScope.launch {
            _isLoading.emit(true)

            try {
                newSession =
                    newSession.copy(
                        timeSlotsComments = questionnaire.additionalTimeSelectionComment,
                        timeIntervals = questionnaire.timeIntervals,
                    )

                // The request combines the time data from newSession, the phone number from the
                // questionnaire and the caller's details. From saveContactInfo, details is an
                // empty string.
                val newRequest =
                    SessionNoMatch(
                        timeIntervals = newSession.timeIntervals,
                        phoneNumber = questionnaire.phoneNumber,
                        additionalTimeSelectionComment = newSession.timeSlotsComments,
                        specialDetails = details
                    )
                sessionsUseCase.requestNoMatchedExpertSession(newRequest)

                // The final step is told to show the notification permission popup only when
                // notifications are currently disabled.
                val notificationsDisabled = !notificationUtils.areNotificationsEnabled()
                _step.emit(stepFinal.copy(showNotificationPermissionPopup = notificationsDisabled))
                eventTracker.logEvent(Event.SessionBookingSessionWithoutExpertPickedCompleted)
                _isLoading.emit(false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (e is NoInternetConnectionException) {
                    showErrorShort(2)
                } else {
                    showErrorShort(1)
                    logger.error("Error on requesting session without expert", e)
                }
            }
        }
    }

    override fun bookNewSession() {
        viewModelScope.launch {
            _isLoading.emit(true)
            try {
                // Fails unless pickExpert has stored an expert. The IllegalStateException is
                // caught below, shown as a general error and logged.
                val selectedExpert = newSession.selectedExpert ?: throw IllegalStateException("Selected expert is missing.")
                addStepToHistory(_step.value)

                // The step is emitted only after this request returns, so a failed request leaves
                // the user on the summary step.
                sessionsUseCase.requestFirstSession(newSession)

                val areNotificationsEnabled = notificationUtils.areNotificationsEnabled()
                // The final step carries the booked expert in addition to the popup flag.
                _step.emit(stepFinal.copy(showNotificationPermissionPopup = !areNotificationsEnabled, selectedExpert = selectedExpert))
                eventTracker.logEvent(Event.SessionRequestCompleted)
                _isLoading.emit(false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (e is NoInternetConnectionException) {
                    showErrorShort(2)
                } else {
                    showErrorShort(1)
                    logger.error("Error on requesting new session", e)
                }
            }
        }
    }

    override fun finishSessionBooking() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Clears the navigation history before emitting Done, so no earlier step is kept once
            // the flow ends.
            clearHistory()
            _step.emit(stepDone)
        }
    }

    override fun cancelSessionBooking() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Ends the flow the same way as finishSessionBooking, but also logs that it was
            // closed.
            clearHistory()
            _step.emit(stepDone)
            eventTracker.logEvent(Event.SessionBookingFlowClosed)
        }
    }

    /**
     * These callbacks belong to other booking flows and do nothing in the expert-change flow.
     */
    override fun startSessionBooking() {}

    override fun rejectSession() {}

    override fun selectFinalTimeSlot(selectedTimeSlot: String) {}

    companion object {
        /**
         * The total that initFirstStep publishes to _totalSteps.
         */
        const val NUMBER_OF_STEPS = 26
        private const val TAG = "ExpertChangeSessionBookingViewModel"
    }
}
