package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.DailyMeditation
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

/**
 * Following the completeMeditation contract, completing a meditation just returned by
 * getDailyMeditation makes later calls load new meditations. refreshMediation forces that without
 * a completion.
 */
interface DailyMeditationUseCase {
    /**
     * Returns a daily meditation object. This meditation can be either new, or used for some time.
     */
    suspend fun getDailyMeditation(): DailyMeditation

    /**
     * Force refresh, for example in case the same meditation has been shown 2 consecutive times.
     */
    suspend fun refreshMediation()

    /**
     * Marks the [DailyMeditation] as started.
     *
     * Only meditations gotten from [DailyMeditationUseCase.getDailyMeditation] should be saved in
     * this function.
     *
     * Contract: if the same [DailyMeditation] is returned by [DailyMeditationUseCase.getDailyMeditation]
     * and [DailyMeditationUseCase.completeMeditation] is called with it, the new meditations should
     * be loaded.
     */
    suspend fun completeMeditation(dailyMeditation: DailyMeditation)

    /**
     * The only method here that declares auth and connectivity failures. Callers must catch them.
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun sendMeditationFeedback(dailyMeditation: DailyMeditation, feedbackValue: String)
}
