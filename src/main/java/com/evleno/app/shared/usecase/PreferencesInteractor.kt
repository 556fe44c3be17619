/*
 * Serves preference settings to callers by passing calls on to PreferencesRepository, with
 * NotificationUtils gating the meditation time and UserRepository supplying the AI opt-in. Three
 * boolean flags are kept in MutableStateFlows seeded from the repository at construction. Each
 * flag setter writes to the repository first, then re-reads and emits the stored value, so
 * collectors see what was actually persisted. The AI opt-in is not cached here; it is mapped
 * straight from the current user details flow.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.utils.ENVIRONMENT
import com.evleno.app.shared.utils.ENV_PROD
import com.evleno.app.shared.utils.NotificationUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class PreferencesInteractor(
    private val preferencesRepository: PreferencesRepository,
    private val notificationUtils: NotificationUtils,
    private val userRepository: UserRepository
) : PreferencesUseCase {
    /**
     * These flows are read only once, at construction; after that, only the setters in this class
     * push new values into them.
     */
    private val _inspireMeClickedFlag = MutableStateFlow(preferencesRepository.getClickedInspireMe())
    private val _openedMoodEntryFlow = MutableStateFlow(preferencesRepository.getOpenedEntryFlow())
    private val _shouldShowInfoBanner =
        MutableStateFlow(preferencesRepository.getShouldShowMergeInfoBanner())

    override suspend fun getUsername(): String? = preferencesRepository.getUsername()

    /**
     * Returns null whenever notifications are disabled, even if a time is stored; the stored value
     * itself is left untouched.
     */
    override suspend fun getMeditationTime(): String? = if (notificationUtils.areNotificationsEnabled()) {
        preferencesRepository.getMeditationTime()
    } else {
        null
    }

    override suspend fun setMeditationTime(time: String) = preferencesRepository.setMeditationTime(time)

    override suspend fun removeMeditationTime() = preferencesRepository.removeMeditationTime()

    override suspend fun getTrainingTime(trainingId: String): Long? = preferencesRepository.getTrainingTime(trainingId)

    override suspend fun setTrainingTime(timeMillis: Long, trainingId: String) {
        preferencesRepository.setTrainingTime(
            timeMillis,
            trainingId
        )
    }

    override suspend fun removeTrainingTime(trainingId: String) {
        preferencesRepository.removeTrainingTime(trainingId)
    }

    /**
     * True for any environment value other than the production constant.
     */
    override fun shouldShowEnvironment(): Boolean = ENVIRONMENT != ENV_PROD

    override fun getEnvironmentDescription(): String {
        // A new Platform is created on each call just to read its version name.
        val platform: Platform = Platform()
        return platform.versionName
    }

    override fun getAIOptIn(): Flow<Boolean?> =
        userRepository.getCurrentUserDetails().map { it?.aIPromptsOptedIn }

    override suspend fun setAIOptIn(isOptedIn: Boolean) {
        userRepository.updateOptInToAIPrompts(isOptedIn)
    }

    override fun getInspireMeClickedFlow(): Flow<Boolean> = _inspireMeClickedFlag

    override fun getOpenedEntryFlow(): Flow<Boolean> = _openedMoodEntryFlow

    override fun getShouldShowMergeInfoBannerFlow(): Flow<Boolean> = _shouldShowInfoBanner

    override suspend fun setOpenedEntryFlow() {
        preferencesRepository.setOpenedEntryFlow()
        // Emits the re-read value rather than a literal true, so the flow mirrors storage;
        // StateFlow skips equal values, so collectors get nothing if the flag was already set.
        _openedMoodEntryFlow.emit(preferencesRepository.getOpenedEntryFlow())
    }

    override suspend fun setClickedInspireMe() {
        preferencesRepository.setClickedInspireMe()
        _inspireMeClickedFlag.emit(preferencesRepository.getClickedInspireMe())
    }

    override suspend fun closeMergeInfoBanner() {
        // Same write-then-re-read order as the other flag setters, so the banner flow reflects the
        // persisted state.
        preferencesRepository.setShowMergeInfoBannerToFalse()
        _shouldShowInfoBanner.emit(preferencesRepository.getShouldShowMergeInfoBanner())
    }

    override suspend fun switchEnvironment() {
    }

    override fun clearPreferences() {
        preferencesRepository.clearLocalData()
    }
}
