/*
 * Builds summary-type exercises and converts cached LocalExercise records into them; fromLocal
 * checks the cached type before mapping any fields.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class ExerciseSummary(
    override val id : String,
    override val contentType: String = ContentType.Summary.value,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation : String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,
    val text: String = ""
) : Exercise() {
    companion object {
        fun fromLocal(exercise: LocalExercise) : Exercise {
            // Records of any other type map to Exercise.empty rather than null, so callers always
            // get a non-null Exercise.
            return if (exercise.type == ContentType.Summary.value)
                // contentType and isNext keep their defaults; the cached textOrTranscript becomes
                // the summary text.
                ExerciseSummary(
                    id = exercise.id,
                    subtitle = exercise.subtitle,
                    title = exercise.title,
                    text = exercise.textOrTranscript,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed
                )
            else Exercise.empty
        }
    }
}
