/*
 * Serializable module snapshot assembled from a cached module row plus its cached exercise rows,
 * with the module fields copied unchanged.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.cache.LocalModule
import kotlinx.serialization.Serializable

@Serializable
data class ModuleWithContent(
    val id: String,
    val title: String,
    val duration: String,
    val description: String,
    val exercises: List<Exercise>,
    val isCompleted: Boolean
) {
    companion object {
        /**
         * Any exercise for which Exercise.fromLocal returns null is dropped, so three rows with
         * one rejected yield two exercises.
         */
        fun from(
            localModule: LocalModule,
            exercises: List<LocalExercise>,
        ): ModuleWithContent = ModuleWithContent(
            id = localModule.id,
            title = localModule.title,
            duration = localModule.duration,
            description = localModule.description,
            exercises = exercises.mapNotNull { Exercise.fromLocal(it) },
            isCompleted = localModule.isCompleted
        )
    }
}
