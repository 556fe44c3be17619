/*
 * Builds a per-exercise answer log: each remote log entry's answer map is matched by id against
 * the step exercises, keeping only text-input steps, in their list order, under that entry's date.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.data.remote.model.RemoteExerciseLogEntry
import com.evleno.app.shared.viewModel.data.content.ExerciseType

data class ExerciseLog(
    val exerciseId: String,
    val exerciseTitle: String,
    val entries: List<Entry>
) {
    data class Entry(
        val date: String,
        val answers: List<Answer>
    ) {
        data class Answer(
            val stepExerciseId: String,
            val stepExerciseTitle: String,
            val answer: String?
        )

        companion object {
            fun fromRemoteAndListOfExercises(
                remoteExerciseLogEntry: RemoteExerciseLogEntry,
                exercises: List<ExerciseDAL>
            ): Entry {
                val textInputs = exercises.filter { it.type == ExerciseType.TextInput.value }

                val answers = textInputs.map {
                    // A text-input step with no recorded answer gets an empty string, so answers
                    // built here are never null.
                    Answer(it.id, it.title, remoteExerciseLogEntry.answers[it.id] ?: "")
                }

                // The remote entry's updatedOn becomes the entry's date.
                return Entry(remoteExerciseLogEntry.updatedOn, answers)
            }
        }


    }
}
