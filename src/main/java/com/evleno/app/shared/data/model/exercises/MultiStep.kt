/*
 * Builds a MultiStep exercise from a cached LocalExercise and reports which kinds of steps it
 * holds. fromLocal reads the parent's step id list, looks each id up among the supplied step
 * exercises, and converts each match through getStepFromLocal. It then assembles the result,
 * filling in defaults for missing fields. The has-methods scan the resulting steps by content
 * type.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.data.model.exercises.LocalExerciseUtils.getResult
import com.evleno.app.shared.data.model.exercises.LocalExerciseUtils.getStepExerciseIdsList
import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class MultiStep(
    override val id: String,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation: String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,
    override val contentType: String = ContentType.MultiStep.value,

    val placeholder: String,
    val exerciseInstruction: String,
    val steps: List<Exercise>,
    val result: Result? = null,
    val userInputs: Map<String, String>,
) : Exercise() {
    /**
     * Returns true when at least one step's contentType equals the TextInput value.
     */
    fun hasTextInputStep(): Boolean {
        return steps.any { it.contentType == ContentType.TextInput.value || it.contentType == ContentType.TextInput.value }
    }

    fun hasChoiceStep(): Boolean {
        return steps.any { it.contentType == ContentType.Choice.value }
    }

    companion object {
        /**
         * Converts one step through Exercise.fromLocal, giving it an empty list of step exercises
         * to draw on.
         */
        fun getStepFromLocal(exercise: LocalExercise): Exercise {
            return Exercise.fromLocal(exercise, listOf())
        }

        fun fromLocal(
            exercise: LocalExercise,
            allStepExercises: List<LocalExercise>
        ): Exercise {
            // For example, ids [a, b, c] with only a and c in allStepExercises yield steps [a, c].
            val stepExerciseIdsList = exercise.getStepExerciseIdsList()
            // Resolve step ids in their listed order, skipping ids with no matching exercise
            val exercises =
                stepExerciseIdsList
                    .mapNotNull { id -> allStepExercises.firstOrNull { it.id == id } }
                    .mapNotNull { getStepFromLocal(it) }
            // Null recommendation and placeholder become empty strings. An empty textOrTranscript
            // falls back to introText. userInputs starts empty, and isNext and contentType keep
            // their defaults.
            return MultiStep(
                id = exercise.id,
                title = exercise.title,
                subtitle = exercise.subtitle,
                recommendation = exercise.recommendation ?: "",
                isCompleted = exercise.completed,
                placeholder = exercise.placeholder ?: "",
                exerciseInstruction = exercise.textOrTranscript.ifEmpty { exercise.introText },
                steps = exercises,
                result = exercise.getResult(),
                userInputs = mapOf()
            )
        }
    }
}
