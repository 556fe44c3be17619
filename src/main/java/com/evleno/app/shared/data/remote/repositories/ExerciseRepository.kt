/*
 * Reads exercises from the local ExerciseDatabase and turns them into ExerciseDAL values, building
 * multi-step exercises from their step records, and keeps that cache in line with the remote
 * ExerciseApi. Read methods come in flow-based and one-shot forms, and some one-shot ones mark the
 * result as favourite when the current user's favouriteContent holds its id. refreshExercises
 * compares the server's exercises version with the one kept in PreferencesRepository and only
 * wipes and reloads the database when they differ or the cache is empty. Other methods pass
 * exercise start, completion, feedback and log calls to the API.
 */
package com.evleno.app.shared.data.remote.repositories

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.data.local.ExerciseDatabase
import com.evleno.app.shared.data.local.splitIgnoreEmpty
import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.data.model.exercises.LocalExerciseUtils.getStepExerciseIdsList
import com.evleno.app.shared.data.model.exercises.MultipleRating
import com.evleno.app.shared.data.remote.api.ExerciseApi
import com.evleno.app.shared.data.remote.api.VersionsApi
import com.evleno.app.shared.data.remote.model.ExerciseInput
import com.evleno.app.shared.data.remote.model.RemoteCompleteExerciseRequest
import com.evleno.app.shared.data.remote.model.RemoteCompleteExerciseRequestWithFeedback
import com.evleno.app.shared.data.remote.model.RemoteExerciseLogEntry
import com.evleno.app.shared.data.remote.model.RemoteStartExerciseRequest
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException
import com.evleno.app.shared.viewModel.data.content.ExerciseType

import java.util.concurrent.CancellationException

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

import org.kodein.di.instance

class ExerciseRepository(
  val db: ExerciseDatabase,
  private val exerciseApi: ExerciseApi,
  val versionsApi: VersionsApi,
  private val preferencesRepository: PreferencesRepository,
  private val userRepository: UserRepository,
) {
  /**
   * Resolved through the Kodein global container when first used rather than passed in the
   * constructor.
   */
  private val logger: Logger by GlobalInjector.container.di.instance()

  fun getExercises(): Flow<List<ExerciseDAL>> {
    // Re-emits whenever either list changes; the full list is needed to resolve step ids that
    // point at exercises which are not standalone themselves.
    return combine(db.getAllStandaloneExercises(), db.getAllExercises()) { standaloneExercises, allExercises -> getExercises(standaloneExercises, allExercises) }
  }

  suspend fun getExercisesByFocusTopics(focusTopics: List<String>): List<ExerciseDAL> {
    // Only the first emission of all exercises is used, and an empty list is returned if the flow
    // completes without emitting; distinct() drops repeated entries when an exercise comes back
    // for more than one focus topic.
    return db.getAllExercises().map { allExercises ->
      val standaloneExercises = db.getExercisesForFocusTopics(focusTopics).distinct()
      getExercises(standaloneExercises, allExercises)
    }.firstOrNull() ?: listOf()
  }

  /**
   * Only MultiStep and Meditation types are kept; any other type maps to null and is dropped. Step
   * ids with no match in allExercises are skipped, e.g. "a::b::" with only a stored yields one
   * step, a.
   */
  private fun getExercises(standaloneExercises: List<LocalExercise>, allExercises: List<LocalExercise>): List<ExerciseDAL> {
    return standaloneExercises.mapNotNull { exercise ->
      when {
        exercise.type == ExerciseType.MultiStep.value -> {
          // step ids are stored as a "::"-separated list
          val stepsInclSingleExercises = exercise.stepExerciseIds.splitIgnoreEmpty("::")
            .mapNotNull { stepExerciseId -> allExercises.firstOrNull { it.id == stepExerciseId } }

          ExerciseDAL.fromLocal(exercise, stepsInclSingleExercises)
        }
        exercise.type == ExerciseType.Meditation.value -> ExerciseDAL.fromLocal(exercise)
        else -> null
      }
    }
  }

  fun getTool(id: String): Flow<ExerciseDAL> {
    // Step ids are looked up for every type on each emission, but the steps are only attached when
    // the exercise is MultiStep.
    return db.getExercise(id).map { exercise ->
      val stepExerciseIds = exercise.getStepExerciseIdsList()
      val stepsInclSingleExercises = db.getSingleExercises(stepExerciseIds)

      if (exercise.type == ExerciseType.MultiStep.value) {
        ExerciseDAL.fromLocal(exercise, stepsInclSingleExercises)
      } else {
        ExerciseDAL.fromLocal(exercise)
      }
    }
  }

  /**
   * Returns null when the id is absent; a MultiStep exercise whose stored step id string is empty
   * is built without steps and without a step query.
   */
  fun getSingleExerciseOrNull(id: String): ExerciseDAL? {
    val exercise = db.getSingleExerciseOrNull(id) ?: return null
    val stepExerciseIds = exercise.stepExerciseIds

    return if (exercise.type == ExerciseType.MultiStep.value && stepExerciseIds.isNotEmpty()
    ) {
      val stepExerciseIdsList = exercise.getStepExerciseIdsList()
      val stepsInclSingleExercises = db.getSingleExercises(stepExerciseIdsList)

      ExerciseDAL.fromLocal(exercise, stepsInclSingleExercises)
    } else {
      ExerciseDAL.fromLocal(exercise)
    }
  }

  suspend fun getFullExercise(id: String): ExerciseDAL {
    val exercise = db.getSingleExercise(id)
    val stepExerciseIds = exercise.getStepExerciseIdsList()
    val stepsIncLSingleExercises = db.getSingleExercises(stepExerciseIds)
    val user = userRepository.getSingleCurrentUserDetails()
    // False when there is no current user or the user has no favourites list.
    val favourite = user?.favouriteContent?.contains(exercise.id) ?: false

    return if (exercise.type == ExerciseType.MultiStep.value) {
      ExerciseDAL.fromLocal(exercise, stepsIncLSingleExercises, favourite)
    } else {
      ExerciseDAL.fromLocal(exercise, isFavourite = favourite)
    }
  }

  /**
   * Skips the step lookup, so even a multi-step exercise comes back without its steps.
   */
  suspend fun getExerciseOverview(id: String): ExerciseDAL {
    val exercise = db.getSingleExercise(id)
    val user = userRepository.getSingleCurrentUserDetails()
    val favourite = user?.favouriteContent?.contains(exercise.id) ?: false

    return ExerciseDAL.fromLocal(exercise, isFavourite = favourite)
  }

  suspend fun getExercises(exerciseIds: List<String>): List<ExerciseDAL> {
    val exercises = db.getSingleExercises(exerciseIds)
    // The user is fetched once and reused for the favourite check of every exercise.
    val user = userRepository.getSingleCurrentUserDetails()

    return exercises.map { exercise ->
      val favourite = user?.favouriteContent?.contains(exercise.id) ?: false
      ExerciseDAL.fromLocal(exercise, isFavourite = favourite)
    }
  }

  /**
   * Throws Error rather than Exception when MultipleRating.fromLocal returns null, so catch (e:
   * Exception) blocks do not catch it.
   */
  fun getSingleMultipleRatingExercise(id: String): MultipleRating {
    val exercise = db.getSingleExercise(id)
    val multipleRatingExercise = MultipleRating.fromLocal(exercise)

    return multipleRatingExercise
      ?: throw Error("Tried to get multipleRatingExercise from wrong type: ${exercise.type}")
  }

  suspend fun getLocalVersion(): String {
    // A missing stored version becomes an empty string so the comparison in refreshExercises works
    // on a non-null value.
    return preferencesRepository.getExercisesVersion().orEmpty()
  }

  /**
   * supervisorScope keeps a failing child, such as the version fetch or one insert, from
   * cancelling its siblings; the version fetch and cache read run at the same time.
   */
  suspend fun refreshExercises() = supervisorScope {
    val latestExercisesVersion = async {
      versionsApi.getExercisesVersion()
    }
    val oldExercises = async {
      db.getAllStandaloneExercises().firstOrNull() ?: listOf()
    }

    val newExercisesVersion = try {
      latestExercisesVersion.await()
    } catch (e: Throwable) {
      logger.error("Failed to refresh exercises; Exception on getting exercises version", e)
      // Returning here leaves the existing cache and stored version untouched.
      return@supervisorScope
    }

    // A matching version alone is not enough: an empty cache is still reloaded.
    if (oldExercises.await().isNotEmpty() && newExercisesVersion == getLocalVersion()) {
      // No need to refresh, no new version and cache not empty
      return@supervisorScope
    }

    // The cache is cleared before downloading; if the download fails, the database stays empty and
    // the version is not saved, so the next call reloads because the cache is empty.
    db.removeAllExercises()
    try {
      val deferredInserts = exerciseApi.getAllStandaloneExercises().map { exercise ->
        async {
          try {
            db.upsertExercise(exercise)
          } catch (e: Exception) {
            logger.error("failed to insert exercise with id: ${exercise.id}", e)
          }
        }
      }

      deferredInserts.awaitAll()
      // Stored only after all insert jobs finish; a failed insert is logged and does not stop the
      // version being saved.
      preferencesRepository.setExercisesVersion(newExercisesVersion)
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      logger.error("Failed to refresh exercises", e)
    }
  }

  /**
   * The list holds one Unit per progress entry; failed single updates are logged and still yield
   * Unit, so failure here reflects only the fetch or another error outside the per-entry catch.
   */
  suspend fun refreshExerciseProgresses(): Result<List<Unit>> = supervisorScope {
    try {
      val exerciseProgresses = exerciseApi.getExerciseProgresses()
      val deferredUpdates = exerciseProgresses.map { updateExerciseProgressRequest ->
        async {
          try {
            db.updateIsExerciseCompleted(updateExerciseProgressRequest)
          } catch (e: Exception) {
            logger.error("failed to insert progress of exercise with id ${updateExerciseProgressRequest.id}", e)
          }
        }
      }

      Result.success(deferredUpdates.awaitAll())
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      Result.failure(e)
    }.apply {
      exceptionOrNull()?.let { e ->
        logger.error("failed to refresh progress of exercises", e)
      }
    }
  }

  suspend fun startToolExercise(toolId: String) {
    // Waits for the first database emission of the tool; a failing startExercise call propagates,
    // while only a failing uuid update is logged.
    val exerciseDb = db.getExercise(toolId).first()
    val exercise = ExerciseDAL.fromLocal(exerciseDb)

    val request = RemoteStartExerciseRequest(exercise.id, exercise.title, exercise.type, exercise.subtitle, exercise.focusTopics)
    val startExerciseResponse = exerciseApi.startExercise(request)
    try {
      // Stores the uuid returned by the server against the id the server sent back, not against
      // toolId.
      db.updateExerciseUuid(startExerciseResponse.id, startExerciseResponse.uuid)
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      logger.error("failed to start exercise with id: ${startExerciseResponse.id}", e)
    }
  }

  @Throws(NoInternetConnectionException::class, TryAgainException::class)
  suspend fun completeToolExercise(exerciseUuid: String, userInput: ExerciseInput) {
    val request = RemoteCompleteExerciseRequest(true, userInput.userInput, userInput.userInputs)
    exerciseApi.completeExercise(exerciseUuid, request)
  }

  @Throws(
    AuthClientException::class,
    NoInternetConnectionException::class, TryAgainException::class
  )
  suspend fun sendFeedbackForExercise(exerciseUuid: String, feedback: String) {
    val request = RemoteCompleteExerciseRequestWithFeedback(feedback)
    exerciseApi.sendFeedbackForExercise(exerciseUuid, request)
  }

  @Throws(
    AuthClientException::class,
    NoInternetConnectionException::class, TryAgainException::class
  )
  /**
   * Errors from the API call are not caught here and reach the caller.
   */
  suspend fun getExerciseLogEntries(exerciseId: String): List<RemoteExerciseLogEntry> {
    return exerciseApi.getExerciseLogEntries(exerciseId)
  }
}
