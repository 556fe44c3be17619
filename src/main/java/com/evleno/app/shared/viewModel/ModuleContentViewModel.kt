/*
 * Drives one module's exercise sequence: init loads the module, and combined state flows derive
 * from it the exercise list, the current exercise with its transition flag, a progress fraction
 * and a loading indicator. Navigation steps arriving through navigate move _currentExerciseId
 * backward or forward, or, at either end, emit an action or call the base nextStep with a
 * completion model. goToContent is the single writer of the current id and action flag, which
 * currentExercise reads together. One-shot events such as Exit, Next, Feedback and Error go out
 * through the _actions shared flow.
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
import com.evleno.app.shared.data.model.Module
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.ExerciseInfo

import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.WhileSubscribed

import org.kodein.di.instance

open class ModuleContentViewModel(
    val moduleId: String,
    startingExerciseId: String?,
): StepsNavigationBaseViewModel() {

    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    private val _currentModule = MutableStateFlow<Module?>(null)
    private val _currentExerciseId = MutableStateFlow(startingExerciseId)
    private var _currentActionState: Action.Flag? = null

    /**
     * A null module, the state before init finishes or after a failed load, maps to an empty list.
     */
    private val _exercises = _currentModule.map { module -> module?.exercises?.map {
        ExerciseInfo.from(it)
    }.orEmpty() }
    /**
     * Held eagerly so getPreviousExercise and getNextExercise can read the list synchronously
     * through value.
     */
    private val exercises = _exercises.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList()).cStateFlow()

    /**
     * Pairs the current exercise with the flag set by goToContent; an id missing from the list
     * yields ExerciseInfo.Empty rather than failing.
     */
    val currentExercise = combine(_exercises, _currentExerciseId) { all, currentId ->
        when {
            all.isEmpty() -> ExerciseInfo.Empty to Action.Flag.NONE
            // A null id falls back to the first exercise with no transition flag.
            currentId == null -> all.first() to Action.Flag.NONE
            else -> (all.find { it.id == currentId }
                ?: ExerciseInfo.Empty) to (_currentActionState ?: Action.Flag.NONE)

        }
    }.onEach { _isLoading.value = false }
        .stateIn(viewModelScope, SharingStarted.Eagerly,
            ExerciseInfo.Empty to Action.Flag.NONE
        ).cStateFlow()

    /**
     * Example: four exercises with the current one at index 1 gives (1 + 1) / 4 = 0.5. An id not
     * in the list gives indexOfFirst -1 + 1 = 0, so progress is 0f.
     */
    val stepProgress = combine(_exercises, _currentExerciseId) { all, currentId ->
        val indexOfCurrent = all.indexOfFirst { it.id == currentId } + 1
        if (all.isEmpty()) 0f else indexOfCurrent.toFloat() / all.size
    }.stateIn(viewModelScope, SharingStarted.Eagerly, 0f).cStateFlow()

    private val _isLoading = MutableStateFlow(true)
    /**
     * Loading stays visible while the flag is set or while no real exercise is selected.
     */
    val showLoading = combine(_isLoading, currentExercise) { isLoading, showImageLoading ->
        isLoading || showImageLoading.first == ExerciseInfo.Empty
    }.stateIn(viewModelScope, SharingStarted.Eagerly, true).cStateFlow()


    private val _isFavourite = MutableStateFlow(value = false)
    val isFavourite = _isFavourite.stateIn(viewModelScope, SharingStarted.Eagerly, true).cStateFlow()

    private val _error = MutableStateFlow<Int?>(null)
    val error = _error.cStateFlow()

    /**
     * With no replay and no buffer, an action emitted while nothing collects is dropped.
     */
    private val _actions = MutableSharedFlow<Action>()
    val actions = _actions.shareIn(
        viewModelScope, SharingStarted.WhileSubscribed(replayExpiration = 1.seconds)
    ).cFlow()

    init {
        println("ModuleContentViewModel init")
        // The starting exercise is the first uncompleted one, else the first one, unless
        // startingExerciseId was given. The id is set before the module so that the first exercise
        // list combines with the intended id.
        viewModelScope.launch(SupervisorJob()) {
            _isLoading.value = true
            try {
                val paths = stepsNavigationCoordinator.topHierarchyNavigationType
                val module = contentUseCase.getSingleModule(moduleId, paths)
                _isFavourite.value = module.isFavourite

                val currentExId = module.exercises.firstOrNull { ex -> !ex.isCompleted }?.id ?: module.exercises.firstOrNull()?.id
                _currentExerciseId.value = startingExerciseId ?: currentExId
                _currentModule.value = module
                _isLoading.value = false

                if (isStandalone()) {
                    eventTracker.logEvent(Event.SkillStarted(moduleId))
                }
            } catch (e: Exception) {
                // Any failure, including a missing module, surfaces as Action.Error(3), or
                // Error(2) when there is no connection.
                handleUseCaseException("ModuleContentViewModel, init; getSingleModuleContent($moduleId) ", 3, e)
            }
        }
    }

    sealed class Action {
        object FinishTraining: Action()
        object Next: Action()
        object Previous: Action()
        object Exit: Action()
        data class Error(val errorCode: Int): Action()

        data class Feedback(val moduleId: String): Action()

        enum class Flag {
            FORWARD, BACKWARD, NONE
        }
    }

    override val navigationType: NavigationType
        get() = NavigationType.Module

    override val contentId: String
        get() = moduleId

    override fun handleNavigationError(navigationError: NavigationEvent.NavigationError) {
        when (navigationError.error) {
            is CompletionException,
            is NavigatorCoordinatorSetupException,
            is UnknownContentTypeException,
            is ContentNotFoundException,
            is MissingDataConsentException -> {

            }
        }
        // Every navigation error is logged, whatever its type.
        logger.error("ModuleContentViewModel, navigation", navigationError.error)
    }

    override suspend fun navigate(step: NavigationStep) {
        println("Navigation step received: $step")
        println("Previous exercise: ${getPreviousExercise()}")
        println("Current Exercise: ${currentExercise.value.first.id}")
        println("Next Exercise: ${getNextExercise()}")
        when (step) {
            NavigationStep.NEXT -> {
                loadNextStep()
            }
            NavigationStep.PREVIOUS -> loadPreviousContent()
            // COMPLETED asks the UI for feedback; any other step is ignored.
            NavigationStep.COMPLETED -> {
                _actions.emit(Action.Feedback(moduleId))
            }
            else -> Unit
        }
    }

    /**
     * The current flag is sent to the use case, and the local flag flips only after the call
     * succeeds. On failure the flag is unchanged and error code 43 is published.
     */
    fun setModuleToFavourite() {
        viewModelScope.launch {
            val favouriteSet = _isFavourite.value
            _isLoading.value = true
            try {
                contentUseCase.setToFavourites(moduleId, favouriteSet)
                _isFavourite.value = !favouriteSet
                _isLoading.value = false
            } catch (e: Throwable) {
                _error.value = 43
                _isLoading.value = false
            }
        }
    }

    /**
     * Example: with [a, b, c] and b current, index 1 - 1 = 0 gives a. With a current, -1 gives
     * null. With Empty current, the index is -1 - 1 = -2, which also gives null.
     */
    private fun getPreviousExercise(): String? {
        val currentState = currentExercise.value
        val currentId = currentState.first.id
        val previousId = exercises.value.indexOfFirst {
            it.id == currentId
        } - 1
        return exercises.value.getOrNull(previousId)?.id
    }

    /**
     * Example: with c current in [a, b, c], index 3 is out of range, so null. An id not in the
     * list gives -1 + 1 = 0, which returns the first exercise.
     */
    private fun getNextExercise(): String? {
        val currentState = currentExercise.value
        val currentId = currentState.first.id
        val nextId = exercises.value.indexOfFirst {
            it.id == currentId
        } + 1
        return exercises.value.getOrNull(nextId)?.id
    }

    fun previousContent() {
        previousStep()
    }

    /**
     * Runs in a new coroutine; with no previous exercise the UI is told to exit.
     */
    private suspend fun loadPreviousContent() = viewModelScope.launch {
        when (val id = getPreviousExercise()) {
            null, "" -> {
                _actions.emit(Action.Exit)
            }
            else -> {
                goToContent(id, Action.Flag.BACKWARD)
            }
        }
    }

    /**
     * Past the last exercise, completion goes to the base nextStep, with a model that depends on
     * whether the module runs standalone or inside a program.
     */
    private fun loadNextStep() {
        when (val id = getNextExercise()) {
            null, "" -> {
                if (!isStandalone(viewModelScope)) {
                    super.nextStep(ContentProgressModel.ModuleInProgramCompleted)
                } else {
                    super.nextStep(ContentProgressModel.ModuleCompleted)
                }
            }
            else -> {
                goToContent(id, Action.Flag.FORWARD)
            }
        }
    }

    fun isStandalone(): Boolean = isStandalone(viewModelScope)

    /**
     * The flag must be stored before the id changes, because the currentExercise combine reads it
     * when the new id arrives. Loading is raised only for a different id; an unchanged StateFlow
     * value emits nothing, so onEach would never clear the flag.
     */
    private fun goToContent(nextContentId: String, flag: Action.Flag? = null) {
        _currentActionState = flag
        _isLoading.value = _currentExerciseId.value != nextContentId
        _currentExerciseId.value = nextContentId
    }

    /**
     * Emits Next on the main dispatcher under its own Job, so it does not depend on
     * viewModelScope.
     */
    open fun saveFeedback(feedbackRating: Int, feedbackText: String?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            _actions.emit(Action.Next)
        }
    }

    fun closeContent() {
        launchSilent(Dispatchers.Main, job = Job()) {
            _actions.emit(Action.Exit)
        }
    }

    fun openExercise(exerciseId: String) {
        viewModelScope.launch {
            goToContent(exerciseId)
        }
    }

    /**
     * exceptionName is only the logged context. No-connection errors map to code 2 without
     * logging, and every other error emits errorType and is logged. Loading is cleared in both
     * cases.
     */
    private suspend fun handleUseCaseException(
        exceptionName: String,
        errorType: Int,
        exception: Throwable
    ) {
        when (exception) {
            is NoInternetConnectionException -> {
                _actions.emit(Action.Error(2))
            }

            else -> {
                _actions.emit(Action.Error(errorType))
                logger.error(exceptionName, exception)
            }
        }
        _isLoading.value = false
    }

    /**
     * Gives null when the placeholder Empty exercise is selected, otherwise the exercise.
     */
    private fun CStateFlow<ExerciseInfo>.takeIfNotEmpty() = when (value) {
        ExerciseInfo.Empty -> null
        else -> value
    }

    /**
     * Does nothing; completion goes through the overload that takes a ContentProgressModel, which
     * loadNextStep calls.
     */
    override fun nextStep() {}

}
