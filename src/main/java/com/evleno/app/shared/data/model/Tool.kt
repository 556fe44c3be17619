/*
 * Models one exercise as a serializable record: a cached LocalExercise is mapped into it by the
 * companion factory, and computed properties derive display tags from its stored fields. Audio
 * versus written is decided only by whether an audio URL is present.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.data.local.splitIgnoreEmpty
import kotlinx.serialization.Serializable

@Serializable
data class Tool(
    val id: String,
    val type: String,
    val title: String,
    val subtitle: String,
    val tags: List<String>,
    val focusTopics: List<String>,
    val audioURL: String,
    val imageURL: String,
    val recommendation: String,
    val textOrTranscript: String,
    val availableStandAlone: Boolean,
    val hasIntroduction: Boolean,
    val introductionTitle: String,
    val introductionText: String,
    val hasSummary: Boolean,
    val summaryTitle: String,
    val summarySubtitle: String,
    val summaryText: String,
    val isFavourite: Boolean = false,
    val completedOnce: Boolean = false,
    val userInput: String,
    val placeholder: String
) {

    /**
     * Follows isAudio, so a tool with a non-blank audioURL is Audio and every other tool is
     * Written.
     */
    val typeTag: ToolType
        get() = if (isAudio) ToolType.Audio else ToolType.Written

    /**
     * Uses the first tag, so tags ["a", "b"] give "a", and an empty list gives an empty string
     * instead of throwing.
     */
    val timeTag: String
        get() = tags.getOrNull(0) ?: ""

    /**
     * A URL made only of whitespace counts as no audio.
     */
    val isAudio: Boolean
        get() = audioURL.isNotBlank()

    enum class ToolType { Audio, Written }

    fun hasSummaryPage() = hasSummary

    /**
     * Ignores case, so a stored "Sleep" matches the topic "sleep".
     */
    fun hasFocusTopic(topic: String): Boolean =
        focusTopics.any { it.equals(topic, ignoreCase = true) }

    companion object {
        /**
         * Splits the "::"-joined tag and topic strings into lists. isFavourite and completedOnce
         * are not mapped, so they stay false.
         */
        fun fromLocalExercise(localExercise: LocalExercise): Tool = Tool(
            id = localExercise.id,
            type = localExercise.type,
            title = localExercise.title,
            subtitle = localExercise.subtitle,
            tags = localExercise.tags.splitIgnoreEmpty("::"),
            focusTopics = localExercise.focusTopics.splitIgnoreEmpty("::"),
            imageURL = localExercise.imageUrl,
            recommendation = localExercise.recommendation,
            textOrTranscript = localExercise.textOrTranscript,
            audioURL = localExercise.audioUrl,
            userInput = localExercise.userInput,
            placeholder = localExercise.placeholder,
            availableStandAlone = localExercise.standalone,
            hasIntroduction = localExercise.hasIntro,
            introductionTitle = localExercise.introTitle,
            introductionText = localExercise.introText,
            hasSummary = localExercise.hasSummary,
            summaryTitle = localExercise.summaryTitle,
            summarySubtitle = localExercise.summarySubtitle,
            summaryText = localExercise.summaryText
        )
    }
}
