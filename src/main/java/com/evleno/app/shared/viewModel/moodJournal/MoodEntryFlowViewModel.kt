/*
 * Runs a multi-step flow for creating or reviewing one mood journal entry: mood emoji, emotions,
 * areas of life, free-text details, then a summary. The entry lives in one state flow, and each
 * selection handler replaces it with a modified copy. Details text is edited in a separate buffer
 * and copied into the entry when saving, inserting a prompt question or calling saveDetails. AI
 * prompt fetching and question selection are delegated to MoodJournalPromptsViewModel, which
 * receives this view model. One-shot screen commands go out through two shared flows, and failures
 * set an error code: 2 for no internet, 1 for anything else.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.DailySelfCareUseCase
import com.evleno.app.shared.usecase.MoodUseCase
import com.evleno.app.shared.usecase.PreferencesUseCase
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.features.FeatureABTest
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.utils.logging.amplify.eventsources.MoodJournalAIOptInSource
import com.evleno.app.shared.viewModel.ParentViewModel
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood
import com.evleno.app.shared.viewModel.data.mood.prompts.PromptQuestion
import com.evleno.app.shared.viewModel.home.emitSubsequent

import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cMutableStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.WhileSubscribed

import org.kodein.di.instance

/**
 * An initialMoodEntry with a non-blank createdOn is treated as already saved and opens on the
 * summary. Otherwise skipMoodSelection chooses between starting on the emotions step and starting
 * on the emoji step.
 */
class MoodEntryFlowViewModel(
    initialMoodEntry: MoodEntry,
    skipMoodSelection: Boolean = false,
) : ParentViewModel() {

    /**
     * Unknown is held only until the coroutine launched from init emits the first real step.
     * onBackPressed treats Unknown like Emoji and Summary and closes the flow.
     */
    enum class Step {
        Unknown,
        Emoji,
        Emotions,
        Areas,
        Details,
        Summary,
    }

    /**
     * One-shot commands for the hosting screen, emitted through _actions.
     */
    sealed interface Action {
        data object Close : Action
        data object ShowSavePopUp : Action
        data object ShowDeletePopUp : Action
        data object ShowPromptQuestions : Action
        data object OpenMoodJournalBenefits : Action
    }

    /**
     * Commands aimed only at the details page, kept apart from Action so that page can collect
     * them on its own.
     */
    sealed interface DetailsPageAction {
        data class OpenKeyboard(val focusCursorAtBottom: Boolean = false) : DetailsPageAction
        data object ShowOptInToAIPromptsPopUp : DetailsPageAction
    }

    private val moodUseCase: MoodUseCase by GlobalInjector.container.di.instance()
    private val dailySelfCareUseCase: DailySelfCareUseCase by GlobalInjector.container.di.instance()
    private val preferencesUseCase: PreferencesUseCase by GlobalInjector.container.di.instance()
    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val featureABTest: FeatureABTest by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Has no replay, and shareIn collects it only while actions has a subscriber, so an action
     * emitted with no one collecting is dropped.
     */
    private val _actions = MutableSharedFlow<Action>()
    val actions: CFlow<Action> =
        _actions.shareIn(viewModelScope, SharingStarted.WhileSubscribed(replayExpiration = 1.seconds)).cFlow()

    private val _detailsPageActions = MutableSharedFlow<DetailsPageAction>()
    val detailsPageActions: CFlow<DetailsPageAction> =
        _detailsPageActions.shareIn(viewModelScope, SharingStarted.WhileSubscribed(replayExpiration = 1.seconds)).cFlow()

    private val _isLoading = MutableStateFlow(false)
    val showLoading: CStateFlow<Boolean> = _isLoading.cStateFlow()

    /**
     * Holds 0 when there is no error. Failures set 1 (general) or 2 (no internet connection), each
     * passed to emitSubsequent together with 0.
     */
    internal val _errorCode = MutableStateFlow(0)

    private val _selectedMood = MutableStateFlow(initialMoodEntry)
    val selectedMood: CStateFlow<MoodEntry> = _selectedMood.cStateFlow()

    // Edited details text, copied into the selected entry when saving
    val moodEntryDetails = MutableStateFlow(initialMoodEntry.details).cMutableStateFlow()

    /**
     * Set to true the first time Inspire me is clicked and never reset. It is sent with the entry
     * in createMoodEntry.
     */
    private var askedAI = false

    private val _step = MutableStateFlow(Step.Unknown)
    val step: CStateFlow<Step> = _step.cStateFlow()

    /**
     * Chosen once at construction from the current hour. For example, hour 17 gives the daytime
     * question and hour 18 gives the evening one.
     */
    val moodJournalQuestion: String = Platform().let { platform ->
        if (platform.getHourOfNow() < 18) {
            platform.getString(SharedRes.strings.home_self_care_card_mood_journal_question)
        } else {
            platform.getString(SharedRes.strings.home_self_care_card_mood_journal_question_evening)
        }
    }
    /**
     * Set to true after every onBackPressed and cleared at the start of moveNext, so it tells
     * whether the latest step change was backwards.
     */
    private val _isBackButtonPressed = MutableStateFlow(false)
    val isBackButtonPressed = _isBackButtonPressed.cStateFlow()

    // ------------------ ai prompts ------------------
    private val _user = authenticationUseCase.getCurrentUser().distinctUntilChanged()
    /**
     * Null users are skipped, and a missing aIPromptsOptedIn flag counts as false. The value stays
     * false until the first non-null user arrives.
     */
    val aiOptedIn = _user.filterNotNull().map { user -> user.aIPromptsOptedIn ?: false }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()
    /**
     * The user value is ignored; it only holds back the first emission until someone is signed in.
     * After that the tooltip shows while Inspire me has not been clicked.
     */
    val showMoodJournalAITooltip = combine(
        _user.filterNotNull(),
        preferencesUseCase.getInspireMeClickedFlow(),
    ) { _, inspireMeClicked -> !inspireMeClicked }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()

    /**
     * Owns prompt fetching, question selection and opt-in state. It is constructed with this view
     * model.
     */
    private val promptsVM = MoodJournalPromptsViewModel(this, GlobalInjector.container.di)
    /**
     * Read once at construction. When true, Inspire me writes the next question straight into the
     * details; when false, it shows the question list instead.
     */
    private val shouldShowDirectQuestions = featureABTest.showMoodJournalDirectQuestions()
    val suggestedQuestions = promptsVM.suggestedQuestions
    val promptsState: CStateFlow<MoodJournalPromptsViewModel.PromptsState> = promptsVM.promptsState
    val inspireMeEnabled: CStateFlow<Boolean> = promptsVM.inspireMeEnabled

    /**
     * Starts as Uninitialised and is derived from promptsState through emitIfDirectQuestions,
     * using the direct-questions flag.
     */
    val directPromptsState =
        promptsVM.promptsState.emitIfDirectQuestions(shouldShowDirectQuestions, MoodJournalPromptsViewModel.PromptsState.Uninitialised)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), MoodJournalPromptsViewModel.PromptsState.Uninitialised)
            .cStateFlow()

    /**
     * Merges this view model's error code with the prompts one, so the latest value from either
     * source wins. It starts at 0.
     */
    val errorCode: CStateFlow<Int> = merge(_errorCode, promptsVM.promptsErrorCode)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), 0).cStateFlow()

    /**
     * An already saved entry wins over skipMoodSelection. For example, a non-blank createdOn with
     * skipMoodSelection = true still opens the summary.
     */
    init {
        if (initialMoodEntry.createdOn.isNotBlank()) {
            showSummaryStep(existentNote = true)
        } else if (skipMoodSelection) {
            showEmotionStep()
        } else {
            showEmojiStep()
        }
    }

    fun setBackButtonPressed(boolean: Boolean) {
        _isBackButtonPressed.value = boolean
    }

    /**
     * Returns the Job so the caller can wait for the retried fetch.
     */
    fun tryRequestPromptDataAgain(moodEntry: MoodEntry): Job = viewModelScope.launch {
        promptsVM.fetchPromptData(moodEntry)
    }

    fun questionsClosed() {
        promptsVM.questionsClosed()
    }

    fun aIOptInClicked() {
        aIOptInOrOut(userOptIn = true)
    }

    fun aIOptOutClicked() {
        aIOptInOrOut(userOptIn = false)
    }

    /**
     * Shows loading while the opt-in choice is stored and prompts are refetched, and logs the
     * choice with the PopUp source. After waiting 300 ms it re-runs onInspireMeClicked with the
     * current entry, so the request that opened the popup continues.
     */
    private fun aIOptInOrOut(userOptIn: Boolean) {
        viewModelScope.launch {
            _isLoading.emit(true)
            val fetchPromptDataJob = promptsVM.updateAIOptInAndFetchPromptData(userOptIn)
            eventTracker.logEvent(
                if (userOptIn) Event.MoodJournalOptInAccepted(MoodJournalAIOptInSource.PopUp)
                else Event.MoodJournalOptInCancelled(MoodJournalAIOptInSource.PopUp)
            )

            // Joined before loading is cleared, so the spinner covers the whole fetch and not only
            // the opt-in update.
            fetchPromptDataJob.join()

            _isLoading.emit(false)
            delay(300)
            onInspireMeClicked(_selectedMood.value)
        }
    }

    // ------------------ navigation ------------------
    fun moveNext() {
        _isBackButtonPressed.value = false
        // Details moves on by saving, and the summary step follows only if the save succeeds.
        // Summary and Unknown ignore the call.
        when (_step.value) {
            Step.Emoji -> showEmotionStep()
            Step.Emotions -> showAreasStep()
            Step.Areas -> showDetailsStep()
            Step.Details -> saveMoodEntry()
            else -> {}
        }
    }

    fun onBackPressed() {
        // Emoji, Summary and Unknown have no earlier step, so back closes the flow without saving.
        when (_step.value) {
            Step.Emotions -> showEmojiStep()
            Step.Areas -> showEmotionStep()
            Step.Details -> showAreasStep()
            else -> onDismissAndExit()
        }

        _isBackButtonPressed.value = true
    }

    // ------------------ step configuration ------------------
    private fun showEmojiStep() {
        // The show*Step functions switch step inside a launched coroutine, then log an event
        // carrying the selections made so far.
        viewModelScope.launch {
            _step.emit(Step.Emoji)
            eventTracker.logEvent(Event.MoodSelectorOpened)
        }
    }

    /**
     * Public, because the flow can also start here when mood selection is skipped.
     */
    fun showEmotionStep() {
        viewModelScope.launch {
            _step.emit(Step.Emotions)
            eventTracker.logEvent(Event.EmotionsSelectorOpened(_selectedMood.value.mood.key))
        }
    }

    private fun showAreasStep() {
        viewModelScope.launch {
            _step.emit(Step.Areas)
            eventTracker.logEvent(
                Event.AreasOfLifeSelectorOpened(
                    _selectedMood.value.mood.key,
                    _selectedMood.value.emotions.map { it.key },
                )
            )
        }
    }

    private fun showDetailsStep() {
        viewModelScope.launch {
            _step.emit(Step.Details)
            eventTracker.logEvent(
                Event.MoodDetailsOpened(
                    _selectedMood.value.mood.key,
                    _selectedMood.value.emotions.map { it.key },
                    _selectedMood.value.areas.map { it.key },
                )
            )
        }
    }

    /**
     * isCompleteFlow is false only when called from the save popup. In that case a successful save
     * closes the flow instead of showing the summary, and the event is logged with fromPopUp =
     * true.
     */
    private fun saveMoodEntry(isCompleteFlow: Boolean = true) {
        viewModelScope.launch {
            try {
                _isLoading.emit(true)

                // The details buffer has to be copied into the entry first, because
                // createMoodEntry receives only the entry.
                _selectedMood.value = _selectedMood.value.copy(details = moodEntryDetails.value)

                val moodEntry = moodUseCase.createMoodEntry(_selectedMood.value, askedAI, promptsVM.promptV2)
                dailySelfCareUseCase.markMoodEntryAsDone(moodEntry.mood)
                // Replaces the local copy with the entry returned by createMoodEntry, so summary,
                // delete and update use that value.
                _selectedMood.value = moodEntry
                eventTracker.logEvent(
                    Event.MoodEntryCreated(
                        moodEntry,
                        fromPopUp = !isCompleteFlow,
                        amountOfQuestionsSelected = promptsVM.amountOfSelectedQuestions,
                        noteCharacters = moodEntryDetails.value.length
                    )
                )

                if (isCompleteFlow) {
                    showSummaryStep()
                } else {
                    _actions.emit(Action.Close)
                }
            } catch (e: NoInternetConnectionException) {
                viewModelScope.launch {
                    _errorCode.emitSubsequent(2, 0)
                }
            } catch (e: Throwable) {
                viewModelScope.launch {
                    _errorCode.emitSubsequent(1, 0)
                }

                logger.error("Error on saving mood entry", e)
            } finally {
                _isLoading.emit(false)
            }
        }
    }

    /**
     * Deletes by the id of the currently selected entry, then closes the flow. On failure the flow
     * stays open, with error code 2 for no internet or 1 for anything else.
     */
    fun deleteMoodEntry() {
        viewModelScope.launch {
            try {
                _isLoading.emit(true)

                moodUseCase.deleteMoodEntry(_selectedMood.value.id)
                _actions.emit(Action.Close)
            } catch (e: NoInternetConnectionException) {
                viewModelScope.launch {
                    _errorCode.emitSubsequent(2, 0)
                }
            } catch (e: Throwable) {
                logger.error("Error on deleting mood entry", e)
                viewModelScope.launch {
                    _errorCode.emitSubsequent(1, 0)
                }
            } finally {
                _isLoading.emit(false)
            }
        }
    }

    /**
     * existentNote is true only when init opens a saved entry. After a fresh save it is false; if
     * the store then holds exactly one entry, meaning this is the user's first, the benefits
     * screen is opened.
     */
    private fun showSummaryStep(existentNote: Boolean = false) {
        viewModelScope.launch {
            eventTracker.logEvent(Event.MoodJournalEntryOpened(_selectedMood.value.createdOn))

            _step.emit(Step.Summary)

            val allMoodEntries = moodUseCase.getAllMoodEntries()

            // onboarding flows:
            when {
                // mood journal benefits
                existentNote == false && allMoodEntries.size == 1 -> {
                    _actions.emit(Action.OpenMoodJournalBenefits)
                }
            }
        }
    }

    /**
     * On Emoji and Summary the flow closes at once. On the middle steps the user is asked through
     * the save popup. The exit event records the step read after the action is emitted.
     */
    fun onCloseClicked() {
        viewModelScope.launch {
            when (_step.value) {
                Step.Emoji, Step.Summary -> _actions.emit(Action.Close)
                else -> _actions.emit(Action.ShowSavePopUp)
            }

            eventTracker.logEvent(Event.MoodJournalEntryExited(_step.value))
        }
    }

    // ------------------ popups ------------------
    fun onSaveAndExit() {
        // saveMoodEntry(false) makes a successful save close the flow instead of moving to the
        // summary.
        viewModelScope.launch {
            saveMoodEntry(false)
        }
    }

    fun onDismissAndExit() {
        viewModelScope.launch {
            _actions.emit(Action.Close)
        }
    }

    fun onDeleteButtonClicked() {
        viewModelScope.launch {
            _actions.emit(Action.ShowDeletePopUp)
        }
    }

    // ------------------ mood entry data configuration ------------------

    fun onMoodSelected(selectedMoodParameter: Mood) {
        // Choosing the same mood again keeps the emotions. Choosing a different one clears the
        // emotions but keeps the areas. The event is logged in both cases.
        if (selectedMoodParameter != _selectedMood.value.mood) {
            _selectedMood.value = _selectedMood.value.copy(
                mood = selectedMoodParameter,
                // Another mood was selected, so the chosen 'Emotions' are reset
                emotions = emptyList(),
            )
        }

        eventTracker.logEvent(Event.MoodSelectedFromSelector(selectedMoodParameter.key))
    }

    /**
     * Passes an empty custom value, so CUSTOM arriving here can only remove the custom emotion and
     * clear its text.
     */
    fun onEmotionSelected(selectedEmotion: Emotion) {
        onEmotionSelected(selectedEmotion, "")
    }

    private fun onEmotionSelected(
        selectedEmotion: Emotion,
        customEmotionValue: String = "",
    ) {
        // Ordinary emotions toggle. For example, with [A], selecting A gives [] and selecting B
        // gives [A, B]. The full list after the toggle is logged.
        when (selectedEmotion) {
            Emotion.CUSTOM -> onCustomEmotionSelected(customEmotionValue)
            else -> {
                val currentEmotions = _selectedMood.value.emotions.toMutableList()
                if (currentEmotions.contains(selectedEmotion)) {
                    currentEmotions.remove(selectedEmotion)
                } else {
                    currentEmotions.add(selectedEmotion)
                }
                _selectedMood.value = _selectedMood.value.copy(emotions = currentEmotions)

                eventTracker.logEvent(
                    Event.SelectedEmotions(
                        _selectedMood.value.mood.key,
                        currentEmotions.map { it.key },
                    )
                )
            }
        }
    }

    /**
     * Four cases: CUSTOM present with empty text is removed; CUSTOM absent with non-empty text is
     * added and logged; present with text stays and only the text changes; absent with empty text
     * leaves the list unchanged. customEmotion is always overwritten with the argument.
     */
    fun onCustomEmotionSelected(customEmotionValue: String = "") {
        val currentEmotions = _selectedMood.value.emotions.toMutableList()
        when {
            // Remove the custom emotion if it was selected previously
            currentEmotions.contains(Emotion.CUSTOM) && customEmotionValue.isEmpty() -> {
                currentEmotions.remove(Emotion.CUSTOM)
            }
            // Add the custom emotion
            !currentEmotions.contains(Emotion.CUSTOM) && customEmotionValue.isNotEmpty() -> {
                currentEmotions.add(Emotion.CUSTOM)

                eventTracker.logEvent(
                    Event.OtherEmotionEntered(
                        _selectedMood.value.mood.key,
                        customEmotionValue,
                    )
                )
            }
        }
        _selectedMood.value = _selectedMood.value.copy(emotions = currentEmotions, customEmotion = customEmotionValue)
    }

    /**
     * Only logs the tap and does not change the entry.
     */
    fun onCustomEmotionClicked() {
        eventTracker.logEvent(Event.OtherEmotionSelected(_selectedMood.value.mood.key))
    }

    fun onCustomEmotionDeselected() {
        onCustomEmotionSelected("")
    }

    fun onAreaSelected(selectedArea: AreaOfLife) {
        onAreaSelected(selectedArea, "")
    }

    fun onCustomAreaClicked() {
        eventTracker.logEvent(
            Event.OtherAreaOfLifeSelected(
                _selectedMood.value.mood.key,
                _selectedMood.value.emotions.map { emotion -> emotion.key },
            )
        )
    }

    /**
     * Follows the same four cases as onCustomEmotionSelected, and customArea is always
     * overwritten. The log for an added custom area also carries the current emotions.
     */
    fun onCustomAreaSelected(customAreaValue: String = "") {
        val currentAreas = _selectedMood.value.areas.toMutableList()
        when {
            // Remove the custom area if it was selected previously
            currentAreas.contains(AreaOfLife.CUSTOM) && customAreaValue.isEmpty() -> {
                currentAreas.remove(AreaOfLife.CUSTOM)
            }
            // Add the custom area
            !currentAreas.contains(AreaOfLife.CUSTOM) && customAreaValue.isNotEmpty() -> {
                currentAreas.add(AreaOfLife.CUSTOM)

                eventTracker.logEvent(
                    Event.OtherAreaOfLifeEntered(
                        _selectedMood.value.mood.key,
                        _selectedMood.value.emotions.map { emotion -> emotion.key },
                        customAreaValue,
                    )
                )
            }
        }
        _selectedMood.value = _selectedMood.value.copy(areas = currentAreas, customArea = customAreaValue)
    }

    fun onCustomAreaDeselected() {
        onCustomAreaSelected("")
    }

    /**
     * Ordinary areas toggle the same way emotions do. CUSTOM is handed to onCustomAreaSelected,
     * which removes it when the value is empty.
     */
    private fun onAreaSelected(
        selectedArea: AreaOfLife,
        customAreaValue: String,
    ) {
        when (selectedArea) {
            AreaOfLife.CUSTOM -> onCustomAreaSelected(customAreaValue)
            else -> {
                val currentAreas = _selectedMood.value.areas.toMutableList()
                if (currentAreas.contains(selectedArea)) {
                    currentAreas.remove(selectedArea)
                } else {
                    currentAreas.add(selectedArea)
                }

                _selectedMood.value = _selectedMood.value.copy(areas = currentAreas)

                eventTracker.logEvent(
                    Event.SelectedAreasOfLife(
                        _selectedMood.value.mood.key,
                        _selectedMood.value.emotions.map { emotion -> emotion.key },
                        currentAreas.map { area -> area.key },
                    )
                )
            }
        }
    }

    /**
     * Changes only the buffer. The entry picks up the text later, through saving or saveDetails.
     */
    fun onDetailsWritten(detailsText: String) {
        viewModelScope.launch {
            moodEntryDetails.value = detailsText
        }
    }

    /**
     * Copies the buffer into the entry without saving anything.
     */
    fun saveDetails() {
        viewModelScope.launch {
            _selectedMood.value = _selectedMood.value.copy(details = moodEntryDetails.value)
        }
    }

    /**
     * Although marked suspend, it launches its own coroutine and returns at once, so callers do
     * not wait for the question to be appended. With no next question it sets error code 1 and
     * leaves the details untouched.
     */
    private suspend fun selectNextQuestion() {
        viewModelScope.launch {
            val promptQuestion =
                promptsVM.selectNextQuestion() ?: run {
                    _errorCode.emitSubsequent(1, 0)
                    return@launch
                }
            delay(300.milliseconds)
            // An empty buffer becomes "* Q\n"; a buffer "abc" becomes "abc\n\n* Q\n". The result
            // is written to both the buffer and the entry.
            val updatedDetails =
                "${moodEntryDetails.value}${if (moodEntryDetails.value.isEmpty()) "" else "\n\n"}" + "* ${promptQuestion.text}\n"
            moodEntryDetails.value = updatedDetails
            _selectedMood.value = _selectedMood.value.copy(details = updatedDetails)
            println("updatedDetails - selectNextQuestion")
            delay(300.milliseconds)
            openKeyboard()
        }
    }

    /**
     * Marks the question as selected in the prompts view model, then appends its text in the same
     * format as selectNextQuestion and opens the keyboard after another 300 ms.
     */
    fun selectQuestion(selectedQuestion: PromptQuestion) {
        viewModelScope.launch {
            promptsVM.selectQuestion(selectedQuestion.id)
            delay(300.milliseconds)
            val updatedDetails =
                "${moodEntryDetails.value}${if (moodEntryDetails.value.isEmpty()) "" else "\n\n"}" + "* ${selectedQuestion.text}\n"
            moodEntryDetails.value = updatedDetails
            _selectedMood.value = _selectedMood.value.copy(details = updatedDetails)
            println("updatedDetails - selectQuestion")
            delay(300.milliseconds)
            openKeyboard()
        }
    }

    fun onDetailsEditClicked() {
        // Runs through launchSilent on the main dispatcher with a new Job instead of
        // viewModelScope.
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.MoodJournalEntryDetailsEdit(_selectedMood.value.createdOn))
        }
    }

    /**
     * Throws away edits by resetting the buffer to the details stored in the entry.
     */
    fun onDetailsUpdateDismissed() {
        viewModelScope.launch {
            moodEntryDetails.value = _selectedMood.value.details
        }
    }

    /**
     * Saves edited details of an existing entry through updateMoodEntry, then replaces the local
     * copy with the returned entry. Unlike save and delete, the error codes are emitted inside
     * this coroutine.
     */
    fun onDetailsUpdated() {
        viewModelScope.launch {
            _isLoading.emit(true)

            try {
                _selectedMood.value = _selectedMood.value.copy(details = moodEntryDetails.value)
                val updatedMood = moodUseCase.updateMoodEntry(_selectedMood.value)
                _selectedMood.value = updatedMood
                eventTracker.logEvent(Event.MoodJournalEntryDetailsSaved(_selectedMood.value.createdOn))
            } catch (e: NoInternetConnectionException) {
                _errorCode.emitSubsequent(2, 0)
            } catch (e: Throwable) {
                _errorCode.emitSubsequent(1, 0)
                logger.error("Error on updating mood entry", e)
            } finally {
                _isLoading.emit(false)
            }
        }
    }

    /**
     * Before anything else, the user must have opted in or out of AI prompts. If not, the opt-in
     * popup is shown and aIOptInOrOut calls back here once a choice is made. The click is recorded
     * in preferences in a separate coroutine, so it happens no matter which branch returns early.
     */
    fun onInspireMeClicked(moodEntry: MoodEntry) {
        viewModelScope.launch {
            askedAI = true

            if (!promptsVM.didUserOptInOrOutToAIPrompts()) {
                _detailsPageActions.emit(DetailsPageAction.ShowOptInToAIPromptsPopUp)
                eventTracker.logEvent(Event.MoodJournalAIOptInPopUpShown)
                return@launch
            }

            // The return inside also exits the coroutine after the fetch. Only the
            // direct-questions path goes on to fetch, check for an Error state and append the next
            // question.
            if (!shouldShowDirectQuestions) _actions.emit(Action.ShowPromptQuestions).also {
                promptsVM.fetchPromptData(moodEntry)
                return@launch
            }

            promptsVM.fetchPromptData(moodEntry)
            if (promptsVM.promptsState.value is MoodJournalPromptsViewModel.PromptsState.Error) return@launch
            selectNextQuestion()
        }
        viewModelScope.launch { preferencesUseCase.setClickedInspireMe() }
    }

    /**
     * focusCursorAtBottom is true so the cursor lands after the question just appended to the
     * details.
     */
    private suspend fun openKeyboard() {
        _detailsPageActions.emit(DetailsPageAction.OpenKeyboard(true))
        println("emit: OpenKeyboard")
    }
}
