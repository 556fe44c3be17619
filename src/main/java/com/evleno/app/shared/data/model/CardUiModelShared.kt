/*
 * Maps domain Training and Tool objects into card models for the UI. The sealed base holds the
 * display fields both card kinds share, so a mixed list can be handled uniformly and branched on
 * by subtype. The companion factories copy fields across, set the content type, and for trainings
 * group the progress figures into a nested ProgressModel.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.viewModel.data.ContentType

sealed class CardUiModelShared {
    abstract val id: String
    abstract val text: String
    abstract val thumbnailUrl: String
    abstract val contentType: ContentType
    abstract val firstTagText: String
    abstract val tagList: List<String>

    /**
     * Carries the favourite flag, audio flag and intro text that only tools have; built by
     * fromTool.
     */
    data class ToolCard(
        override val id: String,
        override val text: String,
        override val thumbnailUrl: String,
        override val contentType: ContentType,
        override val firstTagText: String,
        override val tagList: List<String>,
        val singleExerciseType: Tool.ToolType,
        val isFavourite: Boolean,
        val isAudio: Boolean,
        val introductionText: String,
    ) : CardUiModelShared()

    data class TrainingCard(
        override val id: String,
        override val text: String,
        override val thumbnailUrl: String,
        override val contentType: ContentType,
        override val firstTagText: String,
        override val tagList: List<String>,
        val progressModel: CardUiModelShared.ProgressModel,
        val updatedOn: String
    ) : CardUiModelShared()


    data class ProgressModel(
        val modulesCount: Int,
        val completedModulesCount: Int,
        val progress: Float,
        val isInProgress: Boolean,
        val completed: Boolean,
        val hasStarted: Boolean
    )

    companion object {
        // The content type is always JOURNEY, the session duration becomes the first tag, and
        // isInProgress is computed by Training rather than copied as a field.
        fun fromTraining(training: Training) = TrainingCard(
            id = training.id,
            text = training.title,
            thumbnailUrl = training.iconUrl,
            contentType = ContentType.JOURNEY,
            firstTagText = training.sessionDuration,
            tagList = training.focusTopics,
            updatedOn = training.updatedOn,
            progressModel = ProgressModel(
                modulesCount = training.modulesCount,
                completedModulesCount = training.completedModulesCount,
                progress = training.progress,
                isInProgress = training.isInProgress(),
                completed = training.completed,
                hasStarted = training.hasStarted
            )
        )

        // isAudio comes from whether the audio URL has non-blank text, separately from the type
        // tag.
        fun fromTool(tool: Tool) = ToolCard(
            id = tool.id,
            text = tool.title,
            thumbnailUrl = tool.imageURL,
            contentType = when (tool.typeTag) {
                // The when has no else branch, so a new ToolType value will not compile until it
                // is mapped here.
                Tool.ToolType.Audio -> ContentType.TOOL_AUDIO
                Tool.ToolType.Written -> ContentType.TOOL_WRITTEN
            },
            firstTagText = tool.timeTag,
            tagList = tool.focusTopics,
            singleExerciseType = tool.typeTag,
            isAudio = tool.audioURL.isNotBlank(),
            isFavourite = tool.isFavourite,
            introductionText = tool.introductionText,
        )
    }
}
