/*
 * Routes content reads, starts and completions to one of three repositories (standalone exercises,
 * modules or programs), chosen by the navigation type at the top of the content hierarchy. Reads
 * pass results straight through from the chosen repository. Starting a module or program first
 * fetches it and returns its existing uuid if it has already started; otherwise it sends a start
 * request and fetches it again to read the new uuid. Starting a program also needs a current user
 * with non-empty health data consent. Completion methods repackage the exercise input into the
 * request shape each repository expects.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.contentnavigator.ContentNotFoundException
import com.evleno.app.shared.contentnavigator.MissingDataConsentException
import com.evleno.app.shared.contentnavigator.NavigationType
import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.data.model.Module
import com.evleno.app.shared.data.model.ProgramOverview
import com.evleno.app.shared.data.model.RemoteStartModuleRequest
import com.evleno.app.shared.data.model.Training
import com.evleno.app.shared.data.model.exercises.MultipleRating
import com.evleno.app.shared.data.remote.model.ExerciseInput
import com.evleno.app.shared.data.remote.model.RemoteContentUpdateRequest
import com.evleno.app.shared.data.remote.model.RemoteModuleCompleteExerciseRequest
import com.evleno.app.shared.data.remote.repositories.ExerciseRepository
import com.evleno.app.shared.data.remote.repositories.ModuleRepository
import com.evleno.app.shared.data.remote.repositories.ProgramRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

import org.kodein.di.instance

class ContentInteractor(
    private val exerciseRepository: ExerciseRepository,
    private val userRepository: UserRepository,
    private val programRepository: ProgramRepository,
    private val moduleRepository: ModuleRepository
) : ContentUseCase {

    /**
     * Resolved lazily from the global Kodein container on first access; used only by the two debug
     * log lines in the completion methods.
     */
    private val logger: Logger by GlobalInjector.container.di.instance()
    override suspend fun getSingleExercise(
        id: String,
        topHierarchyNavigationType: NavigationType
    ): ExerciseDAL {
        // Exercise and MultiStep share the standalone exercise repository. This when has no else,
        // so a new NavigationType value will not compile until it gets a branch here.
        return when (topHierarchyNavigationType) {
            NavigationType.Exercise, NavigationType.MultiStep -> {
                exerciseRepository.getFullExercise(id)
            }
            NavigationType.Module -> {
                moduleRepository.getFullExercise(id)
            }
            NavigationType.Program -> {
                programRepository.getFullExercise(id)
            }
        }
    }

    /**
     * Takes no navigation type, so it always queries the standalone exercise repository and
     * returns null instead of a value when nothing is found.
     */
    override suspend fun getSingleExerciseOrNull(id: String): ExerciseDAL? {
        return exerciseRepository.getSingleExerciseOrNull(id)
    }

    override suspend fun getSingleMultipleRatingExercise(
        id: String,
        topHierarchyNavigationType: NavigationType
    ): MultipleRating {
        // Uses the same routing as getSingleExercise, so the two should be kept in step when
        // branches change.
        return when (topHierarchyNavigationType) {
            NavigationType.Exercise, NavigationType.MultiStep -> {
                exerciseRepository.getSingleMultipleRatingExercise(id)
            }
            NavigationType.Module -> {
                moduleRepository.getMultipleRatingExercise(id)
            }
            NavigationType.Program -> {
                programRepository.getSingleMultipleRatingExercise(id)
            }
        }
    }

    override suspend fun getSingleModule(
        id: String,
        topHierarchyNavigationType: NavigationType
    ): Module {
        // Only Module and Program hierarchies hold modules. Exercise or MultiStep falls to else
        // and throws a plain Exception, for example "...parent type was Exercise".
        return when (topHierarchyNavigationType) {
            NavigationType.Module -> {
                moduleRepository.getFullModule(id)
            }
            NavigationType.Program -> {
                programRepository.getProgramModule(id)
            }
            else -> {
                throw Exception("Tried to getSingleModule, but the specified parent type was ${topHierarchyNavigationType.name}")
            }
        }
    }

    override suspend fun getSingleProgramOverview(programId: String): ProgramOverview {
        return programRepository.getSingleProgramOverview(programId)
    }

    /**
     * Starts a program, module or tool, that has not been started yet. If it has already been started, it just returns its uuid.
     *
     * @param id the id of the training, module, exercise or chapter that the user wants to start
     * @return the uuid of the training, module, exercise or chapter that the user wants to start
     */
    @Throws(
        ContentNotFoundException::class,
        MissingDataConsentException::class,
        AuthClientException::class,
        NoInternetConnectionException::class,
        TryAgainException::class
    )
    override suspend fun startContent(id: String, topHierarchyNavigationType: NavigationType): String {
        // ContentNotFoundException and MissingDataConsentException are thrown directly only on the
        // Program branch; the other declared exceptions come from the repository calls.
        return when (topHierarchyNavigationType) {
            NavigationType.Exercise, NavigationType.MultiStep -> {
                startToolExerciseIfNotStarted(id)
            }
            NavigationType.Module -> {
                startModuleIfNotStarted(id)
            }
            NavigationType.Program -> {
                startProgramIfNotStarted(id)
            }
        }
    }

    /**
     * Starts a tool, that has not been started yet. A simple subcase of [startContent], see its documentation for details
     */
    private suspend fun startToolExerciseIfNotStarted(toolId: String): String {
        // Unlike modules and programs, there is no hasStarted check here, so the start call is
        // sent every time. The uuid is then read from a fresh fetch, and !! throws a
        // NullPointerException if it is still null.
        exerciseRepository.startToolExercise(toolId)

        val exercise = exerciseRepository.getFullExercise(toolId)

        return exercise.uuid!!
    }

    /**
     * Starts a module, that has not been started yet. A less simple subcase of [startContent], see its documentation for details
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    private suspend fun startModuleIfNotStarted(moduleId: String): String {
        val module = moduleRepository.getFullModule(moduleId)

        // An already started module returns its stored uuid without any start request.
        if (module.hasStarted) {
            return module.uuid!!
        }

        // The request is built from the fetched module's id, title and subtitle, which is why the
        // module is loaded before starting it.
        moduleRepository.startModule(RemoteStartModuleRequest(module.id, module.title, module.subtitle))

        // The start call returns nothing used here, so the module is fetched again to read the
        // uuid the start assigned; !! throws if it is still missing.
        val newModule = moduleRepository.getFullModule(moduleId)

        return newModule.uuid!!
    }

    /**
     * Starts a program, that has not been started yet. A more complex subcase of [startContent], see its documentation for details
     */
    @Throws(
        ContentNotFoundException::class,
        MissingDataConsentException::class,
        AuthClientException::class,
        NoInternetConnectionException::class,
        TryAgainException::class
    )
    /**
     * The user and consent checks run before hasStarted is read. So even an already started
     * program throws MissingDataConsentException when the user's consent value is empty.
     */
    private suspend fun startProgramIfNotStarted(programId: String): String {
        // There is no way to continue without a current user
        val user =  userRepository.getSingleCurrentUserDetails() ?: throw ContentNotFoundException("There is no current user")

        if (user.healthDataConsentOn.isEmpty()) {
            throw MissingDataConsentException("Health data consent is missing. Show pop-up so that the user accepts it.")
        }

        val training = programRepository.getSingleTraining(programId)

        if (training.hasStarted) {
            return training.uuid!!
        }

        // The user's healthDataConsentOn value is sent unchanged with the start request.
        programRepository.startProgram(programId, user.healthDataConsentOn)

        // Fetched again so that the uuid created by the start request is returned, not the null
        // uuid of the unstarted training.
        val newTraining = programRepository.getSingleTraining(programId)

        return newTraining.uuid!!
    }

    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun completeStandaloneExercise(exerciseUuid: String, exerciseInput: ExerciseInput) {
        exerciseRepository.completeToolExercise(exerciseUuid, exerciseInput)
    }

    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun completeModuleExercise(moduleUuid: String, exerciseInput: ExerciseInput) {
        // Module completion converts the input with toCompletedExercise. Standalone completion
        // passes the ExerciseInput unchanged.
        moduleRepository.completeModuleExercise(moduleUuid, RemoteModuleCompleteExerciseRequest(exerciseInput.toCompletedExercise()))
    }

    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun completeProgramExercise(programId: String, moduleId: String, exerciseInput: ExerciseInput) {
        // Program completion goes through the general saveContent call, addressed by program and
        // module id, with the input wrapped as a single-element list.
        val request = RemoteContentUpdateRequest(programId, moduleId, listOf(exerciseInput))
        logger.debug("ContentInteractor: Completing exercise: ${exerciseInput.id} in program, request is: $request",)
        programRepository.saveContent(request)
    }

    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun completeStandaloneModule(moduleUuid: String) {
        moduleRepository.completeModule(moduleUuid)
        // The log line comes after completeModule, so it is written only when that call does not
        // throw.
        logger.debug("ContentInteractor: Completing standalone module",)
    }

    /**
     * Switches the favourite status of a piece of content. Either its favourited and it's not, vice versa.
     *
     * @param contentId the id of the piece of content to switch
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun setToFavourites(contentId: String, isCurrentlyFavourite: Boolean) {
        // The caller passes the current state and the repository receives its negation. For
        // example, true (already a favourite) sends false and removes it; false sends true and
        // adds it.
        userRepository.setToFavourites(contentId, !isCurrentlyFavourite)
    }

    override suspend fun refreshProgramProgress(programId: String) {
        // Plain delegation to the program repository. Unlike refreshProgram, it declares no
        // @Throws.
        programRepository.refreshProgramProgress(programId)
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun refreshProgram(programId: String) {
        // Delegates directly; errors from the repository propagate to the caller unchanged.
        programRepository.refreshProgram(programId)
    }
}
