/*
 * Runs a multi-step exercise: an intro page, then one page per input, with all answers kept in a
 * single map keyed by input id. The map starts from the saved answers and is replaced by
 * addUserInput while an input page is shown. It is combined with the base class's current page to
 * give that page's text and button, and a progress state for each input. getContentToSave returns
 * the same map for saving.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Exercise
import com.evleno.app.shared.data.remote.model.ExerciseInput
import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.asFlow
import dev.icerock.moko.mvvm.livedata.asLiveData
import dev.icerock.moko.mvvm.livedata.debounce
import dev.icerock.moko.mvvm.livedata.postValue
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance

class MultiStepInputExerciseViewModel(exercise: Exercise.MultipleTextInput) :
    MultiStepExerciseViewModel(exercise) {

    /**
     * Text and button for the current input page, taken from the answer map.
     */
    data class MultiInputPageState(
        val textInput: String,
        val buttonState: ButtonState
    )

    /**
     * Page for one input; its buttonState comes from the input's own userInput, while the live
     * button comes from pageStateLiveData.
     */
    data class MultipleTextInput(
        val input: Exercise.MultipleTextInput.Input,
        val buttonState: ButtonState,
        override val animateBack: Boolean = false,
    ) : ExercisePage()

    private val userInputsLiveData: MutableLiveData<Map<String, String>>

    /**
     * mutableMapOf keeps insertion order, and pageStateLiveData relies on that order to find the
     * last input; inputs that share an id collapse into one entry.
     */
    init {
        // one entry per input, in input order, defaulting to an empty answer
        val inputsMap = mutableMapOf<String, String>()
        exercise.inputs.forEach {
            inputsMap[it.id] = exercise.userInputs[it.id] ?: ""
        }
        userInputsLiveData = MutableLiveData(
            inputsMap
        )
    }

    override val pages: List<ExercisePage> = listOf(
        ExercisePage.Intro(
            exercise.title,
            exercise.subtitle,
            exercise.recommendation,
        ),
    ) + exercise.inputs.map {
        MultipleTextInput(
            input = it,
            buttonState = if (it.userInput.isNullOrEmpty()) ButtonState.SKIP else ButtonState.NEXT,
        )
    }

    /**
     * Emits only while an input page is current, because intro pages are filtered out; until both
     * flows have emitted, the initial empty text with SKIP applies.
     */
    private val pageStateLiveData =
        combine(
            userInputsLiveData.asFlow(),
            pageMutableLiveData.asFlow().filterIsInstance<MultipleTextInput>(),
        ) { map: Map<String, String>, curPage ->
            val index = map.keys.indexOfFirst { it == curPage.input.id }

            // With inputs a, b, c the map has 3 keys, so only c at index 2 gets DONE.
            val isLast = index == map.keys.size - 1
            map[curPage.input.id]?.let { input ->
                MultiInputPageState(
                    textInput = input, buttonState = if (isLast) ButtonState.DONE else ButtonState.NEXT,
                )
            } ?: run {
                MultiInputPageState(
                    textInput = "", buttonState = if (isLast) ButtonState.DONE else ButtonState.SKIP,
                )
            }
        }
            .asLiveData(viewModelScope, MultiInputPageState("", ButtonState.SKIP))

    /**
     * Gives an empty list on the intro page. With inputs a, b, c, b current, a unanswered and c
     * answered, it gives SKIPPED, CURRENT, COMPLETED, since a non-empty answer is checked before
     * position.
     */
    private val pageProgressStatesMutableLiveData =
        combine(pageMutableLiveData.asFlow(), userInputsLiveData.asFlow()) { curPageRaw, map ->
            when (curPageRaw) {
                is MultipleTextInput -> {
                    val inputs = pages.filterIsInstance<MultipleTextInput>().map { it.input }
                    val curPage = inputs.indexOfFirst { it.id == curPageRaw.input.id }
                    inputs.mapIndexed { i, page ->
                        if (page.id == curPageRaw.input.id) {
                            return@mapIndexed PageProgressState.CURRENT // current page
                        }

                        val userInput = map[page.id]

                        if (!userInput.isNullOrEmpty()) {
                            // completed if the user has provided input
                            PageProgressState.COMPLETED
                        } else if (i > curPage) {
                            // upcoming if it comes after the current page
                            PageProgressState.UPCOMING
                        } else {
                            // skipped otherwise
                            PageProgressState.SKIPPED
                        }
                    }
                }

                else -> emptyList()
            }
        }
            .asLiveData(viewModelScope, emptyList())

    /**
     * Each call makes its own debounced copy, so an observer gets a state only after it has held
     * for 200 ms.
     */
    fun addStateObserver(observer: (MultiInputPageState) -> Unit) =
        pageStateLiveData.debounce(viewModelScope, 200L)
            .addObserver(observer)

    /**
     * Throws unless an input page is current; it writes into a copy, so the map already emitted is
     * never changed.
     */
    fun addUserInput(userInput: String) {
        val curPage = pageMutableLiveData.value as? MultipleTextInput
            ?: throw Error("addUserInput should not be called outside of ExercisePage.MultipleTextInput")

        val map = userInputsLiveData.value.toMutableMap()
        map[curPage.input.id] = userInput
        userInputsLiveData.postValue(map)
    }

    /**
     * Saves every entry in the map, including empty strings for inputs left blank.
     */
    override fun getContentToSave(): ExerciseInput =
        ExerciseInput.createMultipleTextInput(exercise.id, userInputsLiveData.value)

    override fun getPageProgressStatesMutableLiveData(): LiveData<List<PageProgressState>> = pageProgressStatesMutableLiveData
}
