/*
 * Reflection is a serializable exercise that carries a text body, and its content type defaults to
 * the Reflection value. The companion turns a cached LocalExercise into a Reflection only when the
 * stored type matches, so records of other types are not read as reflections.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class Reflection(
    override val id: String,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation: String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,
    override val contentType: String = ContentType.Reflection.value,
    val text: String
) : Exercise() {
    companion object {
        fun fromLocal(exercise: LocalExercise): Exercise {
            return if(exercise.type == ContentType.Reflection.value) {
                // isNext and contentType keep their defaults. text must be named, because a sixth
                // positional argument would fill isNext.
                Reflection(
                    exercise.id,
                    exercise.title,
                    exercise.subtitle,
                    exercise.recommendation,
                    exercise.completed,
                    text = exercise.textOrTranscript
                )
            } else {
                // A type mismatch returns empty rather than null, so callers always receive an
                // Exercise.
                empty
            }
        }
    }
}
