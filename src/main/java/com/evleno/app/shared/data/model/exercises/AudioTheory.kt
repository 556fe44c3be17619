/*
 * Models an audio theory exercise as a serializable Exercise with an audio URL and transcript, and
 * builds it from a cached LocalExercise record.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class AudioTheory (
    override val id: String,
    override val contentType: String = ContentType.Theory.value,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation: String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,

    val audioUrl: String,
    val transcript: String,
): Exercise() {

    companion object {
        fun fromLocal(exercise: LocalExercise): Exercise {
            // Only records whose type equals the Theory content type are mapped; any other type
            // returns Exercise.empty instead of null.
            return if (exercise.type == ContentType.Theory.value) {
                // isNext is not copied from the record, so it stays false, and contentType keeps
                // its Theory default.
                AudioTheory(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    audioUrl = exercise.audioUrl,
                    transcript = exercise.textOrTranscript

                )
            } else {
                Exercise.empty
            }
        }
    }


}
