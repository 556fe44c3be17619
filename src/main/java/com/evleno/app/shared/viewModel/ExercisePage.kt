/*
 * Sealed hierarchy of exercise pages, where animateBack tells whether the transition to a page
 * plays in reverse. Previous and next are fixed singleton markers. Data pages, including those
 * nested in the multi-step exercise view models, keep the flag as a copyable property.
 */
package com.evleno.app.shared.viewModel

sealed class ExercisePage {
    abstract val animateBack: Boolean

    object PreviousExercise : ExercisePage() {
        override val animateBack: Boolean = true
    }
    object NextExercise : ExercisePage() {
        override val animateBack: Boolean = false
    }
    data class Intro(
        val title: String,
        val text: String,
        val recommendation: String,
        override val animateBack: Boolean = false
    ) : ExercisePage()

    /**
     * Data pages return a copy with animateBack set to true, while the singletons are returned
     * unchanged. Because this is an exhaustive when expression over a sealed type, any new page
     * type needs its own branch here.
     */
    fun toAnimateBack() = when (this) {
        is Intro -> copy(animateBack = true)
        is MultiStepChoiceExerciseViewModel.MultipleChoice -> copy(animateBack = true)
        is MultiStepInputExerciseViewModel.MultipleTextInput -> copy(animateBack = true)
        is MultiStepRatingExerciseViewModel.MultiRating -> copy(animateBack = true)
        is MultiStepRatingExerciseViewModel.MultiRatingResult -> copy(animateBack = true)
        NextExercise, PreviousExercise -> this
    }
}
