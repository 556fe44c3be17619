/*
 * Keeps user preferences in a Settings key-value store: the username, meditation time and tools
 * version as strings, and a time per training as a long. Each value has a getter, a setter and a
 * remover, and each getter returns null when its key is absent. Training keys are built by
 * appending the training id to a shared prefix.
 */
package com.evleno.app.shared.data

import com.russhwolf.settings.Settings

class PreferencesRepository(private val settings: Settings) {
    suspend fun getUsername(): String? {
        return settings.getStringOrNull(KEY_USERNAME)
    }

    /**
     * The new value overwrites any earlier username under the same key.
     */
    suspend fun setUsername(value: String) {
        return settings.putString(KEY_USERNAME, value)
    }

    suspend fun removeUsername() {
        return settings.remove(KEY_USERNAME)
    }

    suspend fun getMeditationTime(): String? {
        return settings.getStringOrNull(KEY_MEDITATION_TIME)
    }

    suspend fun setMeditationTime(value: String) {
        return settings.putString(KEY_MEDITATION_TIME, value)
    }

    suspend fun removeMeditationTime() {
        return settings.remove(KEY_MEDITATION_TIME)
    }

    /**
     * Settings.clear() removes every key in the store, including keys not written through this
     * class.
     */
    suspend fun clearLocalData() {
        return settings.clear()
    }

    /**
     * Each training id gets its own key, so this returns null for a training whose time was never
     * saved.
     */
    suspend fun getTrainingTime(trainingId: String): Long? {
        return settings.getLongOrNull(getTrainingTimeKey(trainingId))
    }

    suspend fun setTrainingTime(value: Long, trainingId: String) {
        return settings.putLong(getTrainingTimeKey(trainingId), value)
    }

    suspend fun removeTrainingTime(trainingId: String) {
        return settings.remove(getTrainingTimeKey(trainingId))
    }

    suspend fun getToolsVersion(): String? {
        return settings.getStringOrNull(KEY_TOOLS_VERSION)
    }

    suspend fun setToolsVersion(value: String) {
        return settings.putString(KEY_TOOLS_VERSION, value)
    }

    suspend fun removeToolsVersion() {
        return settings.remove(KEY_TOOLS_VERSION)
    }

    companion object {
        private const val KEY_USERNAME = "prefs_username"
        private const val KEY_DEVICE_TOKEN = "prefs_device_token"
        private const val KEY_MEDITATION_TIME = "prefs_meditation_time"
        private const val KEY_TOOLS_VERSION = "prefs_tools_version"
        private const val KEY_TRAINING_TIME = "prefs_training_time"

        /**
         * No separator is added, so trainingId "42" gives the key "prefs_training_time42".
         */
        private fun getTrainingTimeKey(trainingId: String): String {
            return "$KEY_TRAINING_TIME$trainingId"
        }
    }
}
