/*
 * Defines the two reminder kinds a user can schedule and, for each one, a default time, a stable
 * string key, and the localized notification title and body. fromValue turns a stored key back
 * into a kind. Title and body are getters, so each read resolves its strings again through a new
 * Platform instance.
 */
package com.evleno.app.shared.viewModel.data.reminders

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import kotlinx.datetime.LocalTime
import kotlin.random.Random

sealed class ReminderType {
    object DailyMeditation : ReminderType()
    object MoodJournal : ReminderType()

    /**
     * These whens need no else branch because the sealed class has only these two objects. Adding
     * a subtype makes each of them fail to compile until the new type is handled.
     */
    val defaultTime: LocalTime
        get() = when (this) {
            DailyMeditation -> LocalTime(hour = 8, minute = 30)
            MoodJournal -> LocalTime(hour = 18, minute = 0)
        }

    /**
     * This key is what gets stored. It must match the strings fromValue checks, or reading it back
     * falls through to DailyMeditation.
     */
    fun value(): String = when (this) {
        DailyMeditation -> "DailyMeditation"
        MoodJournal -> "MoodJournal"
    }

    val title: String
        get() = when (this) {
            DailyMeditation -> Platform().getString(SharedRes.strings.settings_meditation_reminder_notification_title)
            MoodJournal -> Platform().getString(SharedRes.strings.settings_mood_journal_reminder_notification_title)
        }

    /**
     * Random.nextInt(0, 5) excludes 5, so indices 0 to 4 cover the array exactly. Because body is
     * a getter, two reads for DailyMeditation can return different texts.
     */
    val body: String
        get() = when (this) {
            // Picks one of the five meditation reminder bodies at random
            DailyMeditation -> Platform().getString(
                arrayOf(
                    SharedRes.strings.settings_meditation_reminder_notification_body_1,
                    SharedRes.strings.settings_meditation_reminder_notification_body_2,
                    SharedRes.strings.settings_meditation_reminder_notification_body_3,
                    SharedRes.strings.settings_meditation_reminder_notification_body_4,
                    SharedRes.strings.settings_meditation_reminder_notification_body_5
                )[Random.nextInt(0, 5)]
            )
            MoodJournal -> Platform().getString(SharedRes.strings.settings_mood_journal_reminder_notification_body)
        }

    companion object {
        /**
         * Any unknown, empty or misspelled key maps to DailyMeditation instead of failing.
         * Matching is case-sensitive, so "moodjournal" also returns DailyMeditation.
         */
        fun fromValue(type: String): ReminderType {
            return when (type) {
                "DailyMeditation" -> DailyMeditation
                "MoodJournal" -> MoodJournal
                else -> DailyMeditation
            }
        }

        /**
         * A new list is built on each access, with DailyMeditation first and MoodJournal second.
         */
        val all: List<ReminderType>
            get() = listOf(DailyMeditation, MoodJournal)
    }
}
