/*
 * Tracks which options the user has toggled for one exercise, keyed by the exercise id, and
 * derives a skip or next button state from that selection. Each click copies the current map and
 * list, toggles the option and publishes a new map, so collectors of both flows see every change.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.exercises.Choice

import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class ChoicesSingleExerciseViewModel (private val choiceId: String): SingleExerciseViewModel(exerciseId = choiceId){

    private val _selectedChoicesFlow: MutableStateFlow<Map<String, List<Choice>>> = MutableStateFlow(mapOf())
    val selectedChoicesFlow: CStateFlow<Map<String, List<Choice>>> = _selectedChoicesFlow.cStateFlow()
    // SKIP while nothing is selected for this choice, NEXT otherwise
    val buttonState: CStateFlow<ButtonState> = _selectedChoicesFlow.map {
        if (it[choiceId].orEmpty().isEmpty()) ButtonState.SKIP else ButtonState.NEXT
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ButtonState.SKIP).cStateFlow()


    fun optionClicked(option: Choice) {
        val selectedOptions = _selectedChoicesFlow.value.toMutableMap()
        val beforeChange = selectedOptions[choiceId]?.toMutableList() ?: mutableListOf()
        // Clicking a selected option removes it, and any other click adds it; with no entry yet
        // for choiceId the list starts empty, so the first click adds.
        if (beforeChange.contains(option))
            beforeChange.remove(option)
        else beforeChange.add(option)


        selectedOptions[choiceId] = beforeChange

        _selectedChoicesFlow.value = selectedOptions

    }


    enum class ButtonState{
        START, SKIP, NEXT,DONE
    }

}
