/*
 * Copies remote programs, modules, exercises and progress into local SQLDelight tables and reads
 * them back either once or as Flows that re-emit when the tables change. Id lists and focus topics
 * are flattened into strings joined with "::" on write and split on the same separator on read.
 * Program, progress and standalone module writes run in an outer transaction, with nested
 * transactions for each module and its exercises. Multi-step exercises are stored as one row per
 * step plus the parent row. The top-level extension functions convert program rows into the
 * general module and exercise row types.
 */
package com.evleno.app.shared.data.local

import com.evleno.app.shared.cache.AppDatabaseQueries
import com.evleno.app.shared.cache.LocalProgram
import com.evleno.app.shared.cache.LocalProgramExercise
import com.evleno.app.shared.cache.LocalProgramModule
import com.evleno.app.shared.cache.LocalProgramProgress
import com.evleno.app.shared.data.remote.model.RemoteExercise
import com.evleno.app.shared.data.remote.model.RemoteProgram
import com.evleno.app.shared.data.remote.model.RemoteProgramProgress
import com.evleno.app.shared.data.remote.model.RemoteStandaloneModule
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import com.squareup.sqldelight.runtime.coroutines.mapToOneNotNull
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.flow.Flow
import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.cache.LocalModule

/**
 * Thin layer over the generated queries, so every method goes through the single query object
 * taken from the wrapper.
 */
class ProgramDatabase(
    appDatabaseWrapper: AppDatabaseWrapper,
) {
    private val dbQuery: AppDatabaseQueries = appDatabaseWrapper.query

    internal fun insertProgram(program: RemoteProgram) {
        dbQuery.transaction {
            // A modulesCount of zero or less falls back to the list size, so a program sent with
            // modulesCount 0 and three modules stores 3. Ids are joined with "::", so modules "a"
            // and "b" are stored as "a::b".
            dbQuery.upsertProgram(
                title = program.title,
                subtitle = program.subtitle,
                duration = program.duration,
                overview = program.overview,
                modulesCount = program.modulesCount.takeIf { it > 0 } ?: program.modules.size,
                sectionDuration = program.sectionDuration,
                takeAways = program.takeAways,
                iconUrl = program.iconUrl,
                moduleIds = program.modules.joinToString("::") { it.id },
                relatedContent = program.relatedContent.joinToString("::") { it.id },
                createdAt = program.createdAt,
                focusTopics = program.focusTopics.joinToString("::") { it },
                id = program.id
            )

            // Each module row stores its exercise ids as a joined string, and each exercise goes
            // through upsertProgramExercise so that its steps also get rows.
            program.modules.forEach { module ->
                dbQuery.transaction {
                    dbQuery.upsertProgramModule(
                        module.title,
                        module.description,
                        module.exercises.joinToString("::") { it.id },
                        module.duration,
                        module.imageUrl,
                        module.focusTopics.joinToString("::"),
                        module.createdAt,
                        module.updatedAt,
                        module.id
                    )
                    module.exercises.forEach { exercise ->
                        upsertProgramExercise(exercise)
                    }
                }
            }
        }
    }

    /**
     * Returns null when no module has this id.
     */
    internal fun getSingleProgramModule(moduleId: String): LocalProgramModule? =
        dbQuery.selectProgramModule(moduleId).executeAsOneOrNull()

    internal fun getAllPrograms(): Flow<List<LocalProgram>> {
        return dbQuery.selectAllPrograms().asFlow().mapToList()
    }

    /**
     * mapToOneNotNull skips emissions while no row matches, so collectors wait until the program
     * is stored rather than receiving null.
     */
    internal fun getProgram(programId: String): Flow<LocalProgram> {
        return dbQuery.selectProgram(programId)
            .asFlow()
            .mapToOneNotNull()
    }

    /**
     * executeAsOne throws when no row matches; use getSingleProgramOrNull when the program may be
     * absent.
     */
    internal fun getSingleProgram(programId: String) =
        dbQuery.selectProgram(programId).executeAsOne()

    internal fun getSingleProgramOrNull(programId: String) =
        dbQuery.selectProgram(programId).executeAsOneOrNull()

    // Programs sharing the most focus topics come first
    internal fun getProgramsByFocusTopics(focusTopics: List<String>) =
        focusTopics
            .flatMap { dbQuery.selectProgramsWithFocsTopics("%$it%").executeAsList() }
            .sortedByDescending {
                // Score is the number of requested topics found in the program's stored list, e.g.
                // topics [sleep, stress] against "sleep::stress::focus" gives 2. The query runs
                // once per topic, so a program that matches several topics appears once for each
                // match.
                it.focusTopics.splitIgnoreEmpty("::").intersect(focusTopics.toSet()).size
            }

    /**
     * Clears all four program tables as four separate statements, with no transaction around them.
     */
    internal fun removeAllProgramsAndProgresses() {
        dbQuery.removeAllPrograms()
        dbQuery.removeAllProgramProgresses()
        dbQuery.removeAllProgramModules()
        dbQuery.removeAllProgramExercises()
    }

    /**
     * Deletes program rows and progress rows for the given program ids; their module and exercise
     * rows are left in place.
     */
    internal fun removePrograms(ids: List<String>) {
        dbQuery.removePrograms(ids)
        dbQuery.removeProgramProgresses(ids)
    }

    internal fun getAllProgramProgresses(): Flow<List<LocalProgramProgress>> {
        return dbQuery.selectAllProgramProgresses().asFlow().mapToList()
    }

    /**
     * Emits null while the program has no progress row, unlike getProgram, which waits for a row.
     */
    internal fun getProgramProgress(programId: String): Flow<LocalProgramProgress?> {
        return dbQuery.selectProgramProgress(programId).asFlow().mapToOneOrNull()
    }

    internal fun getSingleProgramProgress(programId: String): LocalProgramProgress? {
        return dbQuery.selectProgramProgress(programId).executeAsOneOrNull()
    }

    /**
     * Progress, current module, completion count and completed flag are all derived from the
     * remote progress object before the row is written under its uuid.
     */
    internal fun upsertProgramProgress(training: RemoteProgramProgress) {
        dbQuery.transaction {
            dbQuery.upsertProgramProgress(
                id = training.uuid,
                progress = training.getProgress(),
                currentModule = training.getCurrentModuleId(),
                completedModulesCount = training.completedModulesIds.size,
                completed = training.isCompleted(),
                updatedOn = training.updatedOn,
                programId = training.programId
            )
            // Completion flags are written onto the shared module and exercise rows, once for each
            // module listed in modulesExercises.
            training.modulesExercises.keys.forEach { moduleId ->
                dbQuery.transaction {
                    dbQuery.updateIsProgramModuleCompleted(
                        isCompleted = training.isModuleCompleted(moduleId),
                        id = moduleId
                    )
                    training.modulesExercises[moduleId]?.forEach { exerciseId ->
                        updateIsExerciseCompletedProgram(
                            exerciseId,
                            training.isExerciseCompleted(exerciseId)
                        )
                    }
                }
            }
        }
    }

    /**
     * Routes an exercise by type so that step-based exercises also store each step as its own row.
     */
    internal fun upsertProgramExercise(
        remoteExercise: RemoteExercise,
        completed: Boolean = false
    ) {
        val type = remoteExercise.type

        when {
            type == ExerciseType.MultipleChoice.value || type == ExerciseType.MultiStep.value -> {
                // Each step is written as a standalone row before the parent, so that the step ids
                // in the parent's stepExerciseIds match rows that already exist.
                remoteExercise.copy(type = ExerciseType.MultiStep.value).steps.forEach { step ->
                    upsertSingleExerciseProgram(step)
                }
                // The parent keeps its original type here, so a MultipleChoice parent still gets
                // its subtitle as intro text.
                upsertSingleExerciseProgram(remoteExercise)
            }

            type == ExerciseType.MultipleRating.value -> {
                // Steps are cleared before storing, so no step ids are stored for rating exercises.
                upsertSingleExerciseProgram(remoteExercise.copy(steps = emptyList()))
            }

            else -> {
                upsertSingleExerciseProgram(remoteExercise)
            }
        }
    }

    /**
     * Null subtitle, userInput, createdAt and updatedAt are stored as empty strings. Lists are
     * stored through the exercise's string forms.
     */
    private fun upsertSingleExerciseProgram(remoteExercise: RemoteExercise) {
        dbQuery.upsertProgramExercise(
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
            introText = if (remoteExercise.type == ExerciseType.MultipleChoice.value) remoteExercise.subtitle
                ?: "" else remoteExercise.introductionText,
            createdAt = remoteExercise.createdAt ?: "",
            updatedAt = remoteExercise.updatedAt ?: "",
            id = remoteExercise.id,
            type = remoteExercise.type
        )
    }

    /**
     * Writes a module that arrives without a program; a null duration or imageURL is stored as an
     * empty string.
     */
    internal fun insertProgramModule(module: RemoteStandaloneModule) {
        dbQuery.transaction {
            dbQuery.upsertModuleFromStandalone(
                title = module.title,
                subtitle = module.subtitle,
                exerciseIds = module.exercises.joinToString("::") { it.id },
                module.duration ?: "",
                module.imageURL ?: "",
                focusTopics = module.focusTopics.joinToString("::"),
                module.createdAt,
                module.updatedAt,
                module.id
            )
            // Exercises go through upsertProgramExercise, so steps of multi-step exercises are
            // stored too.
            module.exercises.forEach { exercise ->
                dbQuery.transaction {
                    upsertProgramExercise(exercise)
                }
            }
        }
    }

    /**
     * Called by upsertProgramProgress for each exercise listed under a module.
     */
    private fun updateIsExerciseCompletedProgram(exerciseId: String, isCompleted: Boolean) {
        dbQuery.transaction {
            dbQuery.updateProgramExerciseProgress(isCompleted, exerciseId)
        }
    }

    /**
     * Stores the uuid assigned to an exercise; the generated query takes the uuid first and the
     * exercise id second.
     */
    internal fun updateProgramExerciseUuid(exerciseId: String, exerciseUuid: String) {
        dbQuery.transaction {
            dbQuery.updateProgramExerciseUuid(exerciseUuid, exerciseId)
        }
    }

    /**
     * Sets both the module's uuid and its started flag in one update.
     */
    internal fun upsertProgramModuleUuid(moduleId: String, moduleUuid: String, hasStarted: Boolean) {
        dbQuery.transaction {
            dbQuery.updateProgramModuleUuid(
                uuid = moduleUuid,
                hasStarted = hasStarted,
                id = moduleId
            )
        }
    }

    internal fun getAllProgramExercises(): Flow<List<LocalProgramExercise>> {
        return dbQuery.selectAllProgramExercises().asFlow().mapToList()
    }

    internal fun getProgramExercise(exerciseId: String): Flow<LocalProgramExercise> {
        // mapToOne expects a row on every emission and fails when the exercise id has no row.
        return dbQuery.selectProgramExercise(exerciseId).asFlow().mapToOne()
    }

    /**
     * Throws when no row matches the id.
     */
    internal fun getSingleProgramExercise(exerciseId: String): LocalProgramExercise {
        return dbQuery.selectProgramExercise(exerciseId).executeAsOne()
    }

    internal fun getProgramExercises(exerciseIds: List<String>): Flow<List<LocalProgramExercise>> {
        return dbQuery.selectProgramExercises(exerciseIds).asFlow().mapToList()
    }

    /**
     * Rows are put back into the order of the requested ids, and ids with no row are dropped, e.g.
     * ids [c, x, a] with rows a and c give [c, a]. A repeated id yields its row again.
     */
    internal fun getSingleProgramExercises(exerciseIds: List<String>): List<LocalProgramExercise> {
        val allExercises = dbQuery.selectProgramExercises(exerciseIds).executeAsList()
        return exerciseIds.mapNotNull { id -> allExercises.firstOrNull { it.id == id } }
    }

    private fun updateIsProgramExerciseCompleted(exerciseId: String, isCompleted: Boolean) {
        dbQuery.transaction {
            dbQuery.updateProgramExerciseProgress(isCompleted, exerciseId)
        }
    }

    /**
     * Deletes only exercise rows; module rows that list these ids keep them in their joined
     * strings.
     */
    internal fun removeProgramExercises(ids: List<String>) {
        dbQuery.removeProgramExercises(ids)
    }

    internal fun clearProgramExercise(id: String) {
        dbQuery.removeProgramExercise(id)
    }
}

/**
 * The module's subtitle field fills the subtitle position of LocalModule; the uuid and completion
 * columns are not carried over.
 */
fun LocalProgramModule.toLocalModule() = LocalModule(id, title, subtitle, exerciseIds, duration, imageUrl, focusTopics, createdAt, updatedAt)

/**
 * Field-by-field copy that keeps the completion state, uuid and favourite flag.
 */
fun LocalProgramExercise.toLocalExercise(): LocalExercise = LocalExercise(
    id,
    uuid,
    type,
    title,
    subtitle,
    duration,
    focusTopics,
    imageUrl,
    recommendation,
    textOrTranscript,
    audioUrl,
    userInput,
    placeholder,
    choices,
    stepExerciseIds,
    questions,
    result,
    introText,
    completed,
    createdAt,
    updatedAt,
    isFavourite,
)

/**
 * Splits the joined exercise ids written at insert time, e.g. "a::b" gives [a, b].
 */
fun LocalProgramModule.getExerciseIds(): List<String> = exerciseIds.splitIgnoreEmpty("::")
