/*
 * Runs the first-time session booking flow as a chain of steps. Each save method records the
 * current step in history, copies the user's answer into the immutable questionnaire, emits the
 * next pre-built SessionBookingStep to _step and logs an analytics event. The init coroutine loads
 * the current user first, and later branches read that user to decide whether to ask for identity
 * or birthday and to prefill contact info. After contact info, the questionnaire goes to the
 * server, which returns matching experts. From there the flow lists the experts, builds newSession
 * for a summary and booking, or requests a session with no picked expert.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import org.kodein.di.instance

/**
 * Uses the _step, _isLoading and _totalSteps flows, the step history, selectedTimeIntervals and
 * showErrorShort from SessionBookingViewModel. It supplies the first-time versions of its booking
 * hooks.
 */
class FirstTimeSessionBookingViewModel() : SessionBookingViewModel() {

    private var observer: ((SessionBookingStep) -> Unit)? = null
    private var timeIntervalsObserver: ((List<SelectionDay>) -> Unit)? = null


    // DI

    // uses the global container, as the viewmodel is not constructed by the DI
    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val sessionsUseCase: SessionsUseCase by GlobalInjector.container.di.instance()
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()


    // Internal

    private lateinit var user: User
    /**
     * Starts blank and gathers the answers across steps; each save replaces it with a copy, so
     * earlier answers carry forward into later copies.
     */
    private var questionnaire: Questionnaire = Questionnaire.createBlank()
    /**
     * Filled by pickExpert, noGoodMatch and requestSessionWithoutPickedExpert; bookNewSession
     * needs the selectedExpert that only pickExpert sets.
     */
    private var newSession: SessionNew = SessionNew.createBlank()


    // Steps

    // Pre-constructed steps, copied with the current data when navigating
    private val stepInfo: SessionBookingStep.Info = SessionBookingStep.Info
    private val stepLanguage: SessionBookingStep.Language = SessionBookingStep.Language
    private val stepIdentity: SessionBookingStep.Identity = SessionBookingStep.Identity(null)
    private val stepBirthday: SessionBookingStep.Birthday = SessionBookingStep.Birthday()
    private val stepSessionFocus: SessionBookingStep.SessionFocus = SessionBookingStep.SessionFocus
    private val stepSessionSubFocus: SessionBookingStep.SessionSubFocus = SessionBookingStep.SessionSubFocus(emptyList())
    /**
     * Starts at the MentalHealth question with no option chosen, so every entry into the severity
     * block begins with that question.
     */
    private val stepSeverityScore: SessionBookingStep.SeverityScore = SessionBookingStep.SeverityScore(SeverityScoreQuestion.MentalHealth, null)
    private val stepTherapyBackground: SessionBookingStep.TherapyBackground = SessionBookingStep.TherapyBackground
    private val stepAdditionalCriteria: SessionBookingStep.AdditionalCriteria = SessionBookingStep.AdditionalCriteria
    private val stepSessionGoal: SessionBookingStep.SessionGoal = SessionBookingStep.SessionGoal
    private val stepTimeSlots: SessionBookingStep.TimeSlots = SessionBookingStep.TimeSlots(emptyList())
    private val stepContactInfo: SessionBookingStep.ContactInfo = SessionBookingStep.ContactInfo("", "")
    private val stepMatchedExperts: SessionBookingStep.MatchedExperts = SessionBookingStep.MatchedExperts(emptyList())
    private val stepNoGoodMatch: SessionBookingStep.NoGoodMatch = SessionBookingStep.NoGoodMatch
    /**
     * Placeholder with an empty expert and no days; pickExpert copies in the picked expert and
     * grouped days and keeps the third flag as true.
     */
    private val stepSummary: SessionBookingStep.Summary = SessionBookingStep.Summary(Expert.empty(), emptyList(), true)
    /**
     * Keeps the FirstTime type; the copies change only the expert and the popup flag, so the path
     * with no picked expert emits it with Expert.empty().
     */
    private val stepFinal: SessionBookingStep.Final = SessionBookingStep.Final(Expert.empty(), SessionBookingStep.Final.Type.FirstTime, false)
    private val stepDone: SessionBookingStep.Done = SessionBookingStep.Done


    // Constants

    companion object {
        /**
         * Emitted once into _totalSteps, and only after the user has loaded.
         */
        const val NUMBER_OF_STEPS = 25
    }

    override fun rejectSession() {
        // does not apply to this flow
    }


    // Lifecycle

    init {
        initialiseFirstStep()
    }

    /**
     * onStart turns on loading, onEach starts a server refresh for every emission, null ones
     * included, and first() after filterNotNull suspends until a non-null user arrives. This
     * assigns the lateinit user before the Info step appears, and the later save methods rely on
     * that. If either catch runs, no step and no total are emitted, and only the error is shown.
     */
    private fun initialiseFirstStep() {
        viewModelScope.launch {
            try {
                user = authenticationUseCase.getCurrentUser()
                    .onStart { _isLoading.emit(true) } // show loading indicator, as reloading the current user can take a few seconds
                    .onEach { refreshCurrentUser() }  // reload the user from the server
                    .filterNotNull()
                    .first()

                _isLoading.emit(false)
                _totalSteps.emit(NUMBER_OF_STEPS)

                _step.emit(stepInfo)
                eventTracker.logEvent(Event.SessionFirstClicked)
            } catch (e: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (e: Throwable) {
                showErrorShort(1)
                logger.error("Error loading user and initialising first step of expert change", e)
            }
        }
    }

    /**
     * Catches its own failures so an error in the refresh does not cancel the surrounding flow
     * collection in initialiseFirstStep.
     */
    private suspend fun refreshCurrentUser() {
        try {
            authenticationUseCase.refreshCurrentUser()
        } catch (e: NoInternetConnectionException) {
            showErrorShort(2)
        } catch (e: Throwable) {
            showErrorShort(1)
            logger.error("Error reloading user and initialising first step of expert change", e)
        }
    }


    // Navigation

    override fun startSessionBooking() {
        // Moves from the Info step to Language; the Info step goes into history first, so it is
        // the entry before Language.
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)
            _step.emit(stepLanguage)
            eventTracker.logEvent(Event.SessionBookingInfoCompleted)
        }
    }

    override fun saveLanguage(language: Language) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // isNullOrBlank treats null, "" and spaces as missing. For example, gender "female"
            // with a blank date of birth goes to stepBirthday, and a user with both filled skips
            // straight to stepSessionFocus.
            val nextStep = if (user.gender.isNullOrBlank()) stepIdentity else if (user.dateOfBirth.isNullOrBlank()) stepBirthday else stepSessionFocus

            addStepToHistory(_step.value)
            questionnaire = questionnaire.copy(sessionLanguage = language.value)
            _step.emit(nextStep)
            eventTracker.logEvent(Event.SessionBookingLanguageCompleted)
        }
    }

    override fun saveGender(gender: Gender?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Chooses the same way as saveLanguage, but starts from the birthday check because
            // identity has just been answered.
            val nextStep = if (user.dateOfBirth.isNullOrBlank()) stepBirthday else stepSessionFocus

            addStepToHistory(_step.value)
            // A null gender is stored as "", and saveContactInfo then skips saving the identity.
            questionnaire = questionnaire.copy(gender = gender?.value ?: "")
            _step.emit(nextStep)
            eventTracker.logEvent(Event.SessionBookingGenderCompleted)
        }
    }

    override fun saveBirthday(dateString: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)
            // Stored exactly as given; saveContactInfo sends it to the account only when it is
            // non-empty.
            questionnaire = questionnaire.copy(birthDate = dateString)
            _step.emit(stepSessionFocus)
            eventTracker.logEvent(Event.SessionBookingBirthdayCompleted)
        }
    }

    override fun saveSessionFocuses(sessionFocuses: List<SessionFocus>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)
            // Focus values are stored in the order received; unlike the other save methods, this
            // one logs no event.
            questionnaire = questionnaire.copy(sessionFocuses = sessionFocuses.map { it.value })

            // focuses with sub-focus options get an extra step, all others go straight to the severity questions
            val subFocuses = SessionSubFocus.getListFromSessionFocus(sessionFocuses)
            // If none of the chosen focuses has sub-focus options, the list is empty and the flow
            // jumps to the first severity question; otherwise the SubFocus step is copied with
            // that list.
            _step.emit(if (subFocuses.isEmpty()) stepSeverityScore else stepSessionSubFocus.copy(subFocuses))
        }
    }

    override fun saveSessionSubFocus(sessionSubFocus: SessionSubFocus?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)

            // get values of sub-focus options and save to questionnaire
            val stressFocus = (sessionSubFocus as? SessionSubFocus.Stress)?.value ?: ""
            val workFocus = (sessionSubFocus as? SessionSubFocus.Work)?.value ?: ""
            val workAndStressFocus = (sessionSubFocus as? SessionSubFocus.WorkAndStress)?.value ?: ""
            questionnaire = questionnaire.copy(subFocusSelectionStress = stressFocus, subFocusWorkSelection = workFocus, subFocusStressWorkSelection = workAndStressFocus)

            _step.emit(stepSeverityScore)

            // A null sub-focus matches no branch here, so nothing is logged for it.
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
            // The severity steps can only be answered while _step holds a SeverityScore; otherwise
            // error() throws IllegalStateException before anything is recorded.
            val step = _step.value as? SessionBookingStep.SeverityScore ?: error("Required value was null.")

            // The history entry stores the answered copy, so it carries the chosen option rather
            // than the option the step was shown with.
            addStepToHistory(step.copy(selectedOption = selectedOption))

            // Each question writes its own rating field; any other question value falls into else
            // and leaves the questionnaire unchanged.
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
                else -> {}
            }

            // The questions form a list linked by next. Each answer emits the template step copied
            // with the following question and no selected option, and the question whose next is
            // null leads on to TherapyBackground.
            question.next?.let {
                _step.emit(stepSeverityScore.copy(it))
            } ?: run {
                _step.emit(stepTherapyBackground)
            }

            eventTracker.logEvent(Event.SessionBookingSeverityQuestionCompleted(question))
        }
    }

    override fun saveTherapyBackground(hasExperience: Boolean?, yesText: String?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)
            // Maps the three states to stored strings, so "not answered" stays separate from "no";
            // a null yesText is stored as "".
            val hadTherapy = when (hasExperience) {
                true -> "yes"
                false -> "no"
                null -> "no_indication"
            }
            questionnaire = questionnaire.copy(therapyBackgroundSelection = hadTherapy, therapyBackgroundComment = yesText ?: "")
            _step.emit(stepAdditionalCriteria)
            eventTracker.logEvent(Event.SessionBookingTherapyBackground)
        }
    }

    override fun saveAdditionalCriteria(criteriaValues: List<String>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)
            questionnaire = questionnaire.copy(additionalCriteria = criteriaValues)
            _step.emit(stepSessionGoal)

            // An empty list counts as skipped, so clearing every criterion logs the skip event
            // instead of the completion event.
            val event = if (criteriaValues.isEmpty()) Event.SessionBookingAdditionalCriteriaSkipped else Event.SessionBookingAdditionalCriteria
            eventTracker.logEvent(event)
        }
    }

    override fun saveSessionGoal(goal: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)
            questionnaire = questionnaire.copy(goal = goal)
            // The calendar is rebuilt from getNext2Weeks each time this step is entered, so it
            // always starts from the current day.
            _step.emit(stepTimeSlots.copy(selectionCalendar = SelectionDay.getNext2Weeks()))
            eventTracker.logEvent(Event.SessionBookingGoalCompleted)
        }
    }

    override fun saveTimeslots(allSelectedTimeIntervals: List<TimeSlotInterval>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)
            questionnaire = questionnaire.copy(timeIntervals = allSelectedTimeIntervals)
            // Prefills the contact step from the loaded user's consent value and phone number; the
            // first argument is positional, so its place in copy matters.
            _step.emit(stepContactInfo.copy(user.healthDataConsentOn, phoneNumber = user.phoneNumber))
            eventTracker.logEvent(Event.SessionBookingTimeSlotsCompleted)
        }
    }

    /**
     * Builds the list from the shared selectedTimeIntervals instead of a parameter, joining each
     * day's intervals in day order. For example, days holding 2 and 3 intervals give a 5-element
     * list.
     */
    override fun saveTimeslots() {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)
            val allSelectedTimeIntervals = selectedTimeIntervals.value.fold(listOf<TimeSlotInterval>()) { acc, day ->
                acc + day.timeSlotIntervals
            }
            questionnaire = questionnaire.copy(timeIntervals = allSelectedTimeIntervals)
            _step.emit(stepContactInfo.copy(user.healthDataConsentOn, phoneNumber = user.phoneNumber))
            eventTracker.logEvent(Event.SessionBookingTimeSlotsCompleted)
        }
    }

    override fun saveContactInfo(phoneNumber: String, additionalInfo: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Loading stays on across the account writes and the questionnaire upload below.
            _isLoading.emit(true)
            try {
                addStepToHistory(_step.value)

                // Add phoneNumber and additionalInfo to questionnaire
                questionnaire = questionnaire.copy(phoneNumber = phoneNumber, additionalTimeSelectionComment = additionalInfo, healthDataConsentOn = Platform().getISOStringDateForNow(), showMatches = true)

                // save user gender if selected
                if (questionnaire.gender.isNotEmpty()) {
                    authenticationUseCase.saveUserIdentity(questionnaire.gender)
                }

                // save user dob if selected
                if (questionnaire.birthDate.isNotEmpty()) {
                    authenticationUseCase.saveBirthday(questionnaire.birthDate)
                }

                // saves the questionnaire and returns the matching experts
                val matches = sessionsUseCase.saveQuestionnaire(questionnaire)

                // If there are less than 2 matching experts, skip the matching experts page and go straight to final page
                if (matches.size < 2) {
                    // Runs in its own launchSilent block, which handles its own loading flag and
                    // errors.
                    requestSessionWithoutPickedExpert("") // no additional details in this case
                } else {
                    _step.emit(stepMatchedExperts.copy(matches))

                    matches.forEach {
                        eventTracker.logEvent(Event.SessionBookingSuggestedExperts(it))
                    }
                }

                _isLoading.emit(false)
            } catch (e: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (e: Throwable) {
                showErrorShort(1)
                logger.error("Error on saving questionnaire", e)
            }
        }
    }

    override fun onOpenExpertProfile(expert: Expert) {
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.SessionBookingOpenExpertProfile(expert, "expertsuggestion"))
        }
    }

    override fun pickExpert(expert: Expert) {
        launchSilent(Dispatchers.Main, job = Job()) {
            _isLoading.emit(true)
            try {
                // list of experts previously shown on the MatchedExperts listing
                val previousExperts = (_step.value as? SessionBookingStep.MatchedExperts)?.matchedExperts ?: emptyList()

                addStepToHistory(_step.value)

                // The session request takes its time intervals and comment from the questionnaire,
                // together with the picked expert.
                newSession = newSession.copy(timeSlotsComments = questionnaire.additionalTimeSelectionComment, timeIntervals = questionnaire.timeIntervals, selectedExpert = expert)

                // Groups the intervals by the start of day of each startTime and sorts the days by
                // date. For example, intervals at day B 09:00, day A 14:00 and day B 16:00 become
                // [A: 14:00] and [B: 09:00, 16:00].
                val selectionDays: List<SelectionDay> = questionnaire.timeIntervals.groupBy {
                    Platform().getStartOfDayForDate(it.startTime)
                }.map { (date, intervals) ->
                    SelectionDay(dayDate = date, timeSlotIntervals = intervals)
                }.sortedBy { day -> day.dayDate }.toList()

                _step.emit(stepSummary.copy(expert, selectionDays))

                // detect position of picked expert on the MatchedExperts listing
                val position = previousExperts.indexOfFirst { it.id == expert.id }

                eventTracker.logEvent(Event.SessionBookingSelectedExperts(expert, position))
                _isLoading.emit(false)
            } catch (e: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (e: Throwable) {
                showErrorShort(1)
                logger.error("Error on saving questionnaire", e)
            }
        }
    }

    override fun noGoodMatch() {
        launchSilent(Dispatchers.Main, job = Job()) {
            addStepToHistory(_step.value)

            // Copies the time data but leaves selectedExpert as it was, so an expert picked
            // earlier in this view model stays set.
            newSession = newSession.copy(timeSlotsComments = questionnaire.additionalTimeSelectionComment, timeIntervals = questionnaire.timeIntervals)

            _step.emit(stepNoGoodMatch)
            eventTracker.logEvent(Event.SessionBookingNoMatchClicked)
        }
    }

    override fun saveExpertChangeReason(selectedExpertChangeReasons: List<SessionExpertChangeReason>) {
        // does not apply to this flow
    }

    override fun requestSessionWithoutPickedExpert(details: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            _isLoading.emit(true)
            try {
                newSession = newSession.copy(timeSlotsComments = questionnaire.additionalTimeSelectionComment, timeIntervals = questionnaire.timeIntervals)

                // Builds the no-match request from the questionnaire's phone number, the time data
                // just copied into newSession and the caller's details.
                val sessionRejection = SessionNoMatch(
                    timeIntervals = newSession.timeIntervals,
                    phoneNumber = questionnaire.phoneNumber,
                    additionalTimeSelectionComment = newSession.timeSlotsComments,
                    specialDetails = details
                )
                sessionsUseCase.requestNoMatchedExpertSession(sessionRejection)

                // check if notifications are enabled to show notification settings message to user
                val notificationsAreEnabled = notificationUtils.areNotificationsEnabled()
                // Uses the template Final step with the empty expert; the popup is requested only
                // when notifications are off.
                _step.emit(stepFinal.copy(showNotificationPermissionPopup = !notificationsAreEnabled))
                eventTracker.logEvent(Event.SessionBookingSessionWithoutExpertPickedCompleted)

                _isLoading.emit(false)
            } catch (e: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (e: Throwable) {
                showErrorShort(1)
                logger.error("Error on requesting session without expert", e)
            }
        }
    }

    override fun selectFinalTimeSlot(selectedTimeSlot: String) {
        // does not apply to this flow
    }

    override fun bookNewSession() {
        launchSilent(Dispatchers.Main, job = Job()) {
            _isLoading.emit(true)
            try {
                // A missing expert throws an Error, which the Throwable branch catches, so error 1
                // is shown, the failure is logged and nothing is sent.
                val selectedExpert = newSession.selectedExpert ?: throw Error("Selected expert is missing.")
                addStepToHistory(_step.value)
                // The history entry is added before the request, so a failed request still leaves
                // the summary step in history.
                sessionsUseCase.requestFirstSession(newSession)
                // check if notifications are enabled to show notification settings message to user
                val notificationsAreEnabled = notificationUtils.areNotificationsEnabled()
                _step.emit(stepFinal.copy(selectedExpert = selectedExpert, showNotificationPermissionPopup = !notificationsAreEnabled))
                eventTracker.logEvent(Event.SessionRequestCompleted)
                _isLoading.emit(false)
            } catch (e: NoInternetConnectionException) {
                showErrorShort(2)
            } catch (e: Throwable) {
                showErrorShort(1)
                logger.error("Error on requesting new session", e)
            }
        }
    }

    override fun finishSessionBooking() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Both exit paths clear the history before emitting Done; only cancelSessionBooking
            // logs a closing event.
            clearHistory()
            _step.emit(stepDone)
        }
    }

    override fun cancelSessionBooking() {
        launchSilent(Dispatchers.Main, job = Job()) {
            clearHistory()
            _step.emit(stepDone)
            eventTracker.logEvent(Event.SessionBookingFlowClosed)
        }
    }
}
