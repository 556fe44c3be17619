/*
 * Sends user feedback for programs, modules and exercises to the matching repository. Program
 * feedback is wrapped in a request object, while module feedback is passed as separate values.
 * Exercise feedback first needs an overview lookup to get the exercise uuid. Nothing is cached or
 * caught here, so each call goes straight through to the repository and its exceptions reach the
 * caller.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.remote.model.RemoteProgramModuleFeedbackRequest
import com.evleno.app.shared.data.remote.repositories.ExerciseRepository
import com.evleno.app.shared.data.remote.repositories.ModuleRepository
import com.evleno.app.shared.data.remote.repositories.ProgramRepository
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

/**
 * Holds no state apart from the three repositories, and each method uses only one of them.
 */
class FeedbackInteractor(
    private val exerciseRepository: ExerciseRepository,
    private val programRepository: ProgramRepository,
    private val moduleRepository: ModuleRepository
) : FeedbackUseCase {
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun sendProgramFeedback(
        programId: String,
        moduleId: String,
        feedbackRating: String,
        feedbackText: String
    ) {
        // Named arguments fill the request, so the four string values cannot be swapped by
        // position.
        programRepository.sendFeedback(
            RemoteProgramModuleFeedbackRequest(
                programId = programId,
                moduleId = moduleId,
                feedbackRating = feedbackRating,
                feedbackText = feedbackText
            )
        )
    }

    /**
     * Makes exactly the same moduleRepository.sendFeedback call as sendModuleFeedback, with the
     * same three values. No separate completion call is made here.
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun completeModuleAndSendFeedback(
        moduleUuid: String,
        feedbackRating: String,
        feedbackText: String
    ) {
        moduleRepository.sendFeedback(
            moduleUuid,
            feedbackRating,
            feedbackText
        )
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun sendExerciseFeedback(exerciseId: String, feedbackValue: String) {
        // Feedback is keyed by the exercise uuid, not its id, so the overview is loaded first. A
        // missing uuid throws IllegalStateException, which a handler catching Exception does
        // catch.
        val uuid = exerciseRepository.getExerciseOverview(exerciseId).uuid ?: throw IllegalStateException(
            "ExerciseUuid not found for exerciseId: $exerciseId"
        )

        // Reached only once the uuid is non-null; feedbackValue is forwarded unchanged.
        exerciseRepository.sendFeedbackForExercise(
            uuid,
            feedbackValue
        )
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun sendModuleFeedback(moduleUuid: String, feedbackRating: String, feedbackText: String) {
        // The values are passed by position, so their order must match the repository signature.
        moduleRepository.sendFeedback(
            moduleUuid,
            feedbackRating,
            feedbackText
        )
    }
}
