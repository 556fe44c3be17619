/*
 * Holds the state for a menu of one module's exercises and exposes it as state flows for shared UI
 * code. On creation it loads the module once through the use case and stores it in the
 * current-module flow, from which the exercise list, title, progress and module number are
 * derived. The selected exercise id combines with that list to pick the current exercise, which
 * also drives the loading flag. Navigation requests go through a channel and come out as one-shot
 * actions.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Module
import com.evleno.app.shared.data.model.ProgramOverview
import com.evleno.app.shared.contentnavigator.StepNavigationCoordinator
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.viewModel.data.content.ExerciseInfo
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

open class ContentMenuViewModel(
    private val moduleId: String,
    private val programId: String? = null
) : ViewModel() {

    /**
     * Protected so that subclasses can use the coordinator; its top hierarchy navigation type is
     * read when the module loads.
     */
    protected val stepsNavigationCoordinator: StepNavigationCoordinator by GlobalInjector.container.di.instance()
    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()

    private val _currentModule = MutableStateFlow<Module?>(null)
    private val _programOverview = MutableStateFlow<ProgramOverview?>(null)
    private val _currentExerciseId = MutableStateFlow<String?>(null)

    /**
     * A null module yields an empty list, so the screen shows no items until loading finishes.
     */
    private val _exercisesInfo: Flow<List<ExerciseInfo>> = _currentModule.map { module ->
        module?.exercises?.map { exercise ->
            ExerciseInfo.from(exercise)
        } ?: emptyList()
    }
    private val _isLoading = MutableStateFlow(true)
    val exercisesInfo = _exercisesInfo
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
        .cStateFlow()

    val currentModuleName: CStateFlow<String> = _currentModule.map {
        it?.title ?: ""
    }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
        .cStateFlow()

    /**
     * The number is one-based. For example, a matching module at index 2 gives 3. When neither
     * flow has a value, or when the module is not in the program's list, the result is 0, because
     * indexOfFirst returns -1.
     */
    val currentModuleNumber: CStateFlow<Int> =
        combine(_programOverview, _currentModule, ::Pair).map {
            val programOverview = it.first
            val currentModule = it.second
            if (programOverview == null || currentModule == null) {
                0
            } else {
                programOverview.modules.indexOfFirst { module ->
                    module.id == currentModule.id
                } + 1
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)
            .cStateFlow()

    val currentExercise: CStateFlow<ExerciseInfo> =
        combine(exercisesInfo, _currentExerciseId, ::Pair)
            .map {
                val exercisesInfo = it.first
                val currentExerciseIdValue = it.second
                // With no id chosen, the first exercise is used. An id that is not in the list
                // gives Empty instead of falling back to the first exercise.
                when {
                    exercisesInfo.isEmpty() -> ExerciseInfo.Empty
                    currentExerciseIdValue == null -> exercisesInfo.first()
                    else -> exercisesInfo.find {
                        currentExerciseIdValue == it.id
                    } ?: ExerciseInfo.Empty
                }
            }
            .onEach { _isLoading.value = false }
            .stateIn(viewModelScope, SharingStarted.Eagerly, ExerciseInfo.Empty)
            .cStateFlow()

    val completedProgress: CStateFlow<Float> = _currentModule.map {
        it?.progress ?: 0f
    }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0f)
        .cStateFlow()

    val showLoading: CStateFlow<Boolean> = _isLoading.combine(currentExercise) { isLoading, exercise ->
        isLoading || exercise == ExerciseInfo.Empty
    }
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)
        .cStateFlow()


    /**
     * This is a rendezvous channel, so each send suspends until the eager actions collector
     * receives it.
     */
    private val _actions = Channel<Action>()

    // After each real action the state is reset to NoAction, so a repeated action is emitted again.
    val actions: CFlow<Action> = _actions.receiveAsFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, Action.NoAction)
        .onEach {
            // A state flow drops a value equal to the current one. Without this reset, a second
            // identical OpenExercise would not be emitted again.
            if (it != Action.NoAction) {
                _actions.send(Action.NoAction)
            }
        }.cFlow()

    init {
        viewModelScope.launch(SupervisorJob()) {
            launch { observeModule() }
        }
    }

    private suspend fun observeModule() {
        val topHierarchyNavigationType = stepsNavigationCoordinator.topHierarchyNavigationType
        contentUseCase.getSingleModule(
            moduleId,
            topHierarchyNavigationType
        ).let {

            // The exercise id is set only on the first load, and it keeps an id that was already
            // chosen, for example by jumpToContent. It is set before the module so that the
            // combine sees both values together.
            if (_currentModule.value == null) {
                _currentExerciseId.value = _currentExerciseId.value ?: it.exercises.firstOrNull()?.id
            }

            _currentModule.value = it
        }
    }

    /**
     * The id is updated before the action is sent, so currentExercise already matches when the
     * OpenExercise action arrives.
     */
    fun jumpToContent(contentId: String) {
        viewModelScope.launch {
            _currentExerciseId.value = contentId
            _actions.send(Action.OpenExercise(contentId))
        }
    }

    /**
     * This only changes the selection and sends no navigation action.
     */
    fun selectCurrentExercise(exerciseId: String) {
        viewModelScope.launch {
            _currentExerciseId.value = exerciseId
        }
    }

    sealed class Action {
        object NoAction : Action()
        data class OpenExercise(val id: String) : Action()
    }
}
