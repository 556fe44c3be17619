package com.evleno.app.shared.utils.logging.amplify

// Analytics events: each event carries a key and, for some events, a map of properties.
sealed class Event(val key: String) {
    /**
     * Property values are untyped because events mix strings, a list and a boolean, so consumers
     * must handle each type.
     */
    sealed class WithProperties(key: String, val propertyMap: Map<String, *>) : Event(key)

    /**
     * Card title and subtitle are fixed here, not read from the displayed card.
     */
    object DailyMeditationClicked : WithProperties(
        key = "User clicked on task list card",
        propertyMap = mapOf(
            "CardTitle" to "Enjoy your daily meditation",
            "CardSubtitle" to "Breathe in. Breathe out"
        )
    )

    data class AfterSessionSelectCard(val title: String, val contentType: String) :
        WithProperties(
            key = "User selected tool from session uplift page",
            propertyMap = mapOf(
                "ContentType" to contentType,
                "Title" to title
            )
        )

    /**
     * This shares the "new_state" property name with the drawer event; only the event key tells
     * them apart.
     */
    data class AfterSessionSelectPlayButton(val newState: String) :
        WithProperties(
            key = "User clicked mute button on session uplift page",
            propertyMap = mapOf("new_state" to newState)
        )

    data class AfterSessionToggleDrawer(val newState: String) : WithProperties(
        key = "User clicked on session uplift content drawer",
        propertyMap = mapOf("new_state" to newState)
    )

    data class EmotionsSelectorOpened(val selectedMood: String) :
        WithProperties(
            key = "User opened feelings selector",
            propertyMap = mapOf("MoodSelected" to selectedMood)
        )

    /**
     * Emotions go in as a list, not a joined string, so an empty selection still sends the key.
     */
    data class AreasOfLifeSelectorOpened(val selectedMood: String, val selectedEmotions: List<String>) :
        WithProperties(
            key = "User opened areas of life selector",
            propertyMap = mapOf("MoodSelected" to selectedMood,
            "selectedEmotions" to selectedEmotions)
        )

    object AfterSessionSelectListenAndRelaxButton :
        Event("User chose to stay on session uplift page")

    object AfterSessionClosePage : Event("User closed session uplift page")

    data class ContentClosed(
        val trainingId: String,
        val moduleId: String,
        val contentId: String?,
        val exerciseId: String?
    ) : WithProperties(
        key = "program-module-x",
        propertyMap = buildMap {
            // Training and module are always present, even when blank. buildMap keeps insertion
            // order, so these come before the optional ids.
            put("training", trainingId)
            put("module", moduleId)
            // Optional ids are only reported when present and not blank
            contentId
                ?.takeIf { it.isNotBlank() }
                ?.let { put("contentId", it) }
            exerciseId
                ?.takeIf { it.isNotBlank() }
                ?.let { put("exerciseId", it) }
        }
    )

    object AfterSessionOpenPage : Event("User went to session uplift page")

    data class DeleteExerciseNote(val createdOn:String): WithProperties(
        key = "User deleted note entry",
        propertyMap = mapOf("EntryCreatedTimestamp" to createdOn)
    )

    object BackPressedOnExerciseNoteScreen : Event(
        key = "User pressed back on exercise note screen",
    )

    /**
     * The flag is sent as a Boolean, not as text.
     */
    data class ContentRemindersCompleted(
        val activated: Boolean
    ) : WithProperties(
        key = "content-reminders-completed",
        propertyMap = mapOf(
            "reminders_activated" to activated
        )
    )

    object DiscoverPageOpened : Event(
        key = "User opened Discover page"
    )
}
