/*
 * Models exercise pages as a sealed hierarchy: three data classes carry display content, and three
 * singleton objects act as navigation or placeholder markers. Every page exposes animateBack,
 * which defaults to false for the data pages and is fixed per singleton.
 */
package com.evleno.app.shared.viewModel.multiRating

import com.evleno.app.shared.data.model.exercises.RatingQuestion
import com.evleno.app.shared.data.model.exercises.RatingQuestionOption

sealed class ExercisePage {
    abstract val animateBack: Boolean

    /**
     * Data pages get a copy with animateBack set to true, but singletons return unchanged, so
     * PreviousExercise stays true and NextExercise and Empty stay false. The when has no else
     * branch, so adding a subclass without a branch here fails to compile.
     */
    fun toAnimateBack(): ExercisePage {
        return when (this) {
            Empty, NextExercise, PreviousExercise -> this
            is Intro -> this.copy(animateBack = true)
            is MultiRating -> this.copy(animateBack = true)
            is MultiRatingResult -> this.copy(animateBack = true)
        }
    }

    data class MultiRatingResult(
        val title: String,
        val subtitle: String,
        val text: String,
        override val animateBack: Boolean = false
    ) : ExercisePage()

    data class MultiRating(
        val question: RatingQuestion,
        val options: List<RatingQuestionOption>,
        val hasLongOptions: Boolean = false,
        override val animateBack: Boolean = false
    ) : ExercisePage()

    // some introduction to the exercise
    data class Intro(
        val title: String,
        val text: String,
        val recommendation: String,
        override val animateBack: Boolean = false
    ) : ExercisePage()

    // go to next Exercise
    object NextExercise : ExercisePage() {
        override val animateBack = false
    }

    // go to previous Exercise
    object PreviousExercise : ExercisePage() {
        override val animateBack = true
    }

    object Empty : ExercisePage() {
        override val animateBack = false
    }

}
