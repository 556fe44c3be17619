/*
 * Runs a rating exercise as an intro page, one page per question that all share the same option
 * list, and a closing result page. The chosen options sit in one mutable map keyed by question id,
 * seeded from the exercise's saved choices. That map is combined with the current page flow to
 * derive the button state, the selection and the progress strip. choiceClicked edits the map in
 * place, posts it again and may call nextStep; getContentToSave sends the map as it stands.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Exercise
import com.evleno.app.shared.data.model.RatingQuestion
import com.evleno.app.shared.data.model.RatingQuestionOption
import com.evleno.app.shared.data.model.getResultInsights
import com.evleno.app.shared.data.remote.model.ExerciseInput

import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.asFlow
import dev.icerock.moko.mvvm.livedata.asLiveData
import dev.icerock.moko.mvvm.livedata.postValue

import kotlinx.coroutines.flow.combine

class MultiStepRatingExerciseViewModel(exercise: Exercise.MultipleRating) :
    MultiStepExerciseViewModel(exercise) {
    data class MultiRating(
        val question: RatingQuestion,
        val options: List<RatingQuestionOption>,
        val hasLongOptions: Boolean = false,
        override val animateBack: Boolean = false,
    ) : ExercisePage()

    data class MultiRatingResult(
        val title: String,
        val subtitle: String,
        val text: String,
        override val animateBack: Boolean = false,
    ) : ExercisePage()

    /**
     * Page order is the intro, then one page per question in question order, then the result page.
     * hasLongOptions is true on every question page once any option text exceeds 40 characters.
     * Result fields that are null become empty strings.
     */
    override val pages: List<ExercisePage> = listOf(
        ExercisePage.Intro(
            title = exercise.title,
            subtitle = exercise.subtitle,
            text = exercise.recommendation
        )
    ) + exercise.questions.map { q ->
        MultiRating(
            question = q,
            options = exercise.options,
            hasLongOptions = exercise.options.any { it.option.length > 40 })
    } + listOf(
        MultiRatingResult(
            title = exercise.resultTitle ?: "",
            subtitle = exercise.resultSubtitle ?: "",
            text = exercise.resultText ?: ""
        )
    )

    /**
     * choiceClicked mutates this same map instance and then reposts it, so both combined flows see
     * each edit.
     */
    private val choicesLiveData =
        MutableLiveData<MutableMap<String, RatingQuestionOption>>(exercise.choices.toMutableMap())

    data class MultiRatingPageState(
        val selectedOption: RatingQuestionOption? = null,
        val buttonState: ButtonState,
        val results: Map<String, String> = mapOf(),
    )

    /**
     * Until the combined flow emits, observers get START with no selection.
     */
    private val pageStateLiveData: LiveData<MultiRatingPageState> =
        combine(choicesLiveData.asFlow(), pageMutableLiveData.asFlow())
        { choices, page ->
            return@combine if (page is MultiRating) {
                // A stored option for this question gives NEXT and marks it selected; no stored
                // option gives SKIP.
                val selectedOption = choices[page.question.id]
                if (selectedOption != null) MultiRatingPageState(
                    buttonState = ButtonState.NEXT,
                    selectedOption = selectedOption
                ) else MultiRatingPageState(buttonState = ButtonState.SKIP)
            } else if (page is ExercisePage.Intro) MultiRatingPageState(buttonState = ButtonState.START)
            else if (page is MultiRatingResult) MultiRatingPageState(
                buttonState = ButtonState.DONE,
                results = exercise.getResultInsights(choices.toMap()).toMap()
            )
            else MultiRatingPageState(buttonState = ButtonState.SKIP)
        }.asLiveData(viewModelScope, MultiRatingPageState(buttonState = ButtonState.START))

    /**
     * The choices value is only a trigger here; the mapping below reads choicesLiveData.value
     * directly.
     */
    private val pageProgressStatesLiveData: LiveData<List<PageProgressState>> =
        combine(
            pageMutableLiveData.asFlow(),
            choicesLiveData.asFlow()
        ) { page, _ ->
            if (page is MultiRating) {
                val multiRatingPages = pages.filterIsInstance<MultiRating>().map { it.question }
                val indexOfMyState = multiRatingPages.indexOfFirst { it.id == page.question.id }
                // With questions q1, q2 and q3, q2 current, q1 unanswered and q3 answered, this
                // yields SKIPPED, CURRENT, COMPLETED. An unanswered q3 would be UPCOMING.
                multiRatingPages.mapIndexed { idx, it ->
                    if (it.id == page.question.id) PageProgressState.CURRENT
                    else if (choicesLiveData.value!!.containsKey(it.id)) PageProgressState.COMPLETED
                    else if (idx > indexOfMyState) PageProgressState.UPCOMING
                    else PageProgressState.SKIPPED
                }
            } else listOf()
        }.asLiveData(viewModelScope, listOf())

    override fun getPageProgressStatesMutableLiveData(): LiveData<List<PageProgressState>> =
        pageProgressStatesLiveData

    /**
     * The returned function removes this observer.
     */
    fun addStateObserver(observer: (MultiRatingPageState) -> Unit): () -> Unit {
        // The returned closure removes this same observer reference.
        pageStateLiveData.addObserver(observer)
        return { pageStateLiveData.removeObserver(observer) }
    }

    fun choiceClicked(clickedOptionId: String) {
        val currentPage = currentPage
        // This is only valid while a question page is shown.
        if (currentPage !is MultiRating) throw Error("Function cant be called only on multi rating page ")
        val questionId = currentPage.question.id
        val choices = choicesLiveData.value!!
        // first throws if the id matches none of the page's options.
        currentPage.options.first { it.id == clickedOptionId }.let { newSelectedOption ->
            val action = choices.remove(questionId)?.id
            when (action) {
                // With no earlier choice, the new option is stored and nextStep runs.
                null -> {
                    choices[questionId] = newSelectedOption
                    choicesLiveData.postValue(choices)
                    nextStep()
                }
                // Clicking the already selected option clears the choice
                clickedOptionId -> {
                    choicesLiveData.postValue(choices)
                }
                else -> {
                    choices[questionId] = newSelectedOption
                    choicesLiveData.postValue(choices)
                    nextStep()
                }
            }
        }
    }

    /**
     * Questions whose choice was cleared or never made are absent from the map that is sent.
     */
    override fun getContentToSave(): ExerciseInput =
        ExerciseInput.createMultipleRating(exercise.id, choicesLiveData.value!!)
}
