package com.evleno.app.shared.data.model

/**
 * When every exercise is completed, the first one is returned again.
 */
val Module.nextExercise: ExerciseDAL?
    get() = when {
        exercises.isEmpty() -> null
        else -> exercises.firstOrNull { !it.isCompleted } ?: exercises.first()
    }

/**
 * Null progress, or progress of 1.0 or more, gives false.
 */
val Module.isInProgress: Boolean
    get() = hasStarted && progress != null && progress!! < 1.0F && !isCompleted
