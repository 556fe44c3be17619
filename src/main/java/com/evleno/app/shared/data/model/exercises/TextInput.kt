/*
 * Converts cached exercise records into a serializable text-input exercise. `fromLocal` compares
 * the record's type string with `ContentType.TextInput.value`, copies the fields of a matching
 * record, and otherwise returns the `empty` exercise.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class TextInput(
    override val id: String,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation: String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,
    override val contentType: String = ContentType.TextInput.value,
    val placeholder: String,
    val exerciseInstruction: String,
    val userInput: String,
): Exercise() {
    companion object {
        fun fromLocal(exercise: LocalExercise): Exercise =
            if (exercise.type == ContentType.TextInput.value) {
                // The record's `textOrTranscript` becomes the instruction. `isNext` and
                // `contentType` are not read from the record, so they keep their defaults: false
                // and the text-input type value.
                TextInput(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    placeholder = exercise.placeholder,
                    exerciseInstruction = exercise.textOrTranscript,
                    userInput = exercise.userInput,
                    isCompleted = exercise.completed,
                )
            } else {
                // A record of any other type yields `empty` instead of null, so callers always get
                // a non-null `Exercise`.
                empty
            }
    }
}
