package com.evleno.app.shared.data.remote.repositories

import com.evleno.app.shared.data.local.DailyMeditationDatabase
import com.evleno.app.shared.data.local.ExerciseDatabase
import com.evleno.app.shared.data.model.DailyMeditation
import com.evleno.app.shared.data.remote.api.DailyMeditationApi
import com.evleno.app.shared.data.remote.model.RemoteDailyMeditation
import com.evleno.app.shared.data.remote.model.RemoteMeditationFeedbackRequest
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.DatabaseSelectException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

/**
 * Repository class for fetching [DailyMeditation] results from the API
 */
internal class DailyMeditationRepository(
	private val db: DailyMeditationDatabase,
	private val exerciseDb: ExerciseDatabase,
	private val dailyMeditationApi: DailyMeditationApi
) {

	suspend fun refreshDailyMeditation() {
		// fetch the meditation and save it locally
		val dailyMeditation: RemoteDailyMeditation = dailyMeditationApi.getDailyMeditation()
		// The stored copy always has its feedback cleared, whatever the API returned, so each
		// refresh starts without feedback.
		db.insertOrReplaceMeditation(dailyMeditation.copy(
			feedback = "",
		))
	}

	/**
	 * Load daily meditation from offline storage
	 * Throws error if none found
	 */
	fun getDailyMeditation(): DailyMeditation {
		try {
			return db.getDailyMeditation()!!
		} catch (error: Throwable) {
			// Any failure of the local read, including no stored meditation, becomes
			// DatabaseSelectException, and the cause is dropped.
			throw DatabaseSelectException()
		}
	}

	/**
	 * Send feedback for a daily meditation
	 */
	@Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
	suspend fun sendMeditationFeedback(dailyMeditation: DailyMeditation, feedback: String) {
		// Only the meditation's uuid and the feedback text are sent.
		dailyMeditationApi.sendMeditationFeedback(RemoteMeditationFeedbackRequest(dailyMeditation.uuid, feedback))
	}

	/**
	 * Mark meditation complete in offline storage
	 */
	suspend fun completeMeditation(dailyMeditation: DailyMeditation) {
		// The database call takes no argument, so the stored meditation is marked whichever
		// meditation is passed. The argument only appears in the log line.
		db.completeDailyMeditation()
		println("Completed daily meditation $dailyMeditation ")
	}

}
