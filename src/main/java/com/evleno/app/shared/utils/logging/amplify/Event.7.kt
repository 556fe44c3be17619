package com.evleno.app.shared.utils.logging.amplify

@Suppress("UNUSED")
sealed class Event(private val key: String) {

    data class PerformedASearch(val searchTerm: String, val noOfResults: String) : WithProperties(
        "User performed a search",
        mapOf("search_term" to searchTerm, "no_of_results" to noOfResults)
    )

    /**
     * "Program ID" stays in the map even when programId is null, which Map<String, *> allows.
     */
    data class PlayAudio(
        val exerciseId: String,
        val programId: String?,
        val exerciseType: String,
        val isStandalone: Boolean,
        val audioLength: String,
    ) : WithProperties(
        "User played audio",
        mapOf(
            "Audio ID" to exerciseId,
            "Program ID" to programId,
            "Standalone flag" to isStandalone,
            "Exercise type" to exerciseType,
            "Audio length" to audioLength,
        )
    )

    data class ProgramModuleStarted(
        val trainingId: String,
        val moduleId: String,
    ) : WithProperties(
        "program-module-started",
        mapOf("training" to trainingId, "module" to moduleId)
    )

    data class ProgramModuleFinished(
        val trainingId: String,
        val moduleId: String,
    ) : WithProperties(
        "program-module-finished",
        mapOf("training" to trainingId, "module" to moduleId)
    )

    /**
     * The "exerciseId" key is left out entirely when the id is null or blank, so the map never
     * carries an empty exercise id.
     */
    data class ProgramExerciseStarted(
        val trainingId: String,
        val moduleId: String,
        val exerciseId: String?,
    ) : WithProperties(
        "program-exercise-started",
        mapOf("training" to trainingId, "module" to moduleId) +
                if (exerciseId.isNullOrBlank()) emptyMap() else mapOf("exerciseId" to exerciseId)
    )

    /**
     * "filled" is added only when notesFilled is non-null; a value of 0f is still sent.
     */
    data class ProgramExerciseFinished(
        val trainingId: String,
        val moduleId: String,
        val exerciseId: String,
        val notesFilled: Float?,
    ) : WithProperties(
        "program-exercise-finished",
        mapOf("training" to trainingId, "module" to moduleId, "exerciseId" to exerciseId) +
                if (notesFilled == null) emptyMap() else mapOf("filled" to notesFilled)
    )

    /**
     * These events use "training_id", while module and exercise events use "training".
     */
    data class ProgramContinued(val trainingId: String) : WithProperties(
        "program-continued",
        mapOf("training_id" to trainingId)
    )

    data class ProgramFinished(val trainingId: String) : WithProperties(
        "program-finished",
        mapOf("training_id" to trainingId)
    )

    sealed class WithProperties(key: String, val propertyMap: Map<String, *>) : Event(key)
}
