/*
 * Builds a Notebook.Training from cached program, training and module data. The training's last
 * update date is formatted for every module. Each module keeps only the text-input exercises that
 * carry user text. A single-input exercise becomes one entry, and a multi-input exercise becomes
 * one entry per input. A module records whether it supports notes even when no entry survives the
 * filtering.
 */
@file:JvmName("NotebookKt")

package com.evleno.app.shared.data.model

import com.evleno.app.shared.cache.LocalProgram
import com.evleno.app.shared.cache.LocalTraining
import com.evleno.app.shared.data.model.Exercise.MultipleTextInput
import com.evleno.app.shared.data.model.Exercise.TextInput
import kotlinx.datetime.LocalDateTime

/**
 * A null localTraining means the program has not been started. In that case hasStarted and
 * completed are false, and every date shows "-".
 */
fun Notebook.Training.Companion.fromLocal(
    localProgram: LocalProgram,
    localTraining: LocalTraining?,
    localModulesWithContent: List<ModuleWithContent>,
): Notebook.Training {
    // The date depends only on localTraining, so every module receives the same string even though
    // it is recomputed per module.
    val modules = localModulesWithContent.map { localModuleWithContent ->
        val updatedOn =
            localTraining?.updatedOn?.let { updatedOn ->
                try {
                    // Turns an ISO date-time into "day. month. year", so 2023-04-05T10:00 becomes
                    // "5. 4. 2023". Any parse failure yields null, which then becomes "-".
                    LocalDateTime.parse(updatedOn.toString()).let {
                        "${it.dayOfMonth}. ${it.monthNumber}. ${it.year}"
                    }
                } catch (e: Throwable) {
                    null
                }
            } ?: "-"
        Notebook.Module.Companion.fromLocal(
            localModuleWithContent = localModuleWithContent,
            updatedOn = updatedOn,
        )
    }
    return Notebook.Training(
        id = localProgram.id,
        title = localProgram.title,
        modules = modules,
        hasStarted = localTraining != null,
        completed = localTraining?.completed ?: false,
    )
}

private fun Notebook.Module.Companion.fromLocal(
    localModuleWithContent: ModuleWithContent,
    updatedOn: String,
) = localModuleWithContent.let { module ->
    val listOfTextInputExercises = module.exercises
        .filter { exercise ->
            exercise is TextInput || exercise is MultipleTextInput
        }
        .mapNotNull { exercise ->
            val textInputExercise = when (exercise) {
                is TextInput -> {
                    // A TextInput is kept only when its userInput is non-empty.
                    exercise.let {
                        if (exercise.userInput.isNotEmpty()) exercise else null
                    }
                }

                is MultipleTextInput -> {
                    // A multi-input exercise is kept if any one value in userInputs has text. Its
                    // blank inputs still produce entries later.
                    exercise.let {
                        if (exercise.userInputs.isNotEmpty() && exercise.userInputs.any { it.value.isNotEmpty() }) exercise else null
                    }
                }

                else -> null
            }
            textInputExercise
        }

    // One builder returns a single Entry and the other returns a List, so this mapped list holds
    // mixed types and is flattened below. The null from the else branch becomes an empty list
    // there.
    val entries = listOfTextInputExercises
        // create entry
        .map { exercise ->
            when (exercise) {
                is TextInput -> Notebook.Entry.fromTextInputExercise(
                    textInputExercise = exercise,
                    moduleId = module.id,
                    updatedOn = updatedOn,
                )
                is MultipleTextInput -> Notebook.Entry.fromMultipleTextInputExercise(
                    multipleTextInput = exercise,
                    moduleId = module.id,
                    updatedOn = updatedOn,
                )
                else -> null
            }
        }
        // flatten list for exercises with multiple inputs
        .flatMap { entries ->
            when (entries) {
                is List<*> -> entries.filterIsInstance<Notebook.Entry>()
                is Notebook.Entry -> listOf(entries)
                else -> emptyList()
            }
        }

    // hasEntries counts only the surviving entries, while supportsNotes looks at all exercises. A
    // module whose text inputs are all blank therefore supports notes but has no entries.
    Notebook.Module(
        id = module.id,
        title = module.title,
        hasEntries = entries.isNotEmpty(),
        supportsNotes = module.exercises.any {
            it is TextInput || it is MultipleTextInput
        },
        entries = entries,
        isCompleted = module.isCompleted,
    )
}

/**
 * The exercise id fills both exerciseId and sessionId, and the module id is passed in from the
 * enclosing module.
 */
private fun Notebook.Entry.Companion.fromTextInputExercise(
    textInputExercise: TextInput,
    moduleId: String,
    updatedOn: String,
) = Notebook.Entry(
    exerciseId = textInputExercise.id,
    sessionId = textInputExercise.id,
    moduleId = moduleId,
    type = textInputExercise.eType,
    title = textInputExercise.title,
    description = textInputExercise.exerciseInstruction,
    updatedOn = updatedOn,
    userInput = textInputExercise.userInput,
    isCompleted = textInputExercise.isCompleted,
    isNext = textInputExercise.isNext,
)

/**
 * Emits one entry per declared input, in input order, and looks up each input's text in userInputs
 * by input id. A missing or blank value gives an empty userInput. Only the first entry carries the
 * date, so inputs a and b get dates [date, ""].
 */
private fun Notebook.Entry.Companion.fromMultipleTextInputExercise(
    multipleTextInput: MultipleTextInput,
    moduleId: String,
    updatedOn: String,
): List<Notebook.Entry> = multipleTextInput.inputs
    .mapIndexed { index, input ->
        Notebook.Entry(
            exerciseId = multipleTextInput.id,
            sessionId = multipleTextInput.id,
            moduleId = moduleId,
            type = multipleTextInput.eType,
            title = input.headline ?: "",
            description = input.subtitle ?: "",
            updatedOn = if (index == 0) updatedOn else "",
            userInput = multipleTextInput.userInputs[input.id] ?: "",
            isCompleted = multipleTextInput.isCompleted,
            isNext = multipleTextInput.isNext,
        )
    }
