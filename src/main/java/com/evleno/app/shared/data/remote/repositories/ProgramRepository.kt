/*
 * Reads programs, their progress, modules and exercises from the local ProgramDatabase and builds
 * view models from them, marking each one as a favourite by checking the current user's
 * favouriteContent. The refresh and update methods call ProgramApi, and VersionsApi for the
 * overview version, then write the results into the database. The fetched overview version is
 * saved in PreferencesRepository. The database is the shared cache that the Flow-based readers
 * observe, so every refresh or update reaches them through its stored rows. Database write
 * failures are mostly logged and swallowed, while API failures in the single-item methods
 * propagate to callers.
 */
package com.evleno.app.shared.data.remote.repositories

import com.evleno.app.shared.cache.LocalProgram
import com.evleno.app.shared.cache.LocalProgramProgress
import com.evleno.app.shared.data.local.ProgramDatabase
import com.evleno.app.shared.data.local.getExerciseIds
import com.evleno.app.shared.data.local.getModuleIds
import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.data.model.Module
import com.evleno.app.shared.data.model.ProgramOverview
import com.evleno.app.shared.data.model.Training
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.data.model.fromLocal
import com.evleno.app.shared.data.model.exercises.LocalExerciseUtils.getStepExerciseIdsList
import com.evleno.app.shared.data.model.exercises.MultipleRating
import com.evleno.app.shared.data.remote.api.ProgramApi
import com.evleno.app.shared.data.remote.api.VersionsApi
import com.evleno.app.shared.data.remote.model.RemoteContentUpdateRequest
import com.evleno.app.shared.data.remote.model.RemoteProgramModuleFeedbackRequest
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import org.kodein.di.instance

class ProgramRepository(
    private val db: ProgramDatabase,
    private val api: ProgramApi,
    private val versionsApi: VersionsApi,
    private val preferencesRepository: PreferencesRepository,
    private val userRepository: UserRepository,
) {
    /**
     * Resolved lazily from the global DI container through the property delegate instead of being
     * passed to the constructor.
     */
    private val logger: Logger by GlobalInjector.container.di.instance()

    // Programs

    suspend fun getSingleProgramOverview(trainingId: String): ProgramOverview {
        // False when there is no current user or the user has no favouriteContent.
        val isFavourite =
            userRepository.getSingleCurrentUserDetails()?.favouriteContent?.contains(trainingId)
                ?: false
        val localProgram = db.getSingleProgram(trainingId)
        val localProgramProgress = db.getSingleProgramProgress(trainingId)
        // Module ids with no stored module are dropped, so the overview lists only the modules
        // present in the database, in getModuleIds order.
        val localModules = localProgram.getModuleIds().mapNotNull { id ->
            db.getSingleProgramModule(id)
        }
        val modules = localModules.map { localModule ->
            val localExercises = db.getSingleProgramExercises(localModule.getExerciseIds())
            // Exercises are built with an empty step list, so step exercises are not resolved for
            // overviews.
            Module.from(localModule, localExercises.map { ExerciseDAL.fromLocal(it, listOf()) })
        }
        return ProgramOverview.fromLocal(localProgram, localProgramProgress, modules, isFavourite)
    }


    /**
     * Emits a new overview whenever the program or its progress row changes. Inside,
     * coroutineScope waits for every async to finish before the value is emitted, and a failure in
     * one async cancels the others.
     */
    suspend fun getProgramOverview(trainingId: String): Flow<ProgramOverview> {
        return combine(
            db.getProgram(trainingId),
            db.getProgramProgress(trainingId)
        ) { program, programProgress ->
            coroutineScope {
                val userJob = async { userRepository.getSingleCurrentUserDetails() }
                // Module lookups run in parallel on Dispatchers.Default. awaitAll keeps the input
                // order, so modules still follow getModuleIds order.
                val localModules = program.getModuleIds().map { moduleId ->
                    async(Dispatchers.Default) {
                        db.getSingleProgramModule(moduleId)
                    }
                }.awaitAll().filterNotNull()

                val modules = localModules.map { localModule ->
                    async(Dispatchers.Default) {
                        val localExercises = db.getSingleProgramExercises(localModule.getExerciseIds())
                        Module.from(localModule, localExercises.map {
                            ExerciseDAL.fromLocal(
                                it,
                                listOf()
                            )
                        })
                    }
                }.awaitAll()
                // The favourite flag reflects the user details at the time of each emission.
                // Because the user is not one of the combined flows, a change to favourites alone
                // does not trigger a new overview.
                val isFavourite = userJob.await()?.favouriteContent?.contains(program.id) ?: false
                ProgramOverview.fromLocal(program, programProgress, modules, isFavourite)
            }
        }
    }

    suspend fun getSingleTraining(programId: String): Training {
        val localProgram = db.getSingleProgram(programId)
        val localProgramProgress = db.getSingleProgramProgress(programId)
        val favorites =
            userRepository.getSingleCurrentUserDetails()?.favouriteContent?.contains(programId)
                ?: false
        return Training.fromLocal(localProgram, localProgramProgress, favorites)
    }


    /**
     * Returns null only when the program row is absent. The progress is passed through exactly as
     * getSingleProgramProgress returns it.
     */
    suspend fun getSingleTrainingOrNull(id: String): Training? {
        val localProgram = db.getSingleProgramOrNull(id) ?: return null
        val localProgramProgress = db.getSingleProgramProgress(id)
        val favorites =
            userRepository.getSingleCurrentUserDetails()?.favouriteContent?.contains(id)
                ?: false
        return Training.fromLocal(localProgram, localProgramProgress, favorites)
    }

    suspend fun getLocalVersion(): String {
        // A missing stored version becomes an empty string, so callers always receive a non-null
        // String.
        return preferencesRepository.getProgramsOverviewVersion().orEmpty()
    }

    suspend fun refreshProgramOverviews() {
        // supervisorScope lets the version request and the cache read run concurrently. A failure
        // in one async does not cancel the other or the scope.
        supervisorScope {
            val latestVersionAsync = async { versionsApi.getProgramVersion() }
            val oldProgramsAsync =
                async { db.getAllPrograms().firstOrNull() ?: listOf<LocalProgram>() }
            val latestProgramVersion: String
            try {
                // If the version cannot be fetched, the failure is logged and the method returns
                // without touching the cache.
                latestProgramVersion = latestVersionAsync.await()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                logger.error(
                    "Failed to refresh program overviews; Error on getting program version",
                    e
                )
                return@supervisorScope
            }
            val oldPrograms = oldProgramsAsync.await()

            // Nothing to do when the cached programs are already at the latest version
            if (latestProgramVersion == getLocalVersion() && oldPrograms.isNotEmpty()) {
                return@supervisorScope
            }
            // Clearing happens before the network fetch. If the fetch below fails, the cache stays
            // empty and the stored version is unchanged, so the next call refetches because
            // oldPrograms is empty.
            db.removeAllProgramsAndProgresses()
            try {
                val programs = api.getProgramOverviews()
                programs.map { program ->
                    async {
                        // A failed insert is logged and swallowed so the remaining programs are
                        // still stored. The version is then saved regardless of such failures.
                        try {
                            db.insertProgram(program.toRemoteProgram())
                        } catch (e: Exception) {
                            logger.error("failed to insert program with id: " + program.id, e)
                        }
                    }
                }.awaitAll()
                // Saved only after every insert has been attempted, so the version never advances
                // unless getProgramOverviews succeeded.
                preferencesRepository.setProgramsOverviewVersion(latestProgramVersion)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                logger.error("Failed to refresh program overviews", e)
            }
        }
    }

    private fun getTrainings(
        allLocalPrograms: List<LocalProgram>,
        user: User?,
        allProgramProgresses: List<LocalProgramProgress>
    ): List<Training> {
        // Progress is found by a linear search per program. A program with no matching progress
        // gets null, and if there are duplicates the first one wins.
        return allLocalPrograms.map { localProgram ->
            val favorites =
                user?.favouriteContent?.contains(localProgram.id) ?: false
            val localProgramProgress =
                allProgramProgresses.firstOrNull { it.programId == localProgram.id }
            Training.fromLocal(localProgram, localProgramProgress, favorites)
        }
    }

    /**
     * Re-emits whenever programs, progresses or the current user change.
     */
    fun getAllTrainings(): Flow<List<Training>> {
        return combine(
            db.getAllPrograms(),
            db.getAllProgramProgresses(),
            userRepository.getCurrentUserDetails()
        ) { allLocalPrograms, allLocalProgramProgresses, user ->
            getTrainings(allLocalPrograms, user, allLocalProgramProgresses)
        }
    }

    suspend fun getProgramsByFocusTopics(focusTopics: List<String>): List<Training> {
        // Only the first combined emission is used. The focus-topic query runs inside the
        // transform, and an empty list is returned if the flow completes without emitting.
        return combine(
            db.getAllProgramProgresses(),
            userRepository.getCurrentUserDetails()
        ) { allLocalProgramProgresses, user ->
            val localPrograms = db.getProgramsByFocusTopics(focusTopics).distinct()
            getTrainings(localPrograms, user, allLocalProgramProgresses)
        }.firstOrNull() ?: listOf()
    }

    suspend fun refreshProgramProgress(): Result<List<Unit>> {
        // Success holds one Unit per fetched progress, including rows whose upsert failed and was
        // only logged. Only a failure of the API call itself produces Result.failure.
        return supervisorScope {
            val result = try {
                Result.success(
                    api.getProgramProgress().map { router ->
                        async {
                            try {
                                db.upsertProgramProgress(router)
                            } catch (e: Exception) {
                                logger.error(
                                    "Failed to insert training with uuid: ${router.uuid} of a program ${router.programId}",
                                    e
                                )
                            }
                        }
                    }.awaitAll()
                )
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation is not wrapped into a failure Result.
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
            // onFailure returns the same Result, which becomes the value of supervisorScope and of
            // the method.
            result.onFailure {
                logger.error("Failed to refresh program progresses", it)
            }
        }
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun refreshProgram(programId: String) {
        // API exceptions propagate as declared in @Throws. Only the database insert is guarded.
        val program = api.getProgram(programId)
        try {
            db.insertProgram(program)
        } catch (e: Exception) {
            print(e)
            logger.error("failed to insert program " + program.id, e)
        }
    }

    suspend fun refreshProgramProgress(trainingId: String) {
        // A null response stores nothing and logs nothing.
        val training = api.getProgramProgress(trainingId)
        try {
            training?.let { db.upsertProgramProgress(it) }
        } catch (e: Exception) {
            print(e)
            training?.let {
                logger.error(
                    "failed to insert training with uuid: ${it.uuid} of a program ${training.programId}",
                    e
                )
            }
        }
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun startProgram(programId: String, healthDataConsentOn: String) {
        // The progress is then reloaded using the programId taken from the response rather than
        // the argument.
        val response = api.startProgram(programId, healthDataConsentOn)
        refreshProgramProgress(response.programId)
    }

    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    suspend fun saveContent(remoteContentUpdateRequest: RemoteContentUpdateRequest) {
        // The response is stored as progress. Before that, the module is marked complete locally
        // once all its exercises are completed. For example, module m1 with exercises [a, b],
        // completed [a, b, c] and completedModulesIds [] ends with m1 added.
        val updatedProgram = api.updateTraining(remoteContentUpdateRequest)
        try {
            val completedExercisesIds = updatedProgram.completedExercisesIds
            // Null when the response has no exercise list for this module; in that case no module
            // is marked complete.
            val moduleExercises = updatedProgram.modulesExercises[remoteContentUpdateRequest.moduleId]

            if (moduleExercises != null &&
                completedExercisesIds.containsAll(moduleExercises) &&
                !updatedProgram.completedModulesIds.contains(remoteContentUpdateRequest.moduleId)
            ) {
                // Mutates the response object before the upsert, which relies on
                // completedModulesIds being a mutable collection.
                updatedProgram.completedModulesIds.add(remoteContentUpdateRequest.moduleId)
            }
            db.upsertProgramProgress(updatedProgram)
        } catch (e: Exception) {
            logger.error(
                "failed to insert training with uuid: ${updatedProgram.uuid} of a program ${updatedProgram.programId}",
                e
            )
        }
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun sendFeedback(request: RemoteProgramModuleFeedbackRequest) {
        // The server response is stored unchanged; only a database failure is caught.
        val updatedProgram = api.updateTrainingFeedback(request)
        try {
            db.upsertProgramProgress(updatedProgram)
        } catch (e: Exception) {
            logger.error(
                "failed to insert training with uuid: ${updatedProgram.uuid} of a program ${updatedProgram.programId}",
                e
            )
        }
    }


    // Exercises

    fun getFullExercise(id: String): ExerciseDAL {
        val localExercise = db.getSingleProgramExercise(id)
        // Step ids are looked up for every exercise type, but only MultiStep and MultipleChoice
        // use the loaded step exercises.
        val stepExercisesIds = localExercise.getStepExerciseIdsList()
        val stepExercises = db.getSingleProgramExercises(stepExercisesIds)
        return when (localExercise.type) {
            ExerciseType.MultiStep.value -> ExerciseDAL.fromLocal(localExercise, stepExercises)
            ExerciseType.MultipleChoice.value -> ExerciseDAL.fromLocal(localExercise, stepExercises)
            else -> ExerciseDAL.fromLocal(localExercise)
        }
    }

    fun getSingleMultipleRatingExercise(id: String): MultipleRating {
        val localExercise = db.getSingleProgramExercise(id)
        // fromLocal yields null for other exercise types. The code then throws Error, which is not
        // an Exception, so catch (e: Exception) blocks will not intercept it.
        return MultipleRating.fromLocal(localExercise)
            ?: throw Error("Tried to get multipleRatingExercise from wrong type: ${localExercise.type}")
    }

    // Module
    @Throws(NoSuchElementException::class)
    fun getProgramModule(id: String): Module {
        // A missing module throws NoSuchElementException, unlike the overview methods, which skip
        // missing modules.
        val localModule = db.getSingleProgramModule(id)
            ?: throw NoSuchElementException("Error getting programModule for id: $id")
        val localExercises = db.getSingleProgramExercises(localModule.getExerciseIds())
        // Uses the single-argument fromLocal, unlike the overview builders, which pass an explicit
        // empty step list.
        val exercises = localExercises.map { ExerciseDAL.fromLocal(it) }
        return Module.from(localModule, exercises)
    }

}
