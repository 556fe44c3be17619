/*
 * Models a module introduction exercise with its display text, and builds one from a cached
 * LocalExercise only when the cached type matches the module-introduction content type.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class Introduction(
    override val id: String,
    override val contentType: String = ContentType.ModuleIntroduction.value,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation: String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,
    val text: String,
) : Exercise() {
    companion object {
        fun fromLocal(exercise: LocalExercise) : Exercise {
            return if (exercise.type == ContentType.ModuleIntroduction.value) {
                // isNext is not taken from the cache and stays false; the body text comes from
                // textOrTranscript.
                Introduction(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    text = exercise.textOrTranscript,
                )
            } else {
                // Any other type yields the shared empty exercise instead of null.
                Exercise.empty
            }
        }
    }

}
