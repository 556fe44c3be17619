/*
 * Builds the Module model from two local cache shapes and derives which exercise to open next and
 * whether a module counts as in progress. Both from overloads fill the same fields but take
 * completion data from different places. One reads a separate progress record and marks the
 * exercises itself, while the other takes the flags already set on the program module and its
 * exercises. The two extension properties only read fields that those factories set.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.cache.LocalModule
import com.evleno.app.shared.cache.LocalModuleProgress
import com.evleno.app.shared.cache.LocalProgramModule
import com.evleno.app.shared.data.local.getCompletedExerciseIds
import com.evleno.app.shared.data.local.splitIgnoreEmpty
import kotlinx.serialization.Serializable

/**
 * Returns null for a module with no exercises, otherwise the first exercise not marked completed.
 * When all are completed it falls back to the first one. For exercises [done, open, open] the
 * second is returned, and for [done, done] the first.
 */
val Module.nextExercise: ExerciseDAL?
    get() = when {
        exercises.isEmpty() -> null
        else -> exercises.firstOrNull { !it.isCompleted } ?: exercises.first()
    }

/**
 * True only while the module has started, its progress is below 1.0 and it is not flagged
 * completed. A started module at progress 1.0, or one flagged completed, is excluded.
 */
val Module.isInProgress: Boolean
    get() = hasStarted && progress != null && progress!! < 1.0F && !isCompleted

@Serializable
data class Module(
    val id : String,
    val uuid : String?,
    val title: String,
    val subtitle: String,
    val duration: String,
    val exercises : List<ExerciseDAL>,
    val focusTopics : List<String>,
    val isCompleted: Boolean,
    val completedExercises : Int,
    val hasStarted : Boolean,
    val progress : Float? ,
    val dateLastUsed: String,
    val createdAt : String,
    val updatedAt : String,
    val imageUrl : String,
    val isFavourite: Boolean
){
    companion object{
        /**
         * Without a progress record the module is unstarted: hasStarted is false, both counts are
         * 0, progress is 0.0f rather than null, and dateLastUsed is an empty string. Each exercise
         * copy gets isCompleted recomputed from the record's completed IDs, which overrides the
         * flag it came in with. getCompletedExerciseIds is called once per exercise.
         */
        fun from(
            localModule: LocalModule,
            progress: LocalModuleProgress?,
            exercises: List<ExerciseDAL>,
            isFavourite: Boolean = false
        ): Module {
            return Module(
                id = localModule.id,
                uuid = progress?.uuid,
                title = localModule.title,
                subtitle = localModule.subtitle ?: "",
                duration = localModule.duration,
                exercises = exercises.map { ex ->
                    ex.copy(
                        isCompleted = progress?.getCompletedExerciseIds()?.contains(ex.id) == true
                    )
                },
                isCompleted = progress?.completed ?: false,
                completedExercises = progress?.completedExercisesCount ?: 0,
                hasStarted = progress?.uuid != null,
                progress = progress?.progress ?: 0.0f,
                dateLastUsed = progress?.updatedOn ?: "",
                createdAt = localModule.createdAt,
                imageUrl = localModule.imageUrl ?: "",
                focusTopics = localModule.focusTopics.splitIgnoreEmpty( "::"),
                updatedAt = localModule.updatedAt,
                isFavourite = isFavourite
            )
        }
        /**
         * Unlike the overload above, exercises are passed through unchanged, and
         * completedExercises is counted from their own isCompleted flags, so a list with two
         * completed exercises gives 2. Progress is copied as is and may stay null here.
         * isFavourite is always false.
         */
        fun from(
            localModule: LocalProgramModule,
            exercises: List<ExerciseDAL>
        ): Module {
            return Module(
                id = localModule.id,
                uuid = localModule.uuid,
                title = localModule.title,
                subtitle = localModule.subtitle ?: "",
                duration = localModule.duration,
                exercises = exercises,
                isCompleted = localModule.isCompleted,
                completedExercises = exercises.count { it.isCompleted },
                hasStarted = localModule.hasStarted,
                progress = localModule.progress,
                createdAt = localModule.createdAt,
                imageUrl = localModule.imageUrl ?: "",
                focusTopics = localModule.focusTopics.splitIgnoreEmpty( "::"),
                dateLastUsed = localModule.dateLastUsed ?: "",
                updatedAt = localModule.updatedAt,
                isFavourite = false
            )
        }
    }
}
