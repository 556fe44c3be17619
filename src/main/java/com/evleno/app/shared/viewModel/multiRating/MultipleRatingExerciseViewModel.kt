/*
 * Runs a multiple-rating exercise as a series of pages. It loads the exercise once at construction
 * and builds an intro page, one rating page per question and a result page, then shows the page at
 * an index that can be moved. Chosen options are kept in a map keyed by question id. Derived flows
 * combine the current page with that map to give the button state, result insights and
 * per-question progress markers. Picking an option stores it and moves on, and nextStep passes the
 * collected choices to the base navigator.
 */
package com.evleno.app.shared.viewModel.multiRating

import com.evleno.app.shared.contentnavigator.ExerciseCompleted
import com.evleno.app.shared.contentnavigator.NavigationEvent
import com.evleno.app.shared.contentnavigator.NavigationStep
import com.evleno.app.shared.contentnavigator.NavigationType
import com.evleno.app.shared.contentnavigator.StepsNavigationBaseViewModel
import com.evleno.app.shared.data.model.exercises.Exercise
import com.evleno.app.shared.data.model.exercises.MultipleRating
import com.evleno.app.shared.data.model.exercises.RatingQuestionOption
import com.evleno.app.shared.data.remote.model.ExerciseInput
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import dev.icerock.moko.mvvm.flow.cStateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

class MultipleRatingExerciseViewModel(private val exerciseId: String) :
    StepsNavigationBaseViewModel() {

    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()

    /**
     * Set to 0 after a successful load and to 1 after a failed one.
     */
    private val _errorCode = MutableStateFlow(0)
    private val _isLoading = MutableStateFlow(false)
    val showLoading = _isLoading.cStateFlow()

    private val _exercise = MutableStateFlow(Exercise.empty)

    /**
     * For an exercise with three questions this gives five pages: Intro at index 0, rating pages
     * at 1 to 3 and the result page at 4. Any exercise that is not a MultipleRating, including the
     * initial Exercise.empty, maps to an empty list.
     */
    private val _pages = _exercise
        .map { exercise: Exercise ->
            if (exercise is MultipleRating) {
                listOf(ExercisePage.Intro(
                        title = exercise.title,
                        text = exercise.subtitle,
                        recommendation = exercise.recommendation,
                    )
                ) +
                        exercise.questions.map {
                            ExercisePage.MultiRating(
                                question = it,
                                options = exercise.options,
                                hasLongOptions = exercise.options.any { option: RatingQuestionOption
                                    -> option.option.length > MAX_NUMBER_OF_CHARACTERS_FOR_SHORT_OPTION },
                            )
                        } +
                        ExercisePage.MultiRatingResult(
                            title = exercise.resultTitle ?: "",
                            subtitle = exercise.resultSubtitle ?: "",
                            text = exercise.resultText ?: "",
                        )
            } else {
                listOf()
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * The index is never clamped; nextPage and previousPage can move it past either end.
     */
    private val _currentPageIndex = MutableStateFlow(0)
    val currentPage =
        combine(_pages, _currentPageIndex) { pages: List<ExercisePage>, currentPage: Int ->
            when {
                // The empty check comes first, so before loading, or after a failed load, any
                // index gives Empty. With five pages, index 5 gives NextExercise and index -1
                // gives PreviousExercise.
                pages.isEmpty() -> {
                    ExercisePage.Empty
                }

                currentPage >= pages.size -> {
                    ExercisePage.NextExercise
                }

                currentPage < 0 -> {
                    ExercisePage.PreviousExercise
                }

                else -> {
                    pages[currentPage]
                }
            }
        }
            .stateIn(viewModelScope, SharingStarted.Eagerly, ExercisePage.Empty).cStateFlow()

    init {
        // If the load throws, the exercise stays empty, so the page list stays empty and
        // currentPage stays Empty.
        viewModelScope.launch {
            _isLoading.value = true
            try {
                _exercise.value = contentUseCase.getSingleMultipleRatingExercise(
                    id = exerciseId,
                    topHierarchyNavigationType = topHierarchyNavigationType,
                )
                _errorCode.value = 0
                _isLoading.value = false
            } catch (e: Exception) {
                _errorCode.value = 1
                _isLoading.value = false
                logger.error("SingleExerciseViewModel Error on getting tool", e)
            }
        }
    }

    /**
     * Holds at most one option per question id; a missing key means the question is unanswered or
     * its answer was cleared.
     */
    private val _choices = MutableStateFlow<MutableMap<String, RatingQuestionOption>>(mutableMapOf())

    val pageState = combine(_choices, currentPage) { choices, currentPage ->
        when (currentPage) {
            is ExercisePage.MultiRating -> {
                // An answered question shows its selection with a NEXT button; an unanswered one
                // shows SKIP.
                choices[currentPage.question.id]?.let {
                    MultiRatingPageState(selectedOption = it, buttonState = ButtonState.NEXT)
                } ?: MultiRatingPageState(buttonState = ButtonState.SKIP)
            }

            is ExercisePage.Intro -> {
                MultiRatingPageState(buttonState = ButtonState.START)
            }

            is ExercisePage.MultiRatingResult -> {
                MultiRatingPageState(
                    buttonState = ButtonState.DONE,
                    results = (_exercise.value as? MultipleRating)
                        ?.getResultInsights(choices = choices.toMap())?.map {
                            MultiRatingPageState.Result(heading = it.first, text = it.second)
                        }
                        ?: emptyList()

                )
            }

            else -> {
                MultiRatingPageState(buttonState = ButtonState.SKIP)
            }
        }
    }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            MultiRatingPageState(buttonState = ButtonState.START)
        ).cStateFlow()

    /**
     * With questions q1 to q4, q3 current and only q1 answered, this gives COMPLETED, SKIPPED,
     * CURRENT, UPCOMING. The answered check comes before the index check, so an answered question
     * after the current one also shows COMPLETED.
     */
    val pageProgressStates = combine(currentPage, _choices) { currentPage, chosenOptions ->
        if (currentPage is ExercisePage.MultiRating) {
            val allQuestions = _pages.value
                .filterIsInstance<ExercisePage.MultiRating>()
                .map { it.question }
            val currentIndex = allQuestions.indexOfFirst { it.id == currentPage.question.id }

            allQuestions.mapIndexed { index, question ->
                when {
                    question.id == currentPage.question.id -> PageProgressState.CURRENT
                    chosenOptions.containsKey(question.id) -> PageProgressState.COMPLETED
                    index > currentIndex -> PageProgressState.UPCOMING
                    else -> PageProgressState.SKIPPED
                }
            }
        } else {
            listOf()
        }

    }
        .stateIn(viewModelScope, SharingStarted.Eagerly, listOf())
        .cStateFlow()

    data class MultiRatingPageState(
        val selectedOption: RatingQuestionOption? = null,
        val buttonState: ButtonState,
        val results: List<Result> = emptyList(),
    ) {
        data class Result(val heading: String = "", val text: String = "")
    }


    override val navigationType: NavigationType get() {
        return NavigationType.Exercise
    }

    /**
     * Raises the loading flag and sends an ExerciseCompleted carrying the current choices, tagged
     * with the exercise id, title and type; handleNavigationError lowers the flag again.
     */
    override fun nextStep() {
        viewModelScope.launch {
            val exercise = _exercise.value
            _isLoading.value = true
            super.nextStep(
                ExerciseCompleted(
                    contentToSave
                        .setMandatoryData(id = exercise.id, title = exercise.title)
                        .setType(ExerciseType.MultipleRating.value)
                )
            )
        }
    }

    override suspend fun navigate(step: NavigationStep) {
    }

    /**
     * Stepping past the last page makes currentPage emit NextExercise.
     */
    fun nextPage() {
        viewModelScope.launch {
            _currentPageIndex.value += 1
        }
    }

    fun previousPage() {
        viewModelScope.launch {
            _currentPageIndex.value -= 1
        }
    }

    /**
     * Must only be called while a rating page is shown, otherwise it throws Error. The id must
     * belong to one of that page's options, otherwise it throws NoSuchElementException. A first
     * pick stores the option and advances, a different pick replaces the answer and advances, and
     * picking the same option again clears the answer and stays on the page.
     */
    fun choiceClicked(clickedOptionId: String) {
        val currentPage = currentPage.value
        if (currentPage !is ExercisePage.MultiRating) {
            throw Error("Function cant be called only on multi rating page ")
        }

        val currentQuestion = currentPage.question

        val questionId = currentQuestion.id

        // work on a copy so that publishing it is seen as a new value
        val filledChoices = _choices.value.toMutableMap()
        currentPage.options.forEach { option ->
            if (option.id == clickedOptionId) {
                // The old answer is removed first, so the map lacks this question whichever branch
                // follows; the same-option branch publishes the map in that state.
                val selectedOption = filledChoices.remove(questionId)
                val selectedOptionId = selectedOption?.id

                selectedOptionId?.let {
                    if (it == clickedOptionId) {
                        // clicking the already selected option clears the answer
                        _choices.value = filledChoices
                    } else {
                        filledChoices[questionId] = option
                        _choices.value = filledChoices
                        nextPage() // go to next page if you are updating the answer
                    }
                } ?: run {
                    filledChoices[questionId] = option
                    _choices.value = filledChoices
                    nextPage() // Move to the next page
                }
                // Returns right after the matching option is handled, so the throw below runs only
                // when no option matched.
                return
            }
        }
        throw (NoSuchElementException("Collection contains no element matching the predicate."))
    }

    /**
     * Rebuilt from the current choices every time it is read, so nextStep sends the choices as
     * they are at that moment.
     */
    private val contentToSave
        get() = ExerciseInput.createMultipleRating(_choices.value)


    override val contentId get() = exerciseId

    interface Action {
        object NoAction : Action

        data class OpenPage(val exercise: MultipleRating) : Action
    }

    companion object {
        /**
         * An option longer than this many characters marks the rating pages as having long
         * options.
         */
        const val MAX_NUMBER_OF_CHARACTERS_FOR_SHORT_OPTION = 40

    }

    /**
     * Clears the loading flag that nextStep raised, so the page no longer shows loading after a
     * failed navigation.
     */
    override fun handleNavigationError(navigationError: NavigationEvent.NavigationError) {
        _isLoading.value = false
    }
}
