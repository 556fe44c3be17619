package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Base of the exercise classes in this package. The class was referenced but missing from the
 * tree; its members are the ones the subclasses override and their callers read.
 */
@Serializable
sealed class Exercise {
    abstract val id: String
    abstract val title: String
    abstract val subtitle: String
    abstract val recommendation: String
    abstract val isCompleted: Boolean
    abstract val isNext: Boolean
    abstract val contentType: String

    companion object {
        // Shared format of the JSON strings stored in the local exercise rows. Defaults are
        // written too, since the readers require fields such as a choice's choiceValue of 0.
        val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

        // Placeholder the subclasses' fromLocal return for a row of another type.
        val empty: Exercise = Default(id = "", title = "")

        // Builds the exercise for a local row by its type; a type with no class here gives empty.
        fun fromLocal(exercise: LocalExercise, allStepExercises: List<LocalExercise>): Exercise =
            when (exercise.type) {
                ContentType.ModuleIntroduction.value -> Introduction.fromLocal(exercise)
                ContentType.ModuleSummary.value -> ModuleSummary.fromLocal(exercise)
                ContentType.Summary.value -> ExerciseSummary.fromLocal(exercise)
                ContentType.Theory.value -> AudioTheory.fromLocal(exercise)
                ContentType.Audio.value, ContentType.Meditation.value -> Audio.fromLocal(exercise)
                ContentType.TextInput.value -> TextInput.fromLocal(exercise)
                ContentType.Choice.value -> SingleChoice.fromLocal(exercise)
                ContentType.Reflection.value -> Reflection.fromLocal(exercise)
                ContentType.Partner.value -> Partner.fromLocal(exercise)
                ContentType.MultiStep.value -> MultiStep.fromLocal(exercise, allStepExercises)
                ContentType.MultipleRating.value -> MultipleRating.fromLocal(exercise) ?: empty
                else -> empty
            }
    }
}
