/*
 * Stores modules, their exercises and module progress through the SQLDelight queries, and reads
 * them back either as one-shot results or as Flows that emit again when the queried tables change.
 * List-valued fields are saved as single strings joined with "::" and split back with
 * splitIgnoreEmpty. insertStandaloneModule writes the module row and then hands each exercise to
 * upsertModuleExercise, all inside one outer transaction. Progress and uuid updates are written
 * separately by their own methods.
 */
package com.evleno.app.shared.data.local

import com.evleno.app.shared.cache.AppDatabaseQueries
import com.evleno.app.shared.cache.LocalModule
import com.evleno.app.shared.cache.LocalModuleExercise
import com.evleno.app.shared.cache.LocalModuleProgress
import com.evleno.app.shared.data.remote.model.RemoteExercise
import com.evleno.app.shared.data.remote.model.RemoteStandaloneModule
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import com.squareup.sqldelight.runtime.coroutines.mapToOneNotNull
import kotlinx.coroutines.flow.Flow

class ModuleDatabase(appDatabaseWrapper: AppDatabaseWrapper) {

    private val dbQuery: AppDatabaseQueries = appDatabaseWrapper.query

    /**
     * Completed ids are saved as one joined string alongside their count, so ["a","b"] becomes
     * "a::b" with count 2, and an empty list becomes "" with count 0.
     */
    internal fun updateModuleProgress(moduleId: String, isCompleted: Boolean, progress: Float, uuid: String, dateLastUsed: String, completedExerciseIds: List<String>) {
        dbQuery.transaction {
            dbQuery.updateModuleProgress(
                uuid = uuid,
                progress = progress,
                completedExerciseIds = completedExerciseIds.joinToString("::"),
                completedExercisesCount = completedExerciseIds.size,
                updatedOn = dateLastUsed,
                completed = isCompleted,
                moduleId = moduleId
            )
        }
    }

    internal fun insertStandaloneModule(module: RemoteStandaloneModule) {
        dbQuery.transaction {
            // The module row keeps only the exercise ids; the full exercises are written below. A
            // missing image URL or duration is saved as "".
            dbQuery.upsertModuleFromStandalone(
                id = module.id,
                title = module.title,
                subtitle = module.subtitle,
                exerciseIds = module.exercises.joinToString("::") { it.id },
                focusTopics = module.focusTopics.joinToString("::"),
                imageUrl = module.imageURL ?: "",
                duration = module.duration ?: "",
                createdAt = module.createdAt,
                updatedAt = module.updatedAt.replace(Regex("\\.\\d+(?=[+-])"), "")
            )

            // Each exercise runs in a transaction nested inside the outer one.
            module.exercises.forEach {
                dbQuery.transaction {
                    upsertModuleExercise(it)
                }
            }
        }
    }

    /**
     * For MultipleChoice and MultiStep, each step is saved as its own row before the exercise
     * itself. A MultipleRating exercise is saved with its steps list emptied, and its steps are
     * not saved as rows. Any other type is saved as it is.
     */
    internal fun upsertModuleExercise(remoteExercise: RemoteExercise, completed: Boolean = false) {
        when (remoteExercise.type) {
            ExerciseType.MultipleChoice.value, ExerciseType.MultiStep.value -> {
                remoteExercise.copy(type = ExerciseType.MultiStep.value).steps.forEach { step ->
                    upsertSingleExerciseModule(step)
                }

                upsertSingleExerciseModule(remoteExercise)
            }

            ExerciseType.MultipleRating.value -> {
                upsertSingleExerciseModule(remoteExercise.copy(steps = emptyList()))
            }

            else -> upsertSingleExerciseModule(remoteExercise)
        }
    }

    //TODO consider making this flows.
    private fun upsertSingleExerciseModule(remoteExercise: RemoteExercise) {
        // A null subtitle, userInput, createdAt or updatedAt is saved as "", and null focus topics
        // are dropped before the join.
        dbQuery.upsertModuleExercise(
            title = remoteExercise.title,
            subtitle = remoteExercise.subtitle ?: "",
            duration = remoteExercise.duration,
            focusTopics = remoteExercise.focusTopics.filterNotNull().joinToString("::"),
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
            createdAt = remoteExercise.createdAt ?: "",
            updatedAt = remoteExercise.updatedAt ?: "",
            id = remoteExercise.id,
            type = remoteExercise.type
        )
    }

    internal fun getAllModules(): Flow<List<LocalModule>> =
        dbQuery.selectAllModules().asFlow().mapToList()

    //Returns a list sorted by the number of intersecting topics with descending order
    internal fun getModulesByFocusTopics(focusTopics: List<String>): List<LocalModule> {
        val queryResults = mutableListOf<LocalModule>()

        // Each topic runs its own LIKE query with the pattern "%topic%", so it matches as a
        // substring. A module that matches several topics is added once per matching topic. An
        // empty topic list returns an empty list.
        focusTopics.forEach { topic ->
            queryResults.addAll(dbQuery.selectModulesByFocusTopics(
                "%$topic%").executeAsList()
            )
        }

        // The score counts exact topic matches. With topics [sleep, stress], a module stored as
        // "sleep::stress::focus" scores 2. A module found only through a substring match scores 0.
        // The sort is stable, so modules with equal scores keep their query order.
        return queryResults.sortedByDescending { localModule -> localModule.focusTopics.splitIgnoreEmpty("::").intersect(focusTopics.toSet()).size }
    }

    /**
     * No value is emitted while the row is missing.
     */
    internal fun getModule(moduleId: String): Flow<LocalModule> =
        dbQuery.selectModule(moduleId).asFlow().mapToOneNotNull()

    /**
     * Throws if no module has this id.
     */
    internal fun getSingleModule(moduleId: String): LocalModule =
        dbQuery.selectModule(moduleId).executeAsOne()

    internal fun getSingleModuleOrNull(moduleId: String): LocalModule? =
        dbQuery.selectModule(moduleId).executeAsOneOrNull()

    internal fun getModuleProgress(moduleId: String): LocalModuleProgress? =
        dbQuery.selectModuleProgress(moduleId).executeAsOneOrNull()

    /**
     * The three tables are cleared one after another, outside any transaction.
     */
    internal fun removeAllModules() {
        dbQuery.removeAllModules()
        dbQuery.removeAllModuleExercises()
        dbQuery.removeAllModuleProgresses()
    }

    internal fun upsertModuleUuid(moduleId: String, moduleUuid: String, updatedOn: String) {
        dbQuery.transaction {
            // Records the module's uuid and updatedOn for the given module id.
            dbQuery.startModule(
                uuid = moduleUuid,
                updatedOn = updatedOn,
                moduleId = moduleId
            )
        }
    }

    internal fun updateModuleExerciseUuid(exerciseId: String, exerciseUuid: String) {
        dbQuery.transaction {
            dbQuery.updateModuleExerciseUuid(
                uuid = exerciseUuid,
                id = exerciseId
            )
        }
    }

    /*
        All of these methods return module exercises.
     */

    internal fun getAllExercises(): Flow<List<LocalModuleExercise>> =
        dbQuery.selectAllModuleExercises().asFlow().mapToList()

    /**
     * Unlike getModule, this fails when the row is missing instead of skipping it.
     */
    internal fun getModuleExercise(exerciseId: String): Flow<LocalModuleExercise> =
        dbQuery.selectModuleExercise(exerciseId).asFlow().mapToOne()

    internal fun getSingleModuleExercise(exerciseId: String): LocalModuleExercise =
        dbQuery.selectModuleExercise(exerciseId).executeAsOne()

    internal fun getModuleExercises(exerciseIds: List<String>): Flow<List<LocalModuleExercise>> =
        dbQuery.selectModuleExercises(exerciseIds).asFlow().mapToList()

    //Returns the stored exercises in the order of the given ids, skipping ids that are not found
    internal fun getSingleModuleExercises(exerciseIds: List<String>): List<LocalModuleExercise> {
        val localExercises = dbQuery.selectModuleExercises(exerciseIds).executeAsList()

        // Matching by id restores the caller's order. A duplicate id in the input returns the same
        // exercise twice.
        return exerciseIds.mapNotNull { exerciseId ->
            localExercises.find { it.id == exerciseId }
        }
    }

    internal fun removeModuleExercises(ids: List<String>) =
        dbQuery.removeModuleExercises(ids)

    internal fun clearModuleExercise(id: String) =
        dbQuery.removeModuleExercise(id)

    /**
     * Inside the getter, this.exerciseIds resolves to the stored column, because a member property
     * wins over an extension. This member extension can only be used within ModuleDatabase.
     */
    val LocalModule.exerciseIds: List<String> get() =
        this.exerciseIds.splitIgnoreEmpty("::")
}
