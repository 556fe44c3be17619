/*
 * Implements the daily meditation use case by passing each call unchanged to the injected
 * repository. It holds no state of its own, so fetching, refreshing, completing and sending
 * feedback all behave as that repository does.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.DailyMeditation
import com.evleno.app.shared.data.remote.repositories.DailyMeditationRepository
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

/**
 * The constructor is internal, so instances can only be built inside the same module.
 */
class DailyMeditationInteractor internal constructor(
    private val dailyMeditationRepository: DailyMeditationRepository
) : DailyMeditationUseCase {
    /**
     * Returns a daily meditation object. This meditation can be either new, or used for some time.
     */
    override suspend fun getDailyMeditation(): DailyMeditation {
        return dailyMeditationRepository.getDailyMeditation()
    }

    /**
     * The return type is inferred from the repository call. That call must therefore produce Unit
     * to match the interface declaration.
     */
    override suspend fun refreshMediation() = dailyMeditationRepository.refreshDailyMeditation()
    override suspend fun completeMeditation(dailyMeditation: DailyMeditation) {
        dailyMeditationRepository.completeMeditation(dailyMeditation)
    }

    /**
     * Nothing here catches anything, so repository exceptions reach the caller unchanged; the
     * annotation only declares them to platform callers.
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun sendMeditationFeedback(
        dailyMeditation: DailyMeditation,
        feedbackValue: String
    ) {
        dailyMeditationRepository.sendMeditationFeedback(
            dailyMeditation,
            feedbackValue
        )
    }
}
