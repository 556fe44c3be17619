/*
 * Builds an exercise log from the repository's log entries for an exercise. Each entry is paired
 * with the full exercise's steps, and the exercise title is attached to the log.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.exercises.ExerciseLog
import com.evleno.app.shared.data.remote.repositories.ExerciseRepository
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

class ExerciseLogInteractor(
    private val exerciseRepository: ExerciseRepository
) : ExerciseLogUseCase {

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun getExerciseLog(exerciseId: String): ExerciseLog? {
        val remoteExerciseLogEntries = exerciseRepository.getExerciseLogEntries(exerciseId)
        val exerciseTitle = exerciseRepository.getFullExercise(exerciseId).title
        // The full exercise is fetched again here for its steps. Null steps become an empty list,
        // so every entry is still converted.
        val exerciseSteps = exerciseRepository.getFullExercise(exerciseId).steps ?: emptyList()

        // Entries keep the order the repository returned them in; no entries gives a log with an
        // empty list.
        val entries = remoteExerciseLogEntries.map {
            ExerciseLog.Entry.fromRemoteAndListOfExercises(it, exerciseSteps)
        }

        // This path always returns a log, even though the declared type allows null.
        return ExerciseLog(exerciseId, exerciseTitle, entries)
    }
}
