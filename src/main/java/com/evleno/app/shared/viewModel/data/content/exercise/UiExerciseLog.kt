/*
 * Maps an ExerciseLog into display data. Overview keeps the exercise title and each entry's date.
 * LogEntry takes one entry, uses its date as its title and turns each answer into an Answer pair.
 */
package com.evleno.app.shared.viewModel.data.content.exercise

import com.evleno.app.shared.data.model.exercises.ExerciseLog

sealed class UiExerciseLog {
    data class Overview(
        val title: String,
        val entries: List<String>
    ) : ExerciseUiData() {
        companion object {
            fun fromExerciseLog(exerciseLog: ExerciseLog): Overview =
                Overview(exerciseLog.exerciseTitle, exerciseLog.entries.map { it.date })
        }
    }

    data class LogEntry(
        val title: String,
        val answers: List<Answer>
    ) : ExerciseUiData() {
        companion object {
            val empty = LogEntry("", emptyList())

            fun fromExerciseLogEntry(entry: ExerciseLog.Entry): LogEntry = LogEntry(
                title = entry.date,
                answers = entry.answers.map { Answer(it.stepExerciseTitle, it.answer ?: "") }
            )
        }
    }
    data class Answer(
        val title: String,
        val answer: String
    ) : ExerciseUiData()
}
