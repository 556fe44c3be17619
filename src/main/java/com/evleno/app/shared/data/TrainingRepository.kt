/*
 * Keeps training programs, modules and exercises in a local database and builds domain models from
 * them for the UI. Read methods combine database flows and re-map whenever any source table emits.
 * Refresh and write methods call the remote API first, then store the response locally, so open
 * read flows then pick up the new data. Insert failures are logged rather than rethrown, but only
 * when they are `Error`s. API call failures always propagate to the caller.
 */
package com.evleno.app.shared.data

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.cache.LocalModule
import com.evleno.app.shared.data.local.Database
import com.evleno.app.shared.data.local.getExerciseIds
import com.evleno.app.shared.data.local.getModuleIds
import com.evleno.app.shared.data.model.ModuleWithContent
import com.evleno.app.shared.data.model.Notebook
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.data.model.Training
import com.evleno.app.shared.data.model.TrainingOverview
import com.evleno.app.shared.data.remote.TrainingsApi
import com.evleno.app.shared.data.remote.model.RemoteContentUpdateRequest
import com.evleno.app.shared.data.remote.model.RemoteModuleFeedbackRequest
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowCombine
import kotlinx.coroutines.flow.map

import org.kodein.di.instance

class TrainingRepository(
    private val db: Database,
    private val api: TrainingsApi,
) {
    /**
     * Resolved from the global Kodein container through a property delegate rather than passed in
     * the constructor, so test code must register a Logger there.
     */
    private val logger by GlobalInjector.container.di.instance<Logger>()

    /**
     * Emits a new overview whenever any of the four source flows emits, after each has emitted at
     * least once.
     */
    suspend fun getTrainingOverview(trainingId: String): Flow<TrainingOverview> =
        combine(
            db.getProgram(trainingId),
            db.getTraining(trainingId),
            db.getAllModules(),
            db.getAllExercises()
        ) { program, training, allModules, allExercises ->

            // Map module ids to ModuleWithExercises objects (modules + exercises)
            val moduleIds = program.getModuleIds()

            // Modules keep the program's id order, and ids without a local module are dropped.
            // Example: ids [m2, m1, m9] with only m1 and m2 stored give [m2, m1].
            val modules = moduleIds.mapNotNull { id ->
                allModules.find { it.id == id }?.let { localModule ->
                    getModuleWithExercises(
                        localModule,
                        allExercises
                    )
                }
            }

            // Map Exercises to Tool objects
            val exercisesIds = program.relatedTools
            // Unlike modules, tools keep the order of allExercises, not relatedTools. A repeated
            // id in relatedTools still yields only one tool.
            val tools = allExercises
                .filter { it.id in exercisesIds }
                .map { Tool.fromLocalExercise(it) }

            TrainingOverview.fromLocal(
                program = program,
                upstreamTraining = training,
                modules = modules,
                tools = tools
            )
        }


    /**
     * Combines [local module] + [all exercises] to create [ModuleWithContent]
     */
    private fun getModuleWithExercises(
        localModule: LocalModule,
        allExercises: List<LocalExercise>
    ): ModuleWithContent {
        // Each id is looked up by a linear search, so the cost grows with exercise ids times all
        // exercises.
        val exerciseIds = localModule.getExerciseIds()

        // Keeps the module's id order and drops ids not in allExercises. A repeated id adds the
        // same exercise twice.
        val relatedExercises = exerciseIds.mapNotNull { exerciseId ->
            allExercises.find { it.id == exerciseId }
        }

        return ModuleWithContent.from(local = localModule, exercises = relatedExercises)
    }


    /**
     * Same module resolution as getTrainingOverview, but without tools.
     */
    suspend fun getTrainingNotebook(trainingId: String): Flow<Notebook.Training> =
        combine(
            db.getProgram(trainingId),
            db.getTraining(trainingId),
            db.getAllModules(),
            db.getAllExercises()
        ) { program, training, allModules, allExercises ->

            // Map IDs to actual ModuleWithExercises objects
            val moduleContents = program.getModuleIds().mapNotNull { moduleId ->
                allModules.find { it.id == moduleId }?.let { module ->
                    getModuleWithExercises(module, allExercises)
                }
            }

            Notebook.Training.fromLocal(
                program = program,
                training = training,
                modules = moduleContents
            )
        }


    /**
     * With flatMapConcat, each module emission is handled only after the exercise flow started for
     * the previous one completes.
     */
    suspend fun getModuleContent(moduleId: String): Flow<ModuleWithContent> =
        db.getModule(moduleId)
            .flatMapConcat { module ->
                db.getExercises(module.getExerciseIds())
                    .map { exercises ->
                        ModuleWithContent.from(local = module, exercises = exercises)
                    }
            }


    /**
     * Pairs the program and training flows for one id into a single Training.
     */
    suspend fun getTraining(programId: String): Flow<Training> =
        flowCombine(
            db.getProgram(programId), db.getTraining(programId)
        ) { program, training ->
            Training.fromLocal(program, training)
        }


    /**
     * Fetches domains (programs) from API and caches it in local db
     */
    suspend fun refreshPrograms() {
        // An API failure here propagates before anything is stored.
        val programs = api.getAllPrograms()
        programs.forEach {
            // Only `Error` is caught. An `Exception` thrown by insertProgram stops the loop, so
            // programs after it are not stored.
            try {
                db.insertProgram(remote = it)
            } catch (e: Error) {
                logger.error("failed to insert program with id: ${it.id}", throwable = e)
            }
        }
    }


    /**
     * Fetches program overviews from API and caches them as programs.
     * Returns the list of program ids that were successfully cached.
     */
    suspend fun refreshProgramOverviews(): List<String> {
        // The returned ids follow the API order and leave out any overview whose insert threw an
        // `Error`.
        val overviews = api.getProgramOverviews()
        return overviews.mapNotNull { overview ->
            try {
                // Overviews are converted and stored in the same program table that
                // getAllTrainings reads.
                db.insertProgram(remote = overview.toRemoteProgram())
                overview.id
            } catch (e: Error) {
                logger.error("failed to insert program overview with id: ${overview.id}", throwable = e)
                null
            }
        }
    }


    /**
     * Returns trainings (journeys)
     */
    suspend fun getAllTrainings(): Flow<List<Training>> =
        flowCombine(
            db.getAllPrograms(),
            db.getAllTrainings(),
        ) { programs, trainings ->
            programs.map { program ->
                Training.fromLocal(
                    program = program,
                    training = trainings.find { training -> training.programId == program.id }
                )
            }
        }


    /**
     * Fetches trainings (journey progress) from API and caches them in local db
     */
    suspend fun refreshTrainings() {

        val trainings = api.getJourneyProgress()

        // Each item is stored on its own, so an `Error` on one does not stop the rest.
        trainings.forEach {
            try {
                db.insertTraining(trainingProgress = it)
            } catch (e: Error) {
                println(e)
                logger.error(
                    message = "failed to insert training with uuid: ${it.uuid} of a program ${it.programId}",
                    throwable = e
                )
            }
        }
    }


    suspend fun refreshProgram(programId: String) {
        val program = api.getProgram(programId)

        try {
            db.insertProgram(program)
        } catch (error: Error) {
            println(error)
            logger.error(
                message = "failed to insert program ${program.id}",
                throwable = error
            )
        }
    }


    /**
     * When the API returns null, nothing is inserted and nothing is logged.
     */
    suspend fun refreshTraining(trainingId: String) {
        val training = api.getTraining(trainingId)

        try {
            training?.let { db.insertTraining(it) }
        } catch (error: Error) {

            println(error)

            training?.let {
                logger.error(
                    message = "failed to insert training with uuid: ${it.uuid} of a program ${it.programId}",
                    throwable = error
                )
            }
        }
    }


    /**
     * Starts a program
     */
    suspend fun startTraining(trainingId: String, healthDataConsentOn: String) {
        /*
         * 1. Solicit.
         * 2. Update journey
         */

        val solicitedTraining = api.startTraining(trainingId, healthDataConsentOn)

        // Refreshes using the programId from the start response, so the local copy reflects the
        // started state for read flows.
        refreshTraining(solicitedTraining.programId)
    }


    /**
     * Exercise/Module answers / feedback
     */
    suspend fun saveContent(request: RemoteContentUpdateRequest) {

        // The server response replaces the stored training, and the content is not written locally
        // before the call succeeds.
        val updated = api.updateTraining(request)
        try {
            db.insertTraining(updated)
        } catch (e: Error) {
            logger.error(
                message = "failed to insert training with uuid: ${updated.uuid} of a program ${updated.programId}",
                throwable = e
            )

        }
    }


    suspend fun sendFeedback(request: RemoteModuleFeedbackRequest) {

        // Same flow as saveContent. If the API call throws, the local training is left unchanged.
        val updated = api.updateTraining(request)

        try {
            db.insertTraining(updated)
        } catch (e: Error) {
            logger.error(
                message = "failed to insert training with uuid: ${updated.uuid} of a program ${updated.programId}",
                throwable = e
            )

        }
    }

}
