/*
 * Supplies mood journal writing prompts for a mood entry and tracks which ones the user takes.
 * Creating the view model loads the topic catalogue. fetchPromptData then asks MoodPromptsUseCase
 * for a prompt. A V1 reply gives ordered topic ids, which are expanded into questions from the
 * catalogue. A V2 reply gives questions directly. The AI opt-in flag decides which of the two
 * lists feeds the suggestions. Selected question ids are filtered out of the suggestions, and a
 * selected question's follow-up takes its place. Empty replies are counted and eventually refused,
 * and each outcome is published through promptsState and promptsErrorCode.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.moodJournal.MoodPromptsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.ChildViewModel
import com.evleno.app.shared.viewModel.ScopeProvider
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood
import com.evleno.app.shared.viewModel.data.mood.prompts.Prompt
import com.evleno.app.shared.viewModel.data.mood.prompts.PromptQuestion
import com.evleno.app.shared.viewModel.data.mood.prompts.PromptTopic
import com.evleno.app.shared.viewModel.data.mood.prompts.isIdInQuestionOrFollowUp
import com.evleno.app.shared.viewModel.home.emitSubsequent

import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.kodein.di.DI
import org.kodein.di.instance

/**
 * A child view model whose flows all run in viewModelScope. Most derived flows use
 * SharingStarted.Eagerly, so their value can be read synchronously at any time.
 */
class MoodJournalPromptsViewModel(
    scopeProvider: ScopeProvider,
    di: DI,
) : ChildViewModel(scopeProvider) {
    /**
     * Kodein resolves these delegates on first access. moodPromptsUseCase is touched during
     * construction by _aiOptedIn, so it must already be bound in di.
     */
    private val moodPromptsUseCase: MoodPromptsUseCase by di.instance()
    private val userAuthUseCase: AuthenticationUseCase by di.instance()
    private val logger: Logger by di.instance()
    private val eventTracker: EventTrackerInterface by di.instance()

    // Last AI (V2) prompt received; set in handlePromptV2() and used for tracking
    var promptV2: Prompt.PromptV2? = null
        private set
    /**
     * The last mood entry that started a fresh request. It is compared with each new entry to
     * choose between retrying, reporting no more suggestions, or requesting again. It is assigned
     * only in fetchPromptData.
     */
    private var requestedMoodEntry: MoodEntry? = null

    /**
     * The full topic catalogue used to expand V1 topic ids into questions. It is filled at most
     * once per empty state by refreshTopics or getAllTopicsIfEmpty.
     */
    internal val _allTopics = MutableStateFlow<List<PromptTopic>>(emptyList())
    /**
     * This stays null until a non-empty V1 reply arrives. While it is null, the V1 question list
     * is empty.
     */
    internal val _sortedTopics = MutableStateFlow<List<String>?>(null)
    /**
     * Ids of the questions chosen so far, in selection order. The list is cleared both on a fresh
     * request and at the start of every requestPromptData.
     */
    internal val _selectedQuestions = MutableStateFlow<List<String>>(emptyList())
    private val _promptsState =
        MutableStateFlow<PromptsState>(PromptsState.Uninitialised)
    /**
     * Recomputed whenever the catalogue or the topic order changes. Example: allTopics A(q1,q2),
     * B(q3) and sorted ids ["B","A"] give [q3,q1,q2].
     */
    private val _sortedQuestionsV1: StateFlow<List<PromptQuestion>> =
        combine(
            _allTopics,
            _sortedTopics,
        ) { allTopics, suggestedTopics ->
            suggestedTopics?.let { eachSuggestedTopic ->
                getSortedQuestionsV1(allTopics, eachSuggestedTopic)
            } ?: emptyList()
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val _sortedQuestionsV2 = MutableStateFlow<List<PromptQuestion>>(emptyList())

    /**
     * `it == true` maps both false and null to false. The value also stays false until
     * getAIOptedIn first emits.
     */
    private val _aiOptedIn: StateFlow<Boolean> = moodPromptsUseCase.getAIOptedIn()
        .map { it == true }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * When the user has opted in, up to 2 questions are offered from the V2 list. Otherwise up to
     * 4 are offered from the V1 list. Any change to selections, lists or opt-in re-runs the pick.
     */
    private val _suggestedQuestions: StateFlow<List<PromptQuestion>> =
        combine(
            _aiOptedIn,
            _sortedQuestionsV1,
            _sortedQuestionsV2,
            _selectedQuestions,
        ) { aiOptedIn, v1Questions, v2Questions, selectedQuestions ->
            if (aiOptedIn) {
                pickNextQuestions(
                    orderedQuestions = v2Questions,
                    selectedQuestions = selectedQuestions,
                    numberOfPickedQuestions = 2,
                )
            } else {
                pickNextQuestions(v1Questions, selectedQuestions, 4)
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * Counts empty replies since the last fresh request. Exceptions do not increment it, and
     * fetchPromptData resets it for new request data.
     */
    private val _retryCounter = MutableStateFlow(0)
    /**
     * Codes used here are 1 for a generic failure, 2 for no internet, 48 for an empty reply under
     * the limit, and 49 once the limit is passed. Each is passed to emitSubsequent together with
     * 0.
     */
    private val _errorCode = MutableStateFlow(0)

    val amountOfSelectedQuestions: Int
        get() {
            return _selectedQuestions.value.size
        }

    val promptsState: CStateFlow<PromptsState> = _promptsState.cStateFlow()
    /**
     * The result depends only on the state: the button is disabled exactly while it is Loading.
     * The other two flows only cause re-evaluation.
     */
    val inspireMeEnabled: CStateFlow<Boolean> =
        combine(_promptsState, _suggestedQuestions, _errorCode) { state, _, _ ->
            state !is PromptsState.Loading
        }.stateIn(viewModelScope, SharingStarted.Eagerly, true).cStateFlow()

    val suggestedQuestions: CStateFlow<List<PromptQuestion>> =
        _suggestedQuestions.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList()).cStateFlow()
    val promptsErrorCode: CStateFlow<Int> = _errorCode.cStateFlow()

    /**
     * Failures here are logged and leave the catalogue empty. requestPromptData later tries again
     * through getAllTopicsIfEmpty.
     */
    init {
        viewModelScope.launch {
            refreshTopics()
        }
    }

    /**
     * Topic ids missing from the catalogue are logged and dropped, and the questions keep the
     * order of suggestedTopics. This runs inside the combine, so the logging repeats on every
     * recomputation with an unknown id.
     */
    internal fun getSortedQuestionsV1(
        allTopics: List<PromptTopic>,
        suggestedTopics: List<String>,
    ): List<PromptQuestion> = suggestedTopics
        .mapNotNull { eachSuggestedTopic ->
            allTopics.firstOrNull { it.id == eachSuggestedTopic }
                ?: run {
                    logErrorForNoMatchingTopics(eachSuggestedTopic, allTopics)
                    null
                }
        }.flatMap { matchedTopic ->
            matchedTopic.questions
        }

    /**
     * Walks the list in order and keeps each unselected question. A selected question is replaced
     * by its follow-up if that follow-up is unselected; only one level of follow-up is checked.
     * Example: ordered [q1(f1), q2, q3] with selected [q1] gives [f1, q2, q3], and taking 2 gives
     * [f1, q2].
     */
    internal fun pickNextQuestions(
        orderedQuestions: List<PromptQuestion>,
        selectedQuestions: List<String>,
        numberOfPickedQuestions: Int,
    ): List<PromptQuestion> =
        orderedQuestions.fold(listOf<PromptQuestion>()) { acc, currentQuestion ->
            // Skip already selected questions
            if (selectedQuestions.none { it == currentQuestion.id }) {
                acc + currentQuestion
            } else {
                // If parent has been asked and the follow up hasn't yet been asked include follow up
                currentQuestion.followUp?.let {
                    if (selectedQuestions.none { selectedId -> selectedId == it.id }) {
                        acc + listOf(it)
                    } else {
                        acc
                    }
                } ?: acc
            }
        }.take(numberOfPickedQuestions)

    /**
     * Reports the unknown topic both to the logger and as an analytics event, listing every
     * catalogue id for comparison.
     */
    private fun logErrorForNoMatchingTopics(
        suggestedTopicId: String,
        allTopics: List<PromptTopic>,
    ) {
        val errorMessageFailureTopics =
            "The suggested topic: \"$suggestedTopicId\" " +
                "was not in the list of all topics: ${allTopics.map { it.id }}"
        logger.error(
            "Error on picking the questions",
            Throwable(errorMessageFailureTopics),
        )
        val eventMessage = "Error on requesting suggested topics: $errorMessageFailureTopics"
        eventTracker.logEvent(Event.MoodDetailsQuestionsError(eventMessage))
    }

    private suspend fun refreshTopics() {
        // Skips the network call when the catalogue was already loaded, so repeated calls are
        // cheap.
        if (_allTopics.value.isNotEmpty()) return

        try {
            _allTopics.emit(moodPromptsUseCase.getAllTopics())
        } catch (e: Exception) {
            logger.error("Error on refreshing topics", e)
            eventTracker.logEvent(Event.MoodDetailsQuestionsError("Error on refreshing topics: ${e.message}"))
        }
    }

    /**
     * Fetches the prompt data based on mood, emotions, areas to focus on, and a description.
     * It handles scenarios where:
     * - The request is the same as the last made request and it did not succeed: retries it
     * - The request is the same as the last made request and there are no more suggestions
     * The click on "inspire me" is tracked in every case.
     */
    suspend fun fetchPromptData(moodEntry: MoodEntry) {
        // Only mood, areas and emotions are compared, so a changed description alone does not
        // start a new request.
        if (hasSamePromptRequestData(requestedMoodEntry, moodEntry)) {
            when {
                // Any state other than NoError counts as a failed attempt, including
                // Uninitialised, Loading and Error.
                promptsState.value !is PromptsState.NoError -> handleRetry(moodEntry)
                // If neither branch matches, the same data with suggestions still left triggers no
                // request; only the click event below is logged.
                areQuestionsEmpty() -> handleNoMoreQuestions()
            }
        } else {
            // New request data restarts the retry budget and discards earlier selections before
            // the entry is remembered.
            _retryCounter.value = 0
            _selectedQuestions.value = emptyList()
            requestedMoodEntry = moodEntry

            requestPromptData(
                moodEntry.mood,
                moodEntry.emotions,
                moodEntry.areas,
                moodEntry.details,
            )
        }

        // promptV2 is never cleared, so these fields describe the last V2 prompt received, which
        // may come from an earlier request.
        eventTracker.logEvent(
            Event.MoodDetailsInspireMeClicked(
                moodEntry.mood,
                moodEntry.emotions,
                moodEntry.areas,
                _sortedTopics.value.orEmpty(),
                promptV2?.promptCharacters ?: 0,
                (promptV2 != null),
            ),
        )
    }

    private fun areQuestionsEmpty(): Boolean = _suggestedQuestions.value.isEmpty()

    /**
     * Shows a final error with no retry option. Tracking runs in its own coroutine and reads the
     * flows when it starts.
     */
    private suspend fun handleNoMoreQuestions() {
        println("No more suggestions")
        _promptsState.emit(
            PromptsState.Error(
                false,
                Platform()
                    .getString(
                        SharedRes.strings.mood_journal_prompts_no_more_suggestions,
                    ),
            ),
        )
        viewModelScope.launch {
            trackNoMoreSuggestedQuestions(_sortedTopics.value, _allTopics.value, _selectedQuestions.value)
        }
    }

    /**
     * Handles retry logic when prompt data fetching fails.
     * If the retry counter exceeds 3, emits an error state and returns.
     * Otherwise, it re-requests the prompt data.
     */
    private suspend fun handleRetry(moodEntry: MoodEntry) {
        // The same message is tracked for every retry, whatever the earlier failure was.
        val errorMessage = "Ordered topics is null or empty"
        println(errorMessage)
        eventTracker.logEvent(Event.MoodDetailsQuestionsError(errorMessage))

        // Only handleRetryStateIncrement raises the counter. Example: empty replies 1 to 3 give
        // codes 48, and the 4th sets the counter to 4 and gives 49. The next same-data fetch then
        // stops here without requesting.
        if (_retryCounter.value > 3) {
            _promptsState.emit(
                PromptsState.Error(
                    false,
                    Platform().getString(SharedRes.strings.error_something_went_wrong_try_again_tomorrow),
                ),
            )
            _errorCode.emitSubsequent(49, 0)
            return
        }

        // We will retry for 3 times
        // After 3 tries we show `error_something_went_wrong_try_again_tomorrow`
        // and emit 49 error code
        requestPromptData(
            moodEntry.mood,
            moodEntry.emotions,
            moodEntry.areas,
            moodEntry.details,
        )
        // Prints the counter after this attempt, so an empty reply during it is already included.
        println("requestSuggestedTopics topics try: ${_retryCounter.value}")
    }

    /**
     * Emits Loading first, so inspireMeEnabled turns off for the whole request. Earlier topic
     * orders and V2 questions stay in place until a new reply replaces them.
     */
    private suspend fun requestPromptData(
        mood: Mood,
        emotions: List<Emotion>,
        areasOfLife: List<AreaOfLife>,
        description: String,
    ) {
        try {
            _promptsState.emit(PromptsState.Loading)
            // A failure to fetch the catalogue here goes to the catch blocks below, unlike the
            // swallowed failure in refreshTopics.
            getAllTopicsIfEmpty(_allTopics.value)
            _selectedQuestions.emit(emptyList())

            val response: Prompt =
                moodPromptsUseCase.requestPromptData(
                    mood,
                    emotions,
                    areasOfLife,
                    description,
                )

            // Any other Prompt subtype emits nothing, so the state stays Loading.
            when (response) {
                is Prompt.PromptV1 -> handlePromptV1(response)
                is Prompt.PromptV2 -> handlePromptV2(response)
                else -> Unit
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general Exception catch so that coroutine
            // cancellation still propagates. NoInternetConnectionException is caught before that
            // general catch so that it gets its own message and code.
            throw e
        } catch (e: NoInternetConnectionException) {
            handleNoInternetException()
        } catch (e: Exception) {
            handleGenericException(e)
        }
    }

    /**
     * Offers a retry but leaves _retryCounter untouched, so network or server errors never use up
     * the empty-reply budget.
     */
    private suspend fun handleGenericException(e: Throwable) {
        logger.error("Error on requesting suggested topics", e)
        eventTracker.logEvent(Event.MoodDetailsQuestionsError("Error on requesting suggested topics: ${e.message}"))
        _promptsState.emit(
            PromptsState.Error(
                true,
                Platform().getString(SharedRes.strings.error_something_went_wrong),
            ),
        )
        _errorCode.emitSubsequent(1, 0)
    }

    private suspend fun handleNoInternetException() {
        _promptsState.emit(
            PromptsState.Error(
                true,
                Platform().getString(SharedRes.strings.error_text_no_internet),
            ),
        )
        _errorCode.emitSubsequent(2, 0)
    }

    /**
     * An empty topic order counts as a failed attempt. A non-empty one updates _sortedTopics,
     * which recomputes the V1 questions before NoError is shown.
     */
    private suspend fun handlePromptV1(prompt: Prompt.PromptV1) {
        val orderedTopics =
            prompt.sortedTopicIds

        if (orderedTopics.isEmpty()) {
            handleRetryStateIncrement()
        } else {
            _sortedTopics.emit(orderedTopics)
            _promptsState.emit(PromptsState.NoError)
        }
    }

    private suspend fun handlePromptV2(prompt: Prompt.PromptV2) {
        // Stored even when the question list is empty, which already makes later tracking treat
        // prompts as AI ones.
        promptV2 = prompt
        if (prompt.questions.isEmpty()) {
            handleRetryStateIncrement()
        } else {
            println(prompt.questions)
            _sortedQuestionsV2.emit(prompt.questions)
            _promptsState.emit(PromptsState.NoError)
        }

        // Checked whether or not the questions were empty.
        if (prompt.isSevereCase) {
            eventTracker.logEvent(Event.MoodJournalUserInSevereCase)
        }
    }

    private suspend fun getAllTopicsIfEmpty(allTopics: List<PromptTopic>) {
        if (allTopics.isNotEmpty()) return
        // If we don't have the topics when calling this endpoint
        // we need to re-fetch them
        _allTopics.emit(moodPromptsUseCase.getAllTopics())
    }

    /**
     * Limit check uses the new count: counts 1 to 3 allow a retry with code 48, and 4 or more show
     * the try-again-tomorrow message with code 49.
     */
    private suspend fun handleRetryStateIncrement() {
        val retry = _retryCounter.value
        _retryCounter.emit(retry + 1)

        val isUnderTriesLimit = (retry + 1) <= 3
        _promptsState.emit(
            PromptsState.Error(
                isUnderTriesLimit,
                if (isUnderTriesLimit) {
                    Platform().getString(SharedRes.strings.error_something_went_wrong)
                } else {
                    Platform().getString(SharedRes.strings.error_something_went_wrong_try_again_tomorrow)
                },
            ),
        )
        if (isUnderTriesLimit) {
            _errorCode.emitSubsequent(48, 0)
        } else {
            _errorCode.emitSubsequent(49, 0)
        }
    }

    /**
     * Only ids among the current suggestions are accepted, and unknown ids are ignored silently.
     * Adding the id re-runs pickNextQuestions, so the suggestions drop the question or show its
     * follow-up.
     */
    suspend fun selectQuestion(questionId: String) {
        val currentSuggestedQuestions = _suggestedQuestions.value
        currentSuggestedQuestions
            .find { it.id == questionId }
            ?.let { selectedQuestion ->
                _selectedQuestions.emit(_selectedQuestions.value + selectedQuestion.id)
                trackSelectedQuestion(questionId, currentSuggestedQuestions, selectedQuestion, (promptV2 != null))
            }
    }

    /**
     * Shows Loading while waiting, then takes the first suggestion as if the user had picked it.
     * It returns null only if the list has emptied again between the wait and the read.
     */
    suspend fun selectNextQuestion(): PromptQuestion? {
        _promptsState.emit(PromptsState.Loading)
        // Suspends until the suggestions list is non-empty.
        _suggestedQuestions.first { it.isNotEmpty() }
        _promptsState.emit(PromptsState.NoError)

        // It should not be null here
        val currentSuggestedQuestions = _suggestedQuestions.value
        return currentSuggestedQuestions.firstOrNull()?.also { selectedQuestion ->
            _selectedQuestions.emit(_selectedQuestions.value + selectedQuestion.id)
            trackSelectedQuestion(selectedQuestion.id, currentSuggestedQuestions, selectedQuestion, (promptV2 != null))
        }
    }

    /**
     * Tracks selected question
     */
    private fun trackSelectedQuestion(
        questionId: String,
        questions: List<PromptQuestion>,
        selectedQuestion: PromptQuestion,
        isAIPrompts: Boolean,
    ) {
        // Position is the index within the list that was offered. Both callers pass a question
        // taken from that list, so the index is found.
        val availableQuestions = questions.map { it.id }
        val position = availableQuestions.indexOf(questionId)
        // Whether prompts count as AI ones depends on whether a V2 prompt has ever arrived, not on
        // the opt-in flag.
        if (isAIPrompts.not()) {
            val topic =
                _allTopics.value
                    .find {
                        // Matches a topic when the id belongs to one of its questions or to that
                        // question's follow-up. When no topic matches, "no-topic-found" is logged.
                        it.questions.any { possibleQuestion ->
                            possibleQuestion.isIdInQuestionOrFollowUp(questionId)
                        }
                    }?.id ?: "no-topic-found"
            eventTracker.logEvent(
                Event.MoodDetailsQuestionSelected(
                    questionId,
                    topic,
                    position,
                    selectedQuestion.isFollowUp,
                ),
            )
            return
        }
        eventTracker.logEvent(
            Event.MoodDetailsAIQuestionSelected(
                position,
                selectedQuestion.isFollowUp,
            ),
        )
    }

    /**
     * Counts the questions the V1 topic order could yield, whichever mode is active. Unknown topic
     * ids are dropped, and a null order gives 0.
     */
    internal fun trackNoMoreSuggestedQuestions(
        orderedTopics: List<String>?,
        allTopics: List<PromptTopic>,
        selectedQuestions: List<String>,
    ) {
        val possibleQuestions =
            orderedTopics
                ?.map { eachOrderedTopic -> allTopics.firstOrNull { eachOrderedTopic == it.id } }
                ?.mapNotNull { it }
                ?.flatMap { it.questions }
                ?: emptyList()
        val error =
            Error(
                "Suggested questions size is 0; " +
                    "possibleQuestions size: ${possibleQuestions.size}; " +
                    " selectedQuestions size: ${selectedQuestions.size}",
            )
        logger.error("PROMPTS", error)
        eventTracker.logEvent(Event.MoodDetailsQuestionsError(error.message.orEmpty()))
    }

    /**
     * Two nulls match and one null never does. On the first fetch, requestedMoodEntry is null, so
     * a fresh request always follows.
     */
    private fun hasSamePromptRequestData(
        moodEntry1: MoodEntry?,
        moodEntry2: MoodEntry?,
    ) = if (moodEntry1 == null || moodEntry2 == null) {
        moodEntry1 == moodEntry2
    } else {
        moodEntry1.mood == moodEntry2.mood &&
            moodEntry1.areas == moodEntry2.areas &&
            moodEntry1.emotions == moodEntry2.emotions
    }

    /**
     * The single state shown by the prompts UI. showTryAgain is false only for the
     * no-more-suggestions case and for the exhausted retry budget.
     */
    sealed class PromptsState {
        object Uninitialised : PromptsState()

        object Loading : PromptsState()

        object NoError : PromptsState()

        data class Error(
            val showTryAgain: Boolean,
            val errorMessage: String,
        ) : PromptsState()
    }

    /**
     * Only records the analytics event and changes no state.
     */
    fun questionsClosed() {
        eventTracker.logEvent(Event.MoodDetailsQuestionsClosed)
    }

    /**
     * Launches the opt-in update and returns its Job so that callers can wait for it. The
     * suggestions switch only through whatever getAIOptedIn then emits.
     */
    fun updateAIOptInAndFetchPromptData(userOptIn: Boolean): Job =
        viewModelScope.launch {
            userAuthUseCase.optInToAIPrompts(userOptIn)
        }

    /**
     * Delegates directly to the authentication use case.
     */
    fun didUserOptInOrOutToAIPrompts() = userAuthUseCase.didUserOptInOrOutToAIPrompts()
}
