/*
 * Stores remote exercises and their progress in the local database and reads them back, either
 * once or as flows that emit again when the queried data changes. List fields such as focus topics
 * are joined into one string with ARRAY_SEPARATOR on write and split again when ranking by topic.
 * upsertExercise routes each exercise by type, writing step exercises as their own rows before the
 * parent that lists their ids.
 */
package com.evleno.app.shared.data.local

import com.evleno.app.shared.cache.AppDatabaseQueries
import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.data.remote.model.RemoteExercise
import com.evleno.app.shared.data.remote.model.RemoteExerciseProgress
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.flow.Flow

class ExerciseDatabase(
    appDatabaseWrapper: AppDatabaseWrapper,
) {
    private val dbQuery: AppDatabaseQueries = appDatabaseWrapper.query


    /**
     * inserts or updates the exercise; multi-step exercises also store their steps,
     * multiple-rating exercises are stored without steps
     */
    internal fun upsertExercise(
        remoteExercise: RemoteExercise,
    ) {

        // Multiple-choice and multi-step exercises write each step as its own exercise row first,
        // then the parent itself. Multiple-rating exercises have their steps dropped before the
        // write. Every other type is written unchanged.
        when (remoteExercise.type) {
            ExerciseType.MultipleChoice.value, ExerciseType.MultiStep.value -> {
                val prevExercise = remoteExercise.copy(type = ExerciseType.MultiStep.value)
                prevExercise.steps.forEach { upsertSingleExercise(it) }

                upsertSingleExercise(remoteExercise)
            }
            ExerciseType.MultipleRating.value -> {
                upsertSingleExercise(remoteExercise.copy(steps = emptyList()))
            }
            else -> {
                upsertSingleExercise(remoteExercise)
            }
        }
    }

    /**
     * Flattens one exercise into a row. A null subtitle, user input or timestamp becomes an empty
     * string. Focus topics drop nulls and are joined with ARRAY_SEPARATOR, so ["sleep", null,
     * "stress"] becomes "sleep::stress". Choices, step ids, questions and result use the model's
     * string forms.
     */
    private fun upsertSingleExercise(remoteExercise: RemoteExercise) {
        dbQuery.upsertExercise(
            title = remoteExercise.title,
            subtitle = remoteExercise.subtitle ?: "",
            duration =  remoteExercise.duration,
            focusTopics = remoteExercise.focusTopics.filterNotNull().joinToString(AppDatabaseWrapper.ARRAY_SEPARATOR),
            imageUrl = remoteExercise.imageURL,
            recommendation = remoteExercise.recommendation,
            textOrTranscript = remoteExercise.textOrTranscript,
            audioUrl = remoteExercise.audioURL,
            userInput = remoteExercise.userInput ?: "",
            placeholder = remoteExercise.placeholder,
            choices = remoteExercise.choicesAsString,
            stepExerciseIds = remoteExercise.stepsAsExerciseIdsString,
            questions = remoteExercise.questionsAsString,
            result = remoteExercise.resultAsString,
            introText = remoteExercise.introductionText,
            updatedAt = remoteExercise.updatedAt ?: "",
            createdAt = remoteExercise.createdAt ?: "",
            id = remoteExercise.id,
            type = remoteExercise.type
        )

    }


    internal fun updateExerciseUuid(
        exerciseId: String,
        exerciseUuid: String,
    ) {
        dbQuery.transaction {
            dbQuery.updateExerciseUuid(
                uuid = exerciseUuid,
                id = exerciseId,
            )
        }
    }

    internal fun getAllStandaloneExercises(): Flow<List<LocalExercise>> {
        return dbQuery.selectAllStandaloneExercises().asFlow().mapToList()
    }

    internal fun getAllExercises(): Flow<List<LocalExercise>> {
        return dbQuery.selectAllExercises().asFlow().mapToList()
    }

    /**
     * Runs one query per topic with the topic wrapped in %, so an exercise matching several topics
     * is added once per match. The results are then ordered by how many requested topics appear
     * among the exercise's stored topics, most first. For example, with [sleep, stress], an
     * exercise stored as "sleep::stress" scores 2 and comes before one stored as "sleep". An empty
     * topic list returns an empty list.
     */
    internal fun getExercisesForFocusTopics(focusTopics: List<String>): List<LocalExercise> {
        val exercises = mutableListOf<LocalExercise>()
        focusTopics.forEach { topic ->
            exercises.addAll(dbQuery.selectExercisesByFocusTopics("%$topic%").executeAsList())
        }
        return exercises.sortedByDescending {
            it.focusTopics.splitIgnoreEmpty(AppDatabaseWrapper.ARRAY_SEPARATOR)
                .intersect(focusTopics.toSet()).size
        }
    }

    internal fun getExercise(exerciseId: String): Flow<LocalExercise> {
        return dbQuery.selectExercise(exerciseId).asFlow().mapToOne()
    }

    /**
     * Throws when no exercise has this id; getSingleExerciseOrNull returns null in that case
     * instead.
     */
    internal fun getSingleExercise(exerciseId: String): LocalExercise {
        return dbQuery.selectExercise(exerciseId).executeAsOne()
    }

    internal fun getSingleExerciseOrNull(exerciseId: String): LocalExercise? {
        return dbQuery.selectExercise(exerciseId).executeAsOneOrNull()
    }

    internal fun getExercises(exerciseIds: List<String>): Flow<List<LocalExercise>> {
        return dbQuery.selectExercises(exerciseIds).asFlow().mapToList()
    }

    /**
     * Returns the exercises in the order of exerciseIds, not the query's order. Ids with no stored
     * row are skipped, and a repeated id adds that exercise again.
     */
    internal fun getSingleExercises(exerciseIds: List<String>): List<LocalExercise> {
        val exercises = dbQuery.selectExercises(exerciseIds).executeAsList()
        val sortedExercise = mutableListOf<LocalExercise>()
        exerciseIds.forEach { id ->
            exercises.firstOrNull { it.id == id }?.let { sortedExercise.add(it) }
        }
        return sortedExercise
    }

    /**
     * Completion is derived from the last-used date: a non-blank date marks the exercise
     * completed, and a blank one stores it as not completed.
     */
    fun updateIsExerciseCompleted(remoteExerciseProgress: RemoteExerciseProgress) {
        dbQuery.transaction {
            dbQuery.updateExerciseProgress(
                isCompleted = !remoteExerciseProgress.dateLastUsed.isBlank(),
                dateLastUsed = remoteExerciseProgress.dateLastUsed,
                id = remoteExerciseProgress.id
            )
        }
    }

    /**
     * Clears both the exercises and all stored exercise progress.
     */
    internal fun removeAllExercises() {
        dbQuery.removeAllExercises()
        dbQuery.removeAllExerciseProgresses()
    }

    internal fun clearExercise(id: String) {
        dbQuery.removeExercise(id)
    }
}
