/*
 * Runs a multi-step exercise screen: it loads one exercise by id, walks its steps forwards and
 * backwards, and tells the UI what to show through a stream of one-off actions, alongside loading,
 * favourite and error state. The loading in init fills exerciseInfo, the step list and the intro
 * text, which every later navigation method reads. currentStepExerciseId is the shared cursor that
 * showIntro, startExercise and goToContent set and that showExercise reads to pick the
 * neighbouring step. Running past either end either shows the intro, exits, or reports completion
 * to the base class through super.nextStep, and a COMPLETED navigation step ends in a Feedback
 * action.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.contentnavigator.CompletionException
import com.evleno.app.shared.contentnavigator.ContentNotFoundException
import com.evleno.app.shared.contentnavigator.ContentProgressModel
import com.evleno.app.shared.contentnavigator.MissingDataConsentException
import com.evleno.app.shared.contentnavigator.NavigationEvent
import com.evleno.app.shared.contentnavigator.NavigationStep
import com.evleno.app.shared.contentnavigator.NavigationType
import com.evleno.app.shared.contentnavigator.NavigatorCoordinatorSetupException
import com.evleno.app.shared.contentnavigator.StepsNavigationBaseViewModel
import com.evleno.app.shared.contentnavigator.UnknownContentTypeException
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.usecase.DailyMeditationUseCase
import com.evleno.app.shared.usecase.DailySelfCareUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.content.ExerciseInfo
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

/**
 * exerciseId serves both as the content id reported to the base class and as the parent exercise
 * whose steps are walked.
 */
class MultiStepExerciseViewModel constructor(
    private val exerciseId: String,
    private val isDailyMediation: Boolean = false // if true, finishing the exercise also completes the daily meditation
) : StepsNavigationBaseViewModel() {

    private val contentUseCase by GlobalInjector.container.di.instance<ContentUseCase>()
    private val dailyMeditationUseCase by GlobalInjector.container.di.instance<DailyMeditationUseCase>()
    private val dailySelfCareUseCase by GlobalInjector.container.di.instance<DailySelfCareUseCase>()
    private val logger by GlobalInjector.container.di.instance<Logger>()

    override val contentId get() = exerciseId
    /**
     * Cursor into stepExercisesInfo by id; it holds the parent exercise id while the intro is
     * shown, which no step id is expected to match.
     */
    private var currentStepExerciseId: String? = null
    /**
     * If openFromNotification has set this before loading finishes, init loads the data but does
     * not show the intro or first step on its own.
     */
    private var openedFromNotification = false

    private val _isLoading = MutableStateFlow(true)
    val showLoading = _isLoading.stateIn(viewModelScope, SharingStarted.Eagerly, true).cStateFlow()

    private val _isFavourite = MutableStateFlow(false)
    val isFavourite = _isFavourite.stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()

    /**
     * 0 means no error, 1 a general failure, 2 no internet connection and 3 an exercise with no
     * steps.
     */
    private val _errorCode = MutableStateFlow(0)
    val errorCode = _errorCode.cStateFlow()

    private val _actions = Channel<Action>()
    /**
     * The channel has no buffer, so each send suspends until the eagerly started state flow takes
     * the value. Because a state flow drops a value equal to the current one, sending the same
     * action twice in a row emits only once; exerciseIsPresented resets the flow to NoAction so
     * the next action is seen again.
     */
    val actions: CStateFlow<Action> = _actions.receiveAsFlow().stateIn(viewModelScope, SharingStarted.Eagerly, Action.NoAction).cStateFlow()

    private var exerciseInfo: ExerciseInfo = ExerciseInfo.Empty
    private var stepExercisesInfo = listOf<ExerciseInfo>()
    private var exerciseIntro = ""

    override val navigationType: NavigationType get() = NavigationType.MultiStep

    init {
        viewModelScope.launch(SupervisorJob()) {
            _isLoading.setTrue()
            try {
                val exercise = contentUseCase.getSingleExercise(exerciseId, topHierarchyNavigationType)
                exerciseInfo = exercise.let { ExerciseInfo.from(it) }
                exerciseIntro = exercise.introductionText
                _isFavourite.value = exercise.isFavourite
                // Null steps become an empty list, which initialiseMultiStep then reports as error
                // 3 unless the exercise is a meditation.
                stepExercisesInfo = exercise.steps?.let { steps -> steps.map { ExerciseInfo.from(it) } }.orEmpty()
                if (!openedFromNotification) initialiseMultiStep(exerciseInfo)
            } catch (e: Exception) {
                // A load failure leaves exerciseInfo Empty and the step list empty, so later
                // navigation finds no steps.
                _errorCode.value = if (e is NoInternetConnectionException) 2 else 1
                logger.error("MultiStepExerciseViewModel init; Error on getSingleExercise($exerciseId)\n", e)
            } finally {
                _isLoading.setFalse()
            }
        }
    }

    private suspend fun initialiseMultiStep(exercise: ExerciseInfo) {
        // Meditation content is shown as a single exercise without checking its steps.
        val isOldSingleMeditationContent = exercise.type == ExerciseType.Meditation
        val containsNoSteps = stepExercisesInfo.firstOrNull() == null

        if (isOldSingleMeditationContent) {
            if (exercise.type == ExerciseType.Meditation) _actions.send(
                Action.ShowExercise(
                    exercise
                )
            )
        }
        else if (containsNoSteps) {
            _errorCode.value = 3
            logger.error("MultiStepExerciseViewModel", Exception("MultiStep exercise with id: ${exercise.id} contains no steps"))
        }
        else if (exerciseIntro.isNotEmpty()) showIntro()
        else startExercise()
    }

    override fun handleNavigationError(navigationError: NavigationEvent.NavigationError) {
        // Every navigation error, listed or not, yields code 1.
        _errorCode.value = when (navigationError.error) {
            is CompletionException,
            is NavigatorCoordinatorSetupException,
            is UnknownContentTypeException,
            is ContentNotFoundException,
            is MissingDataConsentException -> 1
            else -> 1
        }
        logger.error("MultiStepExerciseViewModel, navigation", navigationError.error)
    }

    override fun nextStep() {
        viewModelScope.launch {
            // Reports one step as done to the base navigator.
            super.nextStep(ContentProgressModel.StepInMultiStepCompleted)
        }
    }

    override suspend fun navigate(step: NavigationStep) {
        // Navigation steps other than NEXT, PREVIOUS and COMPLETED are ignored.
        when (step) {
            NavigationStep.NEXT -> showExercise(Action.Flag.FORWARD)
            NavigationStep.PREVIOUS -> showExercise(Action.Flag.BACKWARD)
            NavigationStep.COMPLETED -> finishExercise()
            else -> {}
        }
    }

    fun startExercise() {
        viewModelScope.launch {
            // With no steps nothing is sent and the cursor stays unchanged.
            stepExercisesInfo.firstOrNull()?.let {
                currentStepExerciseId = it.id
                _actions.send(Action.ShowExercise(it))
            }
        }
    }

    private suspend fun showIntro() {
        val exerciseInfo = exerciseInfo
        // Pointing the cursor at the parent makes showExercise find index -1, so FORWARD goes to
        // step 0 and BACKWARD leaves the screen.
        currentStepExerciseId = exerciseInfo.id
        // The intro is marked as taking input if any step is a text-input exercise.
        val containsInput = stepExercisesInfo.any { it.type == ExerciseType.TextInput }
        val cardType = if (isStandalone()) CardTypeShared.Tool else CardTypeShared.Module
        _actions.send(Action.ShowIntro(exerciseInfo.title, exerciseIntro, cardType, containsInput))
    }

    suspend fun showExercise(flag: Action.Flag) {
        // The index is -1 when the intro is showing or nothing has been shown yet. With three
        // steps, FORWARD from index 2 asks for index 3, gets null and finishes; BACKWARD from
        // index 0 asks for -1, gets null and goes back to the intro.
        val currentExerciseIndex = stepExercisesInfo.indexOfFirst { it.id == currentStepExerciseId }
        when (val nextExercise = when (flag) {
            Action.Flag.BACKWARD -> stepExercisesInfo.getOrNull(currentExerciseIndex - 1)
            Action.Flag.FORWARD -> stepExercisesInfo.getOrNull(currentExerciseIndex + 1)
        }) {
            // Null means the walk ran past an end; standalone use exits or completes with
            // different variants than use inside a module.
            null -> if (isStandalone()) when (flag) {
                Action.Flag.BACKWARD -> {
                    // Going back from the first step shows the intro if there is intro text; from
                    // the intro itself, or with no intro text, the screen is left.
                    if (currentStepExerciseId != exerciseInfo.id && exerciseIntro.isNotEmpty()) showIntro()
                    else _actions.send(Action.Exit)
                }
                // Passing the last step reports the whole multi-step as complete to the base
                // class.
                Action.Flag.FORWARD -> super.nextStep(ContentProgressModel.MultiStepCompleted)
            } else when (flag) {
                Action.Flag.BACKWARD -> {
                    if (currentStepExerciseId != exerciseInfo.id && exerciseIntro.isNotEmpty()) showIntro()
                    else _actions.send(Action.ExitBack)
                }
                Action.Flag.FORWARD -> super.nextStep(ContentProgressModel.MultiStepInModuleCompleted)
            }
            else -> goToContent(nextExercise, flag)
        }
    }

    private suspend fun goToContent(step: ExerciseInfo, flag: Action.Flag) {
        // The cursor moves before the action is sent, so the next call steps from this exercise.
        currentStepExerciseId = step.id
        _actions.send(Action.ShowExercise(step, flag))
    }

    private fun finishExercise() {
        viewModelScope.launch {
            if (isDailyMediation) {
                // The daily meditation is completed and marked done only when one is returned;
                // Feedback is sent either way.
                dailyMeditationUseCase.getDailyMeditation()?.let { completedMeditation ->
                    dailyMeditationUseCase.completeMeditation(completedMeditation)
                    dailySelfCareUseCase.markDailyMeditationAsDone()
                }
            }
            _actions.send(Action.Feedback(exerciseId))
        }
    }

    fun onFavouritesClicked() {
        viewModelScope.launch {
            setToFavourites()
        }
    }

    private suspend fun setToFavourites() {
        _isLoading.value = true
        // The value before the toggle is passed to the use case, and the local flag flips only
        // after the call succeeds.
        val isFavourite = _isFavourite.value
        try {
            contentUseCase.setToFavourites(contentId, isFavourite)
            _isFavourite.value = !isFavourite
        } catch (e: NoInternetConnectionException) {
            // On any failure the favourite state stays as it was; only a missing connection sets
            // an error code.
            _errorCode.emit(2)
        } catch (e: Throwable) {
            logger.error("Error on setting to/from favourites", e)
        } finally {
            _isLoading.value = false
        }
    }

    fun close() {
        viewModelScope.launch {
            _actions.send(Action.Exit)
        }
    }

    fun openFromNotification() {
        viewModelScope.launch {
            // The flag is set before OpenedFromNotification is sent, so the UI can act on it
            // knowing init will not start the exercise.
            openedFromNotification = true
            _actions.send(Action.OpenedFromNotification)
        }
    }

    private fun MutableStateFlow<Boolean>.setTrue() { value = true }
    private fun MutableStateFlow<Boolean>.setFalse() { value = false }

    fun isStandalone() = isStandalone(viewModelScope)

    /**
     * Called by the UI after handling an action, so that repeating the same action produces a new
     * emission.
     */
    fun exerciseIsPresented() {
        viewModelScope.launch {
            _actions.send(Action.NoAction)
        }
    }

    sealed interface Action {
        data class ShowIntro(val title: String, val introductionText: String, val cardType: CardTypeShared, val containsInput: Boolean = false): Action
        /**
         * The flag is null when a step is shown from the start or a meditation is shown directly,
         * and is set when moving between steps.
         */
        data class ShowExercise(val exerciseInfo: ExerciseInfo, val flag: Flag? = null): Action
        data class Feedback(val exerciseId: String): Action
        object OpenedFromNotification: Action

        enum class Flag {
            FORWARD,
            BACKWARD
        }

        object NoAction: Action
        object Exit: Action
        /**
         * Sent on BACKWARD past the start inside a module, while Exit covers standalone use and
         * close().
         */
        object ExitBack: Action
    }
}
