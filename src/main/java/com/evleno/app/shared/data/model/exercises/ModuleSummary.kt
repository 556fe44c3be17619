/*
 * Serializable Exercise subtype for a module summary, whose contentType defaults to the
 * ModuleSummary content value. fromLocal builds one from a cached LocalExercise only when the
 * stored type matches that value.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable

@Serializable
data class ModuleSummary(
    override val id: String,
    override val contentType: String = ContentType.ModuleSummary.value,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation: String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,
    val text: String = "",
) : Exercise() {
    companion object {
        fun fromLocal(exercise: LocalExercise): Exercise =
            if (exercise.type == ContentType.ModuleSummary.value) {
                // isNext and contentType are not passed, so they keep their defaults; the body
                // text comes from textOrTranscript.
                ModuleSummary(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    text = exercise.textOrTranscript,
                )
            } else {
                // A LocalExercise of any other type gets empty instead of a ModuleSummary.
                empty
            }
    }
}
