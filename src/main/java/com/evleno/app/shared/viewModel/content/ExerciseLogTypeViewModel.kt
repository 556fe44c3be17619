/*
 * Loads one exercise by id at creation and decides whether opening its log should show notes
 * instead of the historical log. The decision is kept in a flag that the tap handler reads, and
 * the result is sent out as a one-shot action. The lookup runs asynchronously, so a tap before it
 * finishes, or for an exercise that is not found, gives OpenHistoricalLog.
 */
package com.evleno.app.shared.viewModel.content

import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

class ExerciseLogTypeViewModel(
    exerciseId: String
) : ViewModel() {

    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()

    private val _actions = MutableSharedFlow<Action>()
    /**
     * The source flow has no replay or buffer, and shareIn only collects while something
     * subscribes, so an action emitted with no collector is dropped.
     */
    val actions: CFlow<Action> = _actions.shareIn(viewModelScope, SharingStarted.WhileSubscribed()).cFlow()
    private var shouldShowNotesForTools = false

    init {
        viewModelScope.launch {
            val exercise = contentUseCase.getSingleExerciseOrNull(exerciseId) ?: return@launch
            val isMeditation = exercise.exerciseType() == ExerciseType.Meditation
            val steps = exercise.steps
            // This is true only when steps is non-null and neither the exercise nor any step is
            // TextInput. An empty step list counts as true, while a null list gives false.
            val isLongFormReflectionOrRoundtable = exercise.exerciseType() != ExerciseType.TextInput && steps != null && steps.none { it.exerciseType() == ExerciseType.TextInput }

            shouldShowNotesForTools = isMeditation || isLongFormReflectionOrRoundtable
        }
    }

    fun onShowHistoricalLog() {
        val action = if (shouldShowNotesForTools) Action.OpenNotes else Action.OpenHistoricalLog
        viewModelScope.launch {
            _actions.emit(action)
        }
    }

    interface Action {
        object OpenHistoricalLog : Action
        object OpenNotes : Action
    }
}

private fun ExerciseDAL.exerciseType(): ExerciseType {
    return ExerciseType.fromValue(type)
}
