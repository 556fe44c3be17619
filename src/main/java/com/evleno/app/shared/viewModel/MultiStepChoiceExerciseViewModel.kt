/*
 * Drives a multiple-choice exercise split into an intro page and one page per category, with one
 * selection list shared by all categories. Each option click toggles an entry in that list and
 * posts it to a LiveData. Combining that LiveData with the page flow from pageMutableLiveData
 * yields the current page's selection and button state, plus a progress entry for each category
 * page. getContentToSave reads the same list when the answers are saved.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Category
import com.evleno.app.shared.data.model.Exercise
import com.evleno.app.shared.data.model.Option
import com.evleno.app.shared.data.remote.model.ExerciseInput

import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.asFlow
import dev.icerock.moko.mvvm.livedata.asLiveData
import dev.icerock.moko.mvvm.livedata.postValue

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance

class MultiStepChoiceExerciseViewModel(
    exercise: Exercise.MultipleChoice
) : MultiStepExerciseViewModel(exercise) {
    data class MultipleChoice(
        val category: Category,
        val initiallySelectedOptions: List<Option>,
        val hasLongOptions: Boolean = false,
        override val animateBack: Boolean = false
    ) : ExercisePage()

    data class MultipleChoicePageState(
        val selectedOptions: List<Option>,
        val buttonState: ButtonState
    )

    /**
     * Starts as a new mutable copy of the exercise's saved selection, or empty when that is null;
     * the LiveData below reads it at construction, so the lazy block runs then.
     */
    private val selectedOptions: MutableList<Option> by lazy {
        exercise.selectedOptions?.toMutableList() ?: mutableListOf()
    }

    /**
     * Holds the same list instance that optionClicked mutates and posts again.
     */
    private val selectedOptionsLiveData = MutableLiveData<List<Option>>(selectedOptions)

    // intro page followed by one page per category
    override val pages: List<ExercisePage> = buildList {
        add(ExercisePage.Intro(exercise.title, exercise.subtitle, exercise.recommendation)) // overall add: 1
        // A page has long options when any option text is over 40 characters, with null text
        // counting as 0. Every page gets the whole saved selection, not only its own category's.
        val multiStepChoices = exercise.categories.map {
            MultipleChoice(
                it,
                initiallySelectedOptions = exercise.selectedOptions ?: listOf(),
                hasLongOptions = it.options?.any { option -> option.text?.length ?: 0 > 40 } ?: false
            )
        } // overall add: + number of categories
        addAll(multiStepChoices)
    }

    /**
     * The intro page is filtered out, so the state keeps its last value there. Until both flows
     * emit, the state is the whole selection with SKIP. Example: category options A, B, C with B
     * and X selected gives [B] and NEXT.
     */
    private val pageStateLiveData = selectedOptionsLiveData.asFlow()
        .combine(pageMutableLiveData.asFlow().filterIsInstance<MultipleChoice>()) { selectedOptions, multipleChoicePage ->
            // selected options that belong to the category of this page
            val selectedOptionsForMc = multipleChoicePage.category.options?.filter { selectedOptions.contains(it) } ?: listOf()
            // if no option of this category is selected: skip; otherwise: next
            val buttonState = if (selectedOptionsForMc.isEmpty()) ButtonState.SKIP else ButtonState.NEXT

            MultipleChoicePageState(
                selectedOptions = selectedOptionsForMc,
                buttonState = buttonState
            )
        }.asLiveData(
            viewModelScope,
            MultipleChoicePageState(selectedOptions = selectedOptions, buttonState = ButtonState.SKIP)
        )

    /**
     * Example with three categories on the second: the first is COMPLETED if any of its options is
     * selected, else SKIPPED. The third is COMPLETED or UPCOMING the same way. Categories are
     * matched by id.
     */
    override val pageProgressStatesMutableLiveData: LiveData<List<PageProgressState>> = pageMutableLiveData.asFlow().combine(selectedOptionsLiveData.asFlow()) { page, selectedOptions ->
        if (page is MultipleChoice) {
            // get list with only multiple choices
            val multipleChoices = this.pages.filterIsInstance<MultipleChoice>().map { it.category }
            val currentPage = multipleChoices.indexOfFirst { it.id == page.category.id }

            return@combine multipleChoices.mapIndexed { index: Int, category: Category ->
                if (category.id == page.category.id) {
                    PageProgressState.CURRENT
                } else if (category.options?.any { selectedOptions.contains(it) } == true) {
                    PageProgressState.COMPLETED
                } else if (index > currentPage) {
                    PageProgressState.UPCOMING
                } else {
                    PageProgressState.SKIPPED
                }
            }
        } else {
            return@combine listOf()
        }
    }.asLiveData(viewModelScope, listOf())

    fun addStateObserver(observer: (MultipleChoicePageState) -> Unit) {
        pageStateLiveData.addObserver(observer)
    }

    /**
     * Null while the intro page is current.
     */
    fun getCurrentMultiStepChoice(): MultipleChoice? = currentPage as? MultipleChoice

    /**
     * Toggling relies on Option equality, so clicking an equal option again removes it.
     */
    fun optionClicked(option: Option) {
        if (selectedOptions.contains(option)) {
            selectedOptions.remove(option)
        } else {
            selectedOptions.add(option)
        }

        selectedOptionsLiveData.postValue(selectedOptions)
    }

    override fun getContentToSave(): ExerciseInput {
        // Saves the selection across all categories, not just the current page's.
        return ExerciseInput.createMultipleChoice(exercise.id, selectedOptions)
    }
}
