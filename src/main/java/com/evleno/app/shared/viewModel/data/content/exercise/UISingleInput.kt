/*
 * Holds a single text-input exercise together with the user's current answer, for the UI. The
 * companion builds it from an ExerciseDAL, from a TextInput model, or as an all-empty value.
 */
package com.evleno.app.shared.viewModel.data.content.exercise

import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.data.model.exercises.TextInput

data class UISingleInput(
    val id: String,
    val title: String,
    val subtitle: String = "",
    val recommendation: String = "",
    val placeholder: String,
    val exerciseInstruction: String,
    val userInput: String
) {

    companion object {
        /**
         * All seven fields are empty strings, including id and userInput.
         */
        fun createBlank() = UISingleInput("", "", "", "", "", "", "")

        /**
         * The DAL's textOrTranscript supplies exerciseInstruction.
         */
        fun fromExerciseDAL(exercise: ExerciseDAL) = UISingleInput(
            exercise.id,
            exercise.title,
            exercise.subtitle,
            exercise.recommendation,
            exercise.placeholder,
            exercise.textOrTranscript,
            exercise.userInput
        )

        /**
         * Copies every field by name from the TextInput model.
         */
        fun from(exercise: TextInput) = UISingleInput(
            exercise.id,
            exercise.title,
            exercise.subtitle,
            exercise.recommendation,
            exercise.placeholder,
            exercise.exerciseInstruction,
            exercise.userInput
        )
    }
}
