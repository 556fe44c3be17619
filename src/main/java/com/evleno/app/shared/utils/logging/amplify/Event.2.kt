package com.evleno.app.shared.utils.logging.amplify

// Analytics events identified by their key; events of type WithProperties also carry a property map.
sealed class Event(val key: String) {

    /**
     * Property values may be null; EndOfAudio puts a null "Program ID" in the map when programId
     * is null.
     */
    sealed class WithProperties(key: String, val propertyMap: Map<String, Any?>) : Event(key)

    data class ExerciseNotesListOpened(val numberOfEntries: Int) :
        WithProperties(
            "User opened notes list",
            mapOf("NumberOfEntries" to numberOfEntries)
        )

    /**
     * This and ExistentExerciseNoteUpdated send createdOn under the same "EntryCreatedTimestamp"
     * name, exactly as the caller formats it.
     */
    data class ExistentExerciseNoteOpened(val createdOn: String) : WithProperties(
        "User clicked to existent note entry",
        mapOf("EntryCreatedTimestamp" to createdOn)
    )

    data class ExistentExerciseNoteUpdated(val createdOn: String) : WithProperties(
        "User updated note entry",
        mapOf("EntryCreatedTimestamp" to createdOn)
    )

    data class EndOfAudio(
        val exerciseId: String,
        val programId: String?,
        val isStandalone: Boolean,
        val audioLength: String,
    ) : WithProperties(
        "User reached the end of audio file",
        mapOf(
            "Audio ID" to exerciseId,
            "Program ID" to programId,
            "Standalone flag" to isStandalone,
            "Audion length" to audioLength
        )
    )

    object LearnMoreClicked :
        Event("User clicked to learn more about content types")

    data class FilteredSearchResults(val filteredBy: String, val page: String) : WithProperties(
        "User filtered content type",
        mapOf(
            "Filtered_by" to filteredBy,
        )
    )

    data class ModuleCompleted(val skillId: String) : WithProperties(
        "User completed a skill",
        mapOf(
            "ModuleID" to skillId,
        )
    )

    object HomeNavigationClicked : Event("home-btn-header-clicked")

    data class MeditationFeedback(val feedback: String) : WithProperties(
        "meditation-feedback",
        mapOf(
            "feedback" to feedback
        )
    )

    /**
     * This shares its key with MeditationNotificationClicked; only the "action" value ("dismissed"
     * or "clicked") tells the two apart.
     */
    object MeditationNotificationDismissed :
        WithProperties(
            "meditation-notification-received",
            mapOf(
                "action" to "dismissed"
            )
        )

    object MeditationNotificationClicked :
        WithProperties(
            "meditation-notification-received",
            mapOf(
                "action" to "clicked"
            )
        )

    object HomeOpen : Event("home-open")

    object MeditationStarted : Event("meditation-started")
    object MeditationFinished : Event("meditation-finished")

    object MeditationX : Event("meditation-x")

    object MeditationsPageOpened : Event("meditations-page-open")

    data class JourneyOpened(val journeyId: String) : WithProperties(
        "journey-opened",
        mapOf(
            "journey" to journeyId
        )
    )

    data class FocusTopicFilter(val focusTopic: String, val page: String) : WithProperties(
        "User clicked focus topic filter",
        mapOf(
            "focusTopic" to focusTopic,
            "page" to page
        )
    )

    /**
     * variationId stays an Int in the map rather than being turned into a string.
     */
    data class GrowthBookExperimentViewed(val experimentId: String, val variationId: Int) : WithProperties(
        "Experiment Viewed",
        mapOf(
            "experiment_id" to experimentId,
            "variation_id" to variationId
        )
    )

}
