/*
 * Declares the suspend operations for sending feedback on programs, modules and exercises, plus
 * one that completes a module together with its feedback. Every method carries the same @Throws
 * list, so callers in other languages can see that auth, connectivity and retryable errors may
 * surface. Ratings and texts are passed as plain strings.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

/**
 * Manages all feedback collection, module completion logic
 */
interface FeedbackUseCase {
    /**
     * Submit feedback for a program
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun sendProgramFeedback(programId: String, moduleId: String, feedbackRating: String, feedbackText: String)

    /**
     * Submit feedback for a module
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun sendModuleFeedback(moduleUuid: String, feedbackRating: String, feedbackText: String)

    /**
     * Submit feedback for an exercise
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun sendExerciseFeedback(exerciseId: String, feedbackValue: String)

    /**
     * Takes the same module UUID, rating and text as sendModuleFeedback and may fail with the same
     * three errors.
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun completeModuleAndSendFeedback(moduleUuid: String, feedbackRating: String, feedbackText: String)

}
