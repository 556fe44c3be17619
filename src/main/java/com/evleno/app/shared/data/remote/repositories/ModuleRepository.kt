/*
 * Keeps a local database of standalone modules and their exercises in step with a remote API, and
 * turns the stored rows into Module objects for callers. refreshModules compares the remote
 * modules version with the one saved in preferences. When they differ, or no modules are stored,
 * it wipes the module tables, reloads them and then saves the new version. Progress flows the
 * other way: the start, exercise-completion, module-completion and feedback calls each send a
 * request and then rewrite the local progress row from the server's response. Read methods join
 * module rows with exercise rows, stored progress and the current user's favourites list.
 */
package com.evleno.app.shared.data.remote.repositories

import com.evleno.app.shared.cache.LocalModule
import com.evleno.app.shared.cache.LocalModuleExercise
import com.evleno.app.shared.data.local.ModuleDatabase
import com.evleno.app.shared.data.local.getExerciseIds
import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.data.model.Module
import com.evleno.app.shared.data.model.RemoteStartModuleRequest
import com.evleno.app.shared.data.model.exercises.LocalExerciseUtils.filterOutIntroAndSummary
import com.evleno.app.shared.data.model.exercises.LocalExerciseUtils.getStepExerciseIdsList
import com.evleno.app.shared.data.model.exercises.MultipleRating
import com.evleno.app.shared.data.remote.api.ModuleApi
import com.evleno.app.shared.data.remote.api.VersionsApi
import com.evleno.app.shared.data.remote.model.RemoteModuleCompleteExerciseRequest
import com.evleno.app.shared.data.remote.model.RemoteModuleCompleteModuleRequest
import com.evleno.app.shared.data.remote.model.RemoteModuleCompleteModuleRequestWithFeedback
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import org.kodein.di.instance

class ModuleRepository(
    internal val db: ModuleDatabase,
    private val api: ModuleApi,
    internal val versionsApi: VersionsApi,
    private val preferencesRepository: PreferencesRepository,
    private val userRepository: UserRepository,
) {
    /**
     * Resolved through the global Kodein container when the logger is first used, not when the
     * repository is built.
     */
    private val logger: Logger by GlobalInjector.container.di.instance()

    /**
     * Falls back to an empty string when no version was ever saved, so a fresh install only
     * matches a remote version after one refresh has stored it.
     */
    suspend fun getLocalVersion(): String {
        return preferencesRepository.getModulesVersion().orEmpty()
    }

    suspend fun refreshModules() {
        // The version fetch and the read of the current modules run in parallel. Under
        // supervisorScope, a failure in one async surfaces only at its await instead of cancelling
        // the other.
        supervisorScope {
            val latestModulesVersion = async { versionsApi.getModulesVersion() }
            val oldModules = async { db.getAllModules().firstOrNull() ?: listOf() }

            val latestVersion: String
            // If the version cannot be fetched, the refresh ends here before anything in the
            // database is touched, so the existing modules stay usable.
            try {
                latestVersion = latestModulesVersion.await()
            } catch (e: Exception) {
                logger.error("Failed to refresh modules; Error on getting modules version", e)
                return@supervisorScope
            }
            val localVersion = getLocalVersion()
            // Skips the reload only when the versions match and at least one module is stored. For
            // example, a matching version over an empty table, left by an earlier failed reload,
            // still forces a download.
            if (latestVersion == localVersion) {
                if (oldModules.await().isNotEmpty()) {
                    // Local modules are up to date
                    return@supervisorScope
                }
            }

            // The wipe happens before the download. If getStandaloneModules then fails, the table
            // stays empty and the version is not saved, so the next refresh retries.
            db.removeAllModules()
            try {
                val modules = api.getStandaloneModules()

                // Each module and each of its exercises is written in its own coroutine. awaitAll
                // rethrows the first failure, which lands in the generic catch below and skips
                // saving the version.
                modules.map { module ->
                    async {
                        db.insertStandaloneModule(module)
                        module.exercises.map { exercise ->
                            async {
                                db.upsertModuleExercise(exercise)
                            }
                        }.awaitAll()
                    }
                }.awaitAll()
                // The version is stored only after every insert has finished, so a partly loaded
                // set is never marked as current.
                preferencesRepository.setModulesVersion(latestVersion)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error("Failed to refresh modules", e)
            }
        }
    }

    /**
     * Yields one Unit per server progress entry. A failure while storing one entry is logged
     * inside its own async, so other entries still proceed. Only a failure of getModuleProgresses
     * itself produces Result.failure, which is logged before being returned.
     */
    suspend fun refreshModuleProgresses(): Result<List<Unit>> = supervisorScope {
        val result: Result<List<Unit>> = try {
            Result.success(
                api.getModuleProgresses().map {
                    async {
                        try {
                            updateLocalModuleProgress(
                                moduleId = it.id,
                                moduleUuid = it.uuid,
                                completedExerciseIds = it.exercisesCompleted,
                                dateLastUsed = it.dateLastUsed,
                            )
                        } catch (e: Exception) {
                            logger.error("failed to insert module progress with uuid: ${it.uuid} of a module ${it.id}", e)
                        }
                    }
                }.awaitAll()
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        result.exceptionOrNull()?.let {
            logger.error("Failed to refresh module progresses", it)
        }
        result
    }

    /**
     * Emits a new list whenever either the module flow or the exercise flow emits. Each emission
     * re-reads progress and the current user for every module.
     */
    suspend fun getAllStandaloneModules(): Flow<List<Module>> {
        return db.getAllModules().combine(
            db.getAllExercises(),
        ) { modules, allExercises ->
            getModules(
                modules,
                allExercises,
            )
        }
    }

    /**
     * Takes only the first emission of the exercises flow, so the result is a one-shot snapshot.
     * distinct drops duplicate module rows returned by the topic query. An exercise flow that
     * completes without emitting gives an empty list.
     */
    suspend fun getStandaloneModulesByFocusTopics(
        focusTopics: List<String>,
    ): List<Module> {
        return db.getAllExercises()
            .map { allExercises ->
                db.getModulesByFocusTopics(focusTopics).distinct().let { modules ->
                    getModules(modules, allExercises)
                }
            }
            .firstOrNull() ?: listOf()
    }

    private suspend fun getModules(
        modules: List<LocalModule>,
        allExercises: List<LocalModuleExercise>,
    ): List<Module> {
        // Builds light modules: exercises carry empty step lists. Progress and user details are
        // read again for every module in the list.
        return modules.map { module ->
            val progress = db.getModuleProgress(module.id)

            val currentUser = userRepository.getSingleCurrentUserDetails()
            val isFavorite = currentUser?.favouriteContent?.contains(module.id) ?: false

            // The resulting exercise order follows allExercises, not the order of the module's id
            // list.
            val exercises = allExercises
                .filter { module.exerciseIds.contains(it.id) }
                .map {
                    ExerciseDAL.fromLocal(
                        localModuleExercise = it,
                        steps = listOf(),
                    )
                }
            Module.from(
                localModule = module,
                progress = progress,
                exercises = exercises,
                isFavourite = isFavorite
            )
        }
    }

    /**
     * Unlike the list readers, this loads every exercise with its steps through getFullExercise.
     * It does so sequentially, in the order getExerciseIds returns.
     */
    suspend fun getFullModule(moduleId: String): Module {
        val localModule = db.getSingleModule(moduleId)
        val exercises = localModule.getExerciseIds().map {
            getFullExercise(it)
        }
        val currentUser = userRepository.getSingleCurrentUserDetails()
        val isFavorite = currentUser?.favouriteContent?.contains(localModule.id) ?: false

        val localModuleProgress = db.getModuleProgress(localModule.id)

        return Module.from(
            localModule = localModule,
            progress = localModuleProgress,
            exercises = exercises,
            isFavourite = isFavorite,
        )
    }

    /**
     * Same assembly as getFullModule, but returns null when the module row is absent.
     */
    suspend fun getSingleModuleOrNull(id: String): Module? {
        val localModule = db.getSingleModuleOrNull(id) ?: return null

        val exercises = localModule.getExerciseIds().map {
            getFullExercise(it)
        }
        val currentUser = userRepository.getSingleCurrentUserDetails()
        val isFavorite = currentUser?.favouriteContent?.contains(localModule.id) ?: false

        val localModuleProgress = db.getModuleProgress(localModule.id)

        return Module.from(
            localModule = localModule,
            progress = localModuleProgress,
            exercises = exercises,
            isFavourite = isFavorite,
        )
    }

    suspend fun getFullExercise(exerciseId: String): ExerciseDAL {
        val exercise = db.getSingleModuleExercise(exerciseId)
        // Step rows are loaded for every exercise, but they are attached only to MultiStep and
        // MultipleChoice types. Other types use fromLocal's default steps.
        val multipleSteps = db.getSingleModuleExercises(
            exercise.getStepExerciseIdsList()
        )
        return if (exercise.type == ExerciseType.MultiStep.value || exercise.type == ExerciseType.MultipleChoice.value) {
            ExerciseDAL.fromLocal(
                localModuleExercise = exercise,
                steps = multipleSteps,
            )
        } else {
            ExerciseDAL.fromLocal(
                localModuleExercise = exercise,
            )
        }
    }

    fun getMultipleRatingExercise(id: String): MultipleRating {
        // Throws Error rather than Exception when fromLocal returns null for the row's type, so
        // catch (e: Exception) blocks do not intercept it.
        return db.getSingleModuleExercise(id).let {
            MultipleRating.fromLocal(it)
                ?: throw Error("Tried to get multipleRatingExercise from wrong type: ${it.type}")
        }
    }

    suspend fun startModule(startModuleRequest: RemoteStartModuleRequest) {
        // A failure of the API call propagates to the caller; only a failure of the local write is
        // logged. The stored uuid is the one later update calls take as moduleUuid.
        val response = api.startModule(startModuleRequest)

        try {
            db.upsertModuleUuid(response.id, response.uuid, response.dateLastUsed)
        } catch (e: Exception) {
            logger.error("failed to start module with id: ${startModuleRequest.id}", e)
        }
    }

    suspend fun completeModuleExercise(
        moduleUuid: String,
        request: RemoteModuleCompleteExerciseRequest,
    ) {
        // Local progress is rebuilt from the server's response rather than from the request that
        // was sent.
        val response = api.updateModule(moduleUuid, request)
        updateLocalModuleProgress(
            moduleId = response.id,
            moduleUuid = response.uuid,
            completedExerciseIds = response.exercisesCompleted,
            dateLastUsed = response.dateLastUsed,
        )
    }

    suspend fun completeModule(moduleUuid: String) {
        val request = RemoteModuleCompleteModuleRequest(
            completed = true
        )
        // Sends completed = true, yet the local isCompleted flag is still recomputed from the
        // exercise ids the server returns.
        val response = api.updateModule(moduleUuid, request)
        updateLocalModuleProgress(
            moduleId = response.id,
            moduleUuid = response.uuid,
            completedExerciseIds = response.exercisesCompleted,
            dateLastUsed = response.dateLastUsed,
        )
    }

    suspend fun sendFeedback(
        moduleUuid: String,
        feedback: String,
        feedbackText: String,
    ) {
        // Same flow as completeModule, with the feedback values added to the request.
        val request = RemoteModuleCompleteModuleRequestWithFeedback(
            feedback = feedback,
            feedbackText = feedbackText,
            completed = true
        )
        val response = api.updateModule(moduleUuid, request)
        updateLocalModuleProgress(
            moduleId = response.id,
            moduleUuid = response.uuid,
            completedExerciseIds = response.exercisesCompleted,
            dateLastUsed = response.dateLastUsed,
        )
    }

    /**
     * Catches every Exception, so the completion calls never see a local write failure. It returns
     * silently when the module is not stored locally.
     */
    private fun updateLocalModuleProgress(
        moduleId: String,
        moduleUuid: String,
        completedExerciseIds: List<String>,
        dateLastUsed: String,
    ) {
        try {
            val localModule = db.getSingleModuleOrNull(moduleId) ?: return
            val moduleExercises = db.getSingleModuleExercises(localModule.getExerciseIds())
            // Counts every exercise id, including intro and summary, while progress excludes them.
            // A module whose id list is empty counts as completed, because containsAll of an empty
            // list is true.
            val isCompleted = completedExerciseIds.containsAll(localModule.getExerciseIds())
            val progress = calculateModuleProgress(completedExerciseIds, moduleExercises)
            db.updateModuleProgress(
                moduleId = moduleId,
                isCompleted = isCompleted,
                progress = progress,
                uuid = moduleUuid,
                dateLastUsed = dateLastUsed,
                completedExerciseIds = completedExerciseIds,
            )
        } catch (e: Exception) {
            print(e)
            logger.error("failed to update module progress with id: $moduleId", e)
        }
    }


    /**
     * Only exercises left after filterOutIntroAndSummary count, and completed ids outside them are
     * ignored. For example, 5 exercises with 3 left after filtering and 2 of those completed gives
     * 2 / 3 ≈ 0.667.
     */
    private fun calculateModuleProgress(
        completedModuleExerciseIds: List<String>,
        moduleExercises: List<LocalModuleExercise>,
    ): Float {
        val localModuleExercises = moduleExercises.filterOutIntroAndSummary()

        val totalExercises = localModuleExercises.size

        val completedExercisesSize = localModuleExercises.count { completedModuleExerciseIds.contains(it.id) }

        // Zero counted exercises returns 0f instead of dividing by zero, which for floats would
        // give NaN.
        return if (totalExercises == 0) 0f else completedExercisesSize.toFloat() / totalExercises
    }
}
