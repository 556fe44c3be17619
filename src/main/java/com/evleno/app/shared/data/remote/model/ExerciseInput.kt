/*
 * ExerciseInput holds a user's answer to one exercise, ready to send to the server. Companion
 * factories set the type string and only the fields that type uses. The copy-based setters then
 * return new instances with the id, title or type filled in. toCompletedExercise turns the result
 * into a RemoteModuleExercise.
 */
package com.evleno.app.shared.data.remote.model

import com.evleno.app.shared.data.model.exercises.Choice
import com.evleno.app.shared.data.model.exercises.Option
import com.evleno.app.shared.data.model.exercises.RatingQuestionOption
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import kotlinx.serialization.Serializable

@Serializable
data class ExerciseInput(
    val id: String = "",
    val type: String = "",
    val title: String = "",
    val userInput: String = "",
    val userInputs: Map<String, String> = mapOf(),
    val choice: List<Option> = listOf(),
    val choices: Map<String, List<Choice>> = mapOf()
) {


    /**
     * The single-choice options are added to the choices map with `+`, so they replace any
     * existing entry with the same key. For example, id "e1", choice [a, b] and choices {"q1":
     * [c]} give answers keyed "q1" and "e1".
     */
    fun toCompletedExercise(): RemoteModuleExercise {
        // Each map key is repeated inside its RemoteChoices, and every Choice is copied field by
        // field into a RemoteChoice. A single choice's options go under this exercise's id.
        return RemoteModuleExercise(
            id = this.id,
            title = this.title,
            answers = (if (choice.isEmpty()) choices
                else choices + (id to choice.map { Choice.fromChoiceQuestionOption(it) })).map { (key, value) ->
                key to RemoteChoices(
                    key, value.map {
                        RemoteChoice(
                            it.choiceId,
                            it.choiceText,
                            it.choiceValue
                        )
                    }
                )
            }.toMap(),
            // User inputs are only sent for multi-step and multiple-text exercises
            answersMultiStep = if (type == ExerciseType.MultiStep.value || type == ExerciseType.MultipleText.value) userInputs else mapOf(),
            type = this.type,
            userInput = this.userInput
        )
    }

    /**
     * Returns a new instance; the receiver is left unchanged, so callers must keep the returned
     * copy.
     */
    fun setMandatoryData(id: String, title: String): ExerciseInput =
        copy(id = id, title = title)

    fun setType(type: String) = copy(type = type)

    companion object {

        fun createDefault(): ExerciseInput = ExerciseInput()

        fun createMeditation(id: String): ExerciseInput =
            ExerciseInput(id = id, type = ExerciseType.Meditation.value)

        fun createTextInput(userInput: String) =
            ExerciseInput(
                userInput = userInput,
                type = ExerciseType.TextInput.value
            )

        fun createMultipleTextInput(multiStepId: String, userInputs: Map<String, String>) =
            ExerciseInput(
                id = multiStepId,
                userInputs = userInputs,
                type = ExerciseType.MultipleText.value
            )

        // The id keeps its default here, so toCompletedExercise keys these options under that
        // default id until setMandatoryData sets a real one.
        fun createChoiceInput(userInput: List<Option>) =
            ExerciseInput(choice = userInput, type = ExerciseType.Choice.value)

        fun createMultipleChoice(
            multiStepId: String,
            selectedOptions: Map<String, List<Option>>
        ) =
            ExerciseInput(
                id = multiStepId,
                choices = selectedOptions.mapValues { list ->
                    list.value.map {
                        Choice.fromChoiceQuestionOption(it)
                    }
                },
                type = ExerciseType.MultipleChoice.value
            )

        // Only the id is set and type stays at its default, so toCompletedExercise sends an empty
        // answersMultiStep unless setType is called.
        fun createDefaultMultistep(multiStepId: String): ExerciseInput = ExerciseInput(id = multiStepId)
        fun createMultipleRating(choices: Map<String, RatingQuestionOption>): ExerciseInput {
            return ExerciseInput(
                choices = choices.mapValues {
                    // Each rating becomes a one-element list so it fits the same choices shape as
                    // multiple choice, e.g. {"r1": opt} becomes {"r1": [choice]}.
                    listOf(
                        Choice.fromRatingQuestionOption(it.value)
                    )
                },
                type = ExerciseType.MultipleRating.value
            )

        }
    }
}
