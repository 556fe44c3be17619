/*
 * Declares a single suspending lookup of an exercise's log by exercise id, with a result type that
 * allows null.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.exercises.ExerciseLog
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

interface ExerciseLogUseCase {
    /**
     * Declared exceptions let platform callers handle auth, connectivity and retry failures.
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun getExerciseLog(exerciseId: String): ExerciseLog?
}
