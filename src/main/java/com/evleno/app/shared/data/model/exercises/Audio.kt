/*
 * Defines a serializable audio exercise and converts cached local exercise records into it,
 * mapping records of any other type to the empty exercise.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable

/**
 * Defaults let serialized data omit the optional fields, and contentType falls back to the audio
 * value.
 */
@Serializable
data class Audio(
    override val id: String,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation: String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,
    override val contentType: String = ContentType.Audio.value,
    val audioUrl: String
) : Exercise() {
    companion object {
        fun fromLocal(exercise: LocalExercise): Exercise{
            val type = exercise.type
            // Both audio and meditation entries are played as audio exercises
            if (type == ContentType.Audio.value || type == ContentType.Meditation.value) {
                // contentType and isNext are not passed, so a meditation entry also comes back
                // typed as audio with isNext false.
                return Audio(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    audioUrl = exercise.audioUrl,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                )
            }
            // Any other type yields the shared empty exercise rather than null or an exception.
            return Exercise.empty
        }
    }
}
