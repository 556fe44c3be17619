/*
 * Wraps one Settings key-value store with typed getters and setters for the username, meditation
 * time, per-training Long values, content version strings, list and badge flags, a self-care
 * message, reminders and content notification opt-outs. Most values live under a fixed key from
 * the companion object. Training values use a key built from a prefix plus the training id, and
 * reminders use the caller's type string as the key. Getters return null or a fixed default when a
 * key is absent. clearLocalData wipes every entry at once, including reminders and flags.
 */
package com.evleno.app.shared.data.remote.repositories

import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.russhwolf.settings.Settings

class PreferencesRepository(private val settings: Settings) {
    // Methods for Username
    fun getUsername(): String? = settings.getStringOrNull(KEY_USERNAME)

    fun setUsername(value: String) {
        settings.putString(KEY_USERNAME, value)
    }

    fun removeUsername() {
        settings.remove(KEY_USERNAME)
    }

    // Methods for Meditation Time
    fun getMeditationTime(): String? = settings.getStringOrNull(KEY_MEDITATION_TIME)

    fun setMeditationTime(value: String) {
        settings.putString(KEY_MEDITATION_TIME, value)
    }

    fun removeMeditationTime() {
        settings.remove(KEY_MEDITATION_TIME)
    }

    /**
     * Clears the whole Settings store, not just the keys named in this class, so every getter
     * returns to its null or default value afterwards; for example, getShouldShowMergeInfoBanner
     * becomes true again.
     */
    fun clearLocalData() {
        settings.clear()
    }

    // Methods for Training Time
    fun getTrainingTime(trainingId: String): Long? =
        settings.getLongOrNull(getTrainingTimeKey(trainingId))

    fun setTrainingTime(value: Long, trainingId: String) {
        settings.putLong(getTrainingTimeKey(trainingId), value)
    }

    fun removeTrainingTime(trainingId: String) {
        settings.remove(getTrainingTimeKey(trainingId))
    }

    // Exercises version
    fun getExercisesVersion(): String? = settings.getStringOrNull(KEY_EXERCISES_VERSION)

    /**
     * The version string is stored as given; this class never compares versions and only keeps the
     * last value set.
     */
    fun setExercisesVersion(value: String) {
        settings.putString(KEY_EXERCISES_VERSION, value)
    }

    // Modules version
    fun getModulesVersion(): String? = settings.getStringOrNull(KEY_MODULES_VERSION)

    fun setModulesVersion(value: String) {
        settings.putString(KEY_MODULES_VERSION, value)
    }

    // Overview Programs version
    fun getProgramsOverviewVersion(): String? = settings.getStringOrNull(KEY_PROGRAMS_OVERVIEW_VERSION)

    fun setProgramsOverviewVersion(value: String) {
        settings.putString(KEY_PROGRAMS_OVERVIEW_VERSION, value)
    }

    // Reminders
    fun setReminder(type: String, time: String) {
        // The type string is used as the raw key with no prefix, so each distinct type holds one
        // time, and setting it again replaces the previous one.
        settings.putString(type, time)
    }

    fun getReminder(type: String): String? {
        return settings.getStringOrNull(type)
    }

    fun cancelReminder(type: String) {
        settings.remove(type)
    }

    /**
     * Defaults to false, so the list view stays off until setMJShowAsList(true) has been stored.
     */
    fun getMJShowAsList(): Boolean = settings.getBoolean(KEY_MJ_SHOW_AS_LIST, false)

    fun setMJShowAsList(isListView: Boolean) {
        settings.putBoolean(KEY_MJ_SHOW_AS_LIST, isListView)
    }

    /**
     * Returns null when the badge flag was never written, letting the caller tell "never set"
     * apart from true (written by setMJShowFirstCreated) and false (written by
     * setMJSeenFirstCreated).
     */
    fun getMJShowFirstCreated(): Boolean? =
        settings.getBooleanOrNull(KEY_MJ_SHOW_FIRST_CREATED_BADGE)


    /**
     * Card types with no mapped key fall to else, and nothing is stored for them.
     */
    fun rejectContentNotificationsFor(cardType: CardTypeShared) {
        val key = when (cardType) {
            CardTypeShared.Program -> KEY_CONTENT_NOTIFICATIONS_REJECTED_PROGRAMS
            CardTypeShared.Module -> KEY_CONTENT_NOTIFICATIONS_REJECTED_MODULES
            CardTypeShared.Meditation -> KEY_CONTENT_NOTIFICATIONS_REJECTED_MEDITATIONS
            CardTypeShared.Tool -> KEY_CONTENT_NOTIFICATIONS_REJECTED_TOOLS
            else -> null
        }
        if (key !== null) settings.putBoolean(key, true)
    }

    /**
     * Roundtable maps to an empty key, and an empty key makes the method return true, so
     * Roundtable always counts as rejected. The other four types read false until
     * rejectContentNotificationsFor stores true for them.
     */
    fun hasContentNotificationBeenRejectedFor(cardType: CardTypeShared): Boolean {
        val key = when (cardType) {
            CardTypeShared.Program -> KEY_CONTENT_NOTIFICATIONS_REJECTED_PROGRAMS
            CardTypeShared.Module -> KEY_CONTENT_NOTIFICATIONS_REJECTED_MODULES
            CardTypeShared.Meditation -> KEY_CONTENT_NOTIFICATIONS_REJECTED_MEDITATIONS
            CardTypeShared.Tool -> KEY_CONTENT_NOTIFICATIONS_REJECTED_TOOLS
            CardTypeShared.Roundtable -> ""
        }
        return if (key.isNotEmpty()) settings.getBoolean(key, false) else true
    }

    fun setMJShowFirstCreated() = settings.putBoolean(KEY_MJ_SHOW_FIRST_CREATED_BADGE, true)

    fun setMJSeenFirstCreated() = settings.putBoolean(KEY_MJ_SHOW_FIRST_CREATED_BADGE, false)

    fun setSelfCareMessage(message: String) = settings.putString(KEY_SELF_CARE_MESSAGE, message)

    /**
     * Returns an empty string rather than null when no message has been set.
     */
    fun getSelfCareMessage(): String = settings.getString(KEY_SELF_CARE_MESSAGE, "")

    /**
     * Defaults to false; setOpenedEntryFlow only ever writes true, so only clearLocalData can make
     * this read false again.
     */
    fun getOpenedEntryFlow(): Boolean = settings.getBoolean(KEY_MJ_OPENED_ENTRY_FLOW, false)

    fun setOpenedEntryFlow() = settings.putBoolean(KEY_MJ_OPENED_ENTRY_FLOW, true)

    fun getClickedInspireMe(): Boolean = settings.getBoolean(KEY_MJ_CLICKED_INSPIRE_ME, false)

    fun setClickedInspireMe() = settings.putBoolean(KEY_MJ_CLICKED_INSPIRE_ME, true)

    /**
     * Defaults to true, so the banner shows until setShowMergeInfoBannerToFalse stores false.
     */
    fun getShouldShowMergeInfoBanner(): Boolean = settings.getBoolean(KEY_MERGE_INFO_BANNER, true)

    fun setShowMergeInfoBannerToFalse() = settings.putBoolean(KEY_MERGE_INFO_BANNER, false)
    companion object {
        private const val KEY_USERNAME = "prefs_username"
        private const val KEY_MEDITATION_TIME = "prefs_meditation_time"
        // Used only as a prefix through getTrainingTimeKey, never as a full key on its own.
        private const val KEY_TRAINING_TIME = "prefs_training_time"

        private const val KEY_EXERCISES_VERSION = "prefs_exercises_version"
        private const val KEY_MODULES_VERSION = "prefs_modules_version"
        private const val KEY_PROGRAMS_OVERVIEW_VERSION = "prefs_programs_overview_version"

        private const val KEY_MJ_SHOW_AS_LIST = "prefs_mj_show_as_list"
        private const val KEY_MJ_SHOW_FIRST_CREATED_BADGE = "prefs_mj_show_first_created_badge"
        private const val KEY_SELF_CARE_MESSAGE = "self_care_message"
        private const val KEY_MJ_OPENED_ENTRY_FLOW = "prefs_mj_opened_entry_flow"
        private const val KEY_MJ_CLICKED_INSPIRE_ME = "prefs_mj_clicked_inspire_me"

        private const val KEY_CONTENT_NOTIFICATIONS_REJECTED_PROGRAMS = "prefs_content_notifications_rejected_programs"
        private const val KEY_CONTENT_NOTIFICATIONS_REJECTED_MODULES = "prefs_content_notifications_rejected_modules"
        private const val KEY_CONTENT_NOTIFICATIONS_REJECTED_MEDITATIONS = "prefs_content_notifications_rejected_meditations"
        private const val KEY_CONTENT_NOTIFICATIONS_REJECTED_TOOLS = "prefs_content_notifications_rejected_tools"

        private const val KEY_MERGE_INFO_BANNER = "prefs_merge_info_banner_2"

        // Appends the id to the prefix with no separator; for example, id "42" gives
        // "prefs_training_time42". The get, set and remove training-time methods all build their
        // key here, so they always address the same entry.
        private fun getTrainingTimeKey(trainingId: String): String {
            return "$KEY_TRAINING_TIME$trainingId"
        }
    }
}
