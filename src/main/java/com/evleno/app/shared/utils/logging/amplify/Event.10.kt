package com.evleno.app.shared.utils.logging.amplify

// Analytics events: each event has a key, and WithProperties events also carry a property map.
sealed class Event(val key: String) {
    sealed class WithProperties(
        key: String,
        val propertyMap: Map<String, *>
    ) : Event(key)

    object ToolPageOpened : Event("tool-page-open")

    data class ToolFeedbackDone(val toolId: String, val feedback: String) : WithProperties(
        key = "tool-feedback-done",
        propertyMap = mapOf("tool" to toolId, "feedback" to feedback)
    )

    /**
     * The key embeds the feedback with underscores turned into hyphens, so feedback "very_good"
     * gives key "tool-feedback-done-very-good", while the property map keeps "very_good".
     */
    data class ToolFeedbackDoneWithRatingOnKey(val toolId: String, val feedback: String) :
        WithProperties(
            key = "tool-feedback-done-${feedback.replace("_", "-")}",
            propertyMap = mapOf("tool" to toolId, "feedback" to feedback)
        )

    object VideoRoomOpenInBrowserClick : Event("browser-clicked-mobile-videoroom")

    // program events
    data class TrainingOpened(val trainingId: String) : WithProperties(
        key = "program-opened",
        propertyMap = mapOf("training" to trainingId)
    )

    data class ToolExerciseOpened(val exerciseId: String) : WithProperties(
        key = "tool-exercise-opened",
        propertyMap = mapOf("Exercise_ID" to exerciseId)
    )

    data class ToolExerciseFinished(val exerciseId: String) : WithProperties(
        key = "tool-exercise-finished",
        propertyMap = mapOf("ExerciseID" to exerciseId)
    )

    /**
     * A null programId is kept in the map as a null value under "Program ID".
     */
    data class SkipForward(
        val exerciseId: String,
        val programId: String?,
        val isStandalone: Boolean
    ) : WithProperties(
        key = "User skipped forward",
        propertyMap = mapOf(
            "Audio ID" to exerciseId,
            "Program ID" to programId,
            "StandAloneFlag" to isStandalone
        )
    )

    object UserClearSearchField : Event("User clears search field")

    /**
     * A null shelfType leaves "shelf_type" out of the map entirely rather than sending it with a
     * null value.
     */
    data class UserClickedOnContentCard(
        val id: String,
        val contentType: String,
        val shelfType: String?,
        val sourcePage: String
    ) : WithProperties(
        "User clicked on a content card",
        propertyMap = mapOf(
            "content_id" to id,
            "content_type" to contentType,
            "source_page" to sourcePage,
        ) + (shelfType?.let { mapOf(
            "shelf_type" to shelfType) } ?: emptyMap()),
    )
}
