/*
 * Loads one program's overview when the ViewModel is created and turns base-class navigation steps
 * into one-shot Action events for the UI. The init block fetches the overview once through the
 * content use case and clears the loading flag; a failure is turned into an Error action instead.
 * The stored overview is the state that loading and navigate share: NEXT reads it to choose
 * between completing the program and asking for feedback. If NEXT arrives before the overview has
 * loaded, the stored value is still null, so NEXT falls through to feedback.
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
import com.evleno.app.shared.data.model.ProgramOverview
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException

import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow

import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.WhileSubscribed
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.kodein.di.instance

import kotlin.time.Duration.Companion.seconds

class ProgramContentViewModel(private val programId: String) : StepsNavigationBaseViewModel() {

    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()

    private var _programOverview: ProgramOverview? = null

    private val _isLoading: MutableStateFlow<Boolean> = MutableStateFlow(true)
    /**
     * Eagerly sharing with an initial value of true keeps the loader visible from construction
     * until the fetch succeeds or handleUseCaseException clears it.
     */
    val showLoading: CStateFlow<Boolean> = _isLoading.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        true,
    ).cStateFlow()

    private val _error: MutableStateFlow<Int?> = MutableStateFlow(null)
    val error: CStateFlow<Int?> = _error.cStateFlow()

    private val _actions = MutableSharedFlow<Action>()
    /**
     * With replay 0, a collector that subscribes late sees only actions emitted after it arrives.
     * The upstream is collected only while subscribers exist, so an action emitted with no
     * collector is lost.
     */
    val actions = _actions.shareIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(replayExpiration = 1.seconds),
        replay = 0
    ).cFlow()

    init {
        // observeProgramOverview catches its own failures, so a failed fetch does not cancel
        // viewModelScope.
        viewModelScope.launch(SupervisorJob()) {
            launch { observeProgramOverview() }
        }
    }

    sealed interface Action {
        object Exit : Action
        object Ready : Action
        data class Feedback(val programId: String) : Action
        data class Error(val errorCode: Int) : Action
        object FinishProgram: Action
    }

    override val navigationType: NavigationType
        get() = NavigationType.Program

    override val contentId: String
        get() = programId

    /**
     * Every navigation error is logged under the same name, whatever its type; the type branches
     * above it add nothing.
     */
    override fun handleNavigationError(navigationError: NavigationEvent.NavigationError) {
        when (navigationError.error) {
            is CompletionException -> {}
            is NavigatorCoordinatorSetupException -> {}
            is UnknownContentTypeException -> {}
            is ContentNotFoundException -> {}
            is MissingDataConsentException -> {}
        }
        logger.error(exceptionName = "ModuleContentViewModel, navigation", throwable = navigationError.error)
    }

    /**
     * Runs the base-class overload with ProgramCompleted inside viewModelScope.
     */
    override fun nextStep() {
        viewModelScope.launch {
            this@ProgramContentViewModel.nextStep(ContentProgressModel.ProgramCompleted)
        }
    }

    override suspend fun navigate(step: NavigationStep) {
        when (step) {
            NavigationStep.NEXT -> {
                // A null overview gives null and every unfinished module gives false; takeIf turns
                // both into null, so the program shows feedback. Only true, which includes an
                // empty module list, completes the program.
                _programOverview?.modules?.all { it.isCompleted }.takeIf { it == true }?.let {
                    this.nextStep(ContentProgressModel.ProgramCompleted)
                } ?: run {
                    _actions.emit(Action.Feedback(programId))
                }
            }
            NavigationStep.PREVIOUS -> _actions.emit(Action.Exit)
            NavigationStep.READY -> _actions.emit(Action.Ready)
            NavigationStep.COMPLETED -> _actions.emit(Action.Feedback(programId))
            else -> {}
        }
    }

    /**
     * The loading flag is cleared here only on success; on failure, handleUseCaseException clears
     * it.
     */
    private suspend fun observeProgramOverview(): Result<Unit> {
        val result = runCatching {
            _programOverview = contentUseCase.getSingleProgramOverview(programId)
            _isLoading.value = false
        }

        result.onFailure { exception ->
            handleUseCaseException("Error on listening program content source", 30, exception)
        }

        return result
    }

    /**
     * A missing connection maps to error code 2 and is not logged. Any other exception emits
     * errorType, which is 30 from observeProgramOverview, and is logged. Both paths end by
     * clearing the loading flag.
     */
    private suspend fun handleUseCaseException(exceptionName: String, errorType: Int, exception: Throwable) {
        when (exception) {
            is NoInternetConnectionException -> _actions.emit(Action.Error(2))
            else -> {
                _actions.emit(Action.Error(errorType))
                logger.error(exceptionName, exception)
            }
        }
        _isLoading.value = false
    }
}
