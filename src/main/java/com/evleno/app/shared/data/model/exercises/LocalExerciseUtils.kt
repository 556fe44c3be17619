/*
 * Turns the flat string columns of cached exercise rows (LocalExercise, LocalModuleExercise and
 * LocalProgramExercise) into typed lists and results. Delimited fields are split on "::" and each
 * piece is parsed, and pieces that fail to parse are dropped. The result field is JSON-decoded
 * with Exercise.json and becomes null when it is blank or cannot be parsed. The list filters
 * remove module introduction and summary rows based on their stored type.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.cache.LocalModuleExercise
import com.evleno.app.shared.cache.LocalProgramExercise
import com.evleno.app.shared.data.local.splitIgnoreEmpty
import com.evleno.app.shared.viewModel.data.content.ExerciseType

object LocalExerciseUtils {

    /**
     * The trailing isNotEmpty filter guarantees that no blank id reaches callers, whatever
     * splitIgnoreEmpty keeps.
     */
    fun LocalExercise.getStepExerciseIdsList(): List<String> = stepExerciseIds.splitIgnoreEmpty("::").filter { it.isNotEmpty() }
    fun LocalModuleExercise.getStepExerciseIdsList(): List<String> = stepExerciseIds.splitIgnoreEmpty("::").filter { it.isNotEmpty() }
    fun LocalProgramExercise.getStepExerciseIdsList(): List<String> = stepExerciseIds.splitIgnoreEmpty("::").filter { it.isNotEmpty() }

    /**
     * Pieces for which Choice.from returns null are dropped silently, so the list can be shorter
     * than the number of "::"-separated pieces.
     */
    fun LocalExercise.getChoicesList(): List<Choice> = choices.splitIgnoreEmpty("::").mapNotNull { Choice.from(it) }

    fun LocalExercise.getQuestionsList(): List<Question> = questions.splitIgnoreEmpty("::").mapNotNull { Question.from(it) }

    fun LocalModuleExercise.getQuestionsList(): List<Question> = questions.splitIgnoreEmpty("::").mapNotNull { Question.from(it) }
    fun LocalModuleExercise.getChoicesList(): List<Choice> = choices.splitIgnoreEmpty("::").mapNotNull { Choice.from(it) }

    fun LocalProgramExercise.getQuestionsList(): List<Question> = questions.splitIgnoreEmpty("::").mapNotNull { Question.from(it) }

    /**
     * An empty string means no stored result and returns null without parsing. Any decode
     * exception is printed to stdout with the raw text and also returns null, so callers cannot
     * tell a missing result from a malformed one.
     */
    fun LocalExercise.getResult(): Result? {
        return try {
            if (result.isNotEmpty()) Exercise.json.decodeFromString(Result.serializer(), result) else null
        } catch (e: Exception) {
            println("Error on parsing exercise step result:")
            println(e)
            println(result)
            null
        }
    }

    fun LocalProgramExercise.getResult(): Result? {
        return try {
            if (result.isNotEmpty()) Exercise.json.decodeFromString(Result.serializer(), result) else null
        } catch (e: Exception) {
            println("Error on parsing exercise step result:")
            println(e)
            println(result)
            null
        }
    }

    fun LocalModuleExercise.getResult(): Result? {
        return try {
            if (result.isNotEmpty()) Exercise.json.decodeFromString(Result.serializer(), result) else null
        } catch (e: Exception) {
            println("Error on parsing exercise step result:")
            println(e)
            println(result)
            null
        }
    }

    /**
     * Only the two module marker types are removed, every other type is kept, and the remaining
     * rows keep their order.
     */
    fun List<LocalModuleExercise>.filterOutIntroAndSummary(): List<LocalModuleExercise> {
        return this.filter { exercise ->
            val type = ExerciseType.fromValue(exercise.type)
            !(type == ExerciseType.ModuleIntroduction || type == ExerciseType.ModuleSummary)
        }
    }

    // Distinct JVM name avoids a signature clash with the LocalModuleExercise overload after erasure
    @JvmName("functionOverloadFilterIntroAndSummary")
    fun List<LocalProgramExercise>.filterOutIntroAndSummary(): List<LocalProgramExercise> {
        // Applies the same rule as the module-list overload to program rows.
        return this.filter { exercise ->
            val type = ExerciseType.fromValue(exercise.type)
            !(type == ExerciseType.ModuleIntroduction || type == ExerciseType.ModuleSummary)
        }
    }
}
