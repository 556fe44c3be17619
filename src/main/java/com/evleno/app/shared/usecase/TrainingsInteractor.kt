/*
 * Gates every read, refresh and write on the training data behind a sign-in check, then hands the
 * call to the repository. Each method first asks the authenticator whether a user is signed in and
 * throws when none is, so the repository is never reached while signed out. Reads return the
 * repository's flows unchanged. Refreshes run two repository refreshes one after the other, and
 * writes wrap their arguments into remote request objects before saving.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.TrainingRepository
import com.evleno.app.shared.data.model.ModuleWithContent
import com.evleno.app.shared.data.model.Notebook
import com.evleno.app.shared.data.model.Training
import com.evleno.app.shared.data.model.TrainingOverview
import com.evleno.app.shared.data.remote.model.ExerciseInput
import com.evleno.app.shared.data.remote.model.RemoteContentUpdateRequest
import com.evleno.app.shared.data.remote.model.RemoteModuleFeedbackRequest
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.networking.AuthenticatorInterface
import com.evleno.app.shared.utils.Logger

import kotlinx.coroutines.flow.Flow

import org.kodein.di.instance

class TrainingsInteractor(
    private val trainingRepository: TrainingRepository,
    private val authenticator: AuthenticatorInterface
) : TrainingsUseCase {

    /**
     * Resolved from the global Kodein container through a property delegate rather than passed
     * through the constructor.
     */
    private val logger: Logger by GlobalInjector.container.di.instance()

    override suspend fun getTrainings(): Flow<List<Training>> {
        // Error is a Throwable but not an Exception, so a caller that catches only Exception will
        // not stop this one.
        if (!authenticator.isSignedIn())
            throw Error("Not authenticated")
        // Sign-in is checked only when the flow is requested; the returned flow is not checked
        // again while it is being collected.
        return trainingRepository.getAllTrainings()
    }

    override suspend fun getTraining(programId: String): Flow<Training?> {
        if (!authenticator.isSignedIn())
            throw Error("Not authenticated")
        return trainingRepository.getTraining(programId)
    }

    override suspend fun getTrainingOverview(programId: String): Flow<TrainingOverview?> {
        if (!authenticator.isSignedIn())
            throw Error("Not authenticated")
        return trainingRepository.getTrainingOverview(programId)
    }

    override suspend fun getTrainingNotebook(programId: String): Flow<Notebook.Training?> {
        if (!authenticator.isSignedIn())
            throw Error("Not authenticated")
        return trainingRepository.getTrainingNotebook(programId)
    }

    override suspend fun getModuleContent(moduleId: String): Flow<ModuleWithContent?> {
        if (!authenticator.isSignedIn())
            throw Error("Not authenticated")
        return trainingRepository.getModuleContent(moduleId)
    }

    override suspend fun refreshTraining(programId: String) {
        if (!authenticator.isSignedIn())
            throw Error("Not authenticated")
        trainingRepository.refreshTraining(programId)
    }

    override suspend fun refreshProgramWithProgress(programId: String) {
        if (!authenticator.isSignedIn())
            throw Error("Not authenticated")
        // The program refresh finishes before the training refresh starts, because both calls
        // suspend in sequence.
        trainingRepository.refreshProgram(programId)
        trainingRepository.refreshTraining(programId)
    }

    override suspend fun startTraining(trainingId: String, healthDataConsentOn: String) {
        if (!authenticator.isSignedIn())
            throw Error("Not authenticated")
        trainingRepository.startTraining(trainingId, healthDataConsentOn)
    }

    override suspend fun saveContent(trainingId: String, moduleId: String, exerciseInput: ExerciseInput) {
        if (!authenticator.isSignedIn())
            throw Error("Not authenticated")
        // A single exercise input is sent as a one-element list.
        val contentUpdateRequest = RemoteContentUpdateRequest(
            trainingId,
            moduleId,
            listOf(exerciseInput)
        )
        trainingRepository.saveContent(contentUpdateRequest)
    }

    override suspend fun sendFeedback(
        trainingId: String,
        moduleId: String,
        rating: String?,
        message: String?
    ) {
        if (!authenticator.isSignedIn())
            throw Error("Not authenticated")
        // A null rating or message is passed through as-is, so feedback may carry either one alone
        // or neither.
        val moduleFeedback = RemoteModuleFeedbackRequest(
            trainingId,
            moduleId,
            rating,
            message
        )
        trainingRepository.sendFeedback(moduleFeedback)
    }

    override suspend fun refreshTrainings() {
        if (!authenticator.isSignedIn())
            throw Error("Not authenticated")
        // Programs are refreshed before trainings; if the first call throws, the second one does
        // not run.
        trainingRepository.refreshPrograms()
        trainingRepository.refreshTrainings()
    }

    override suspend fun refreshProgramOverviewsAndProgresses() {
        if (!authenticator.isSignedIn())
            throw Error("Not authenticated")
        // Same order as refreshTrainings, but only the program overviews are refreshed rather than
        // the full programs.
        trainingRepository.refreshProgramOverviews()
        trainingRepository.refreshTrainings()
    }
}
