/*
 * Contract for reading and changing user preferences. Suspend functions do the storage reads and
 * writes, while the Flow getters let callers observe the flags and the AI opt-in over time.
 */
package com.evleno.app.shared.usecase

import kotlinx.coroutines.flow.Flow

interface PreferencesUseCase {

    suspend fun getUsername(): String?

    suspend fun getMeditationTime(): String?

    suspend fun setMeditationTime(time: String)

    suspend fun removeMeditationTime()

    suspend fun getTrainingTime(trainingId: String): Long?

    suspend fun setTrainingTime(timeMillis: Long, trainingId: String)

    suspend fun removeTrainingTime(trainingId: String)

    fun shouldShowEnvironment(): Boolean

    fun getEnvironmentDescription(): String

    suspend fun switchEnvironment()

    /**
     * A null value means no opt-in value is available.
     */
    fun getAIOptIn(): Flow<Boolean?>

    suspend fun setAIOptIn(isOptedIn: Boolean)

    fun getInspireMeClickedFlow(): Flow<Boolean>

    fun getOpenedEntryFlow(): Flow<Boolean>

    fun getShouldShowMergeInfoBannerFlow(): Flow<Boolean>

    /**
     * Records the flag; the new value is observed through getOpenedEntryFlow.
     */
    suspend fun setOpenedEntryFlow()

    suspend fun setClickedInspireMe()

    suspend fun closeMergeInfoBanner()

    fun clearPreferences()
}
