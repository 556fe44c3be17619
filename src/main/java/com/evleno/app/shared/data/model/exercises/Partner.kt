/*
 * Represents a serializable exercise of the Partner content type and builds one from a cached
 * LocalExercise. fromLocal compares the cached type string with ContentType.Partner.value and
 * copies fields on a match, mapping textOrTranscript to text.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class Partner (
    override val id: String,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation: String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,
    override val contentType: String = ContentType.Partner.value,
    val text: String
): Exercise() {
    companion object {
        /**
         * Returns Exercise so a mismatch can fall back to Exercise.empty; isNext is never read
         * from the cache and stays false.
         */
        fun fromLocal(exercise: LocalExercise): Exercise {
            if (exercise.type == ContentType.Partner.value) {
                return Partner(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    text = exercise.textOrTranscript,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed
                )
            } else {
                // Any other type string yields this shared placeholder, never null.
                return Exercise.empty
            }
        }


    }
}
