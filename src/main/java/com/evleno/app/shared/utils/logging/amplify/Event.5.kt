package com.evleno.app.shared.utils.logging.amplify

import com.evleno.app.shared.utils.logging.amplify.eventsources.MoodJournalAIOptInSource

// Analytics events for mood journal, mood selection, notes, notebooks and onboarding.
// Each type passes its event name and properties up to the base.
sealed class Event(val key: String) {
    /**
     * Base for events that carry properties. Values are untyped, so booleans, ints and strings all
     * pass through unchanged.
     */
    sealed class WithProperties(key: String, val propertyMap: Map<String, *>) : Event(key)

    object MoodSelectorOpened : Event("User opened mood selector")
    /**
     * Shares its event name with MoodSelectedFromSelector. Only the "Entrypoint" property
     * ("Homepage" vs "MoodSelector") tells the two apart.
     */
    data class MoodSelectedFromHome(val selectedMood: String) :
        WithProperties(
            "User-selected-a-mood",
            mapOf("MoodSelected" to selectedMood, "Entrypoint" to "Homepage")
        )

    data class MoodSelectedFromSelector(val selectedMood: String) :
        WithProperties(
            "User-selected-a-mood",
            mapOf("MoodSelected" to selectedMood, "Entrypoint" to "MoodSelector")
        )

    data class MoodJournalOpened(val numberOfEntries: Int) :
        WithProperties("User opened mood journal", mapOf("NumberOfEntries" to numberOfEntries))

    object NewMoodEntryClicked : Event("User clicked to add New Mood Entry")

    data class MoodJournalEntryOpened(val createdOn: String) :
        WithProperties("User opened mood journal entry", mapOf("EntryCreatedTimestamp" to createdOn))


    object NoteClosed : Event("User closed the note")
    object NoteCharacterLimitReached : Event("User hits character limit")

    object OnboardingBirthdayCompleted : Event("onboarding-birthday-completed")
    /**
     * A null career level still sends this event, with an empty property map rather than a
     * "career" entry.
     */
    data class OnboardingCareerCompleted(val careerLevel: String?) : WithProperties(
        "onboarding-career-completed",
        careerLevel?.let { mapOf("career" to it) } ?: emptyMap<String, Any>()
    )

    object OnboardingBeginCompleted : Event("onboarding-begin-completed")

    /**
     * Month and list view switches share one event name. "view-type" ("calendar" or "list")
     * records which view was chosen.
     */
    object MoodJournalSwitchToMonthView : WithProperties(
        "mood-journal_switch-calendar-list-view", mapOf("view-type" to "calendar")
    )

    object MoodJournalSwitchToListView : WithProperties(
        "mood-journal_switch-calendar-list-view", mapOf("view-type" to "list")
    )

    object MoodJournalReminderSet : Event("mood-journal_reminder-set")
    data class MoodJournalReminderToggleSwitched(
        val initialStatus: Boolean, val newStatus: Boolean
    ) : WithProperties(
        "mood-journal_reminder-toggle-switched",
        mapOf("initial-status" to initialStatus, "new-status" to newStatus)
    )

    /**
     * Both month navigation directions share one event name. "back-navigation" is true here and
     * false for MoodJournalMonthNavigationNext.
     */
    object MoodJournalMonthNavigationPrevious : WithProperties(
        "mood-journal_month-navigation",
        mapOf("back-navigation" to true)
    )
    object MoodJournalMonthNavigationNext : WithProperties(
        "mood-journal_month-navigation",
        mapOf("back-navigation" to false)
    )
    object MoodJournalUserInSevereCase : Event("mood-journal_user-in-severe-case")

    object NewExerciseNoteClicked : Event("User opened new note")
    object NewExerciseNoteCreated : Event("User created a new note")

    /**
     * Only the source's value string is logged, not the source object itself.
     */
    data class MoodJournalOptInAccepted(val source: MoodJournalAIOptInSource) :
        WithProperties(
            "mood-journal-opt-in_accepted",
            mapOf("source" to source.value)
        )

    data class MoodJournalOptInCancelled(val source: MoodJournalAIOptInSource) :
        WithProperties(
            "mood-journal-opt-in_cancelled",
            mapOf("source" to source.value)
        )
    data class NotebookOpened(val trainingId: String) :
        WithProperties(
            "notebook-opened", mapOf("training" to trainingId)
        )
    data class NotebookClicked(val trainingId: String) :
        WithProperties(
            " program-notebook-clicked", mapOf("training" to trainingId)
        )

}
