package com.evleno.app.shared.utils.logging.amplify

import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood

// Analytics events identified by a key; WithProperties events also carry a property map
// built from their constructor arguments.
sealed class Event(val key: String) {
    /**
     * The map is built once in the constructor and is not part of data-class equality, which
     * compares only each subclass's primary constructor properties.
     */
    sealed class WithProperties(key: String, val propertyMap: Map<String, *>) : Event(key)

    data class ModuleExerciseStarted(
        val moduleId: String,
        val exerciseId: String,
    ) : WithProperties(
        "skill-exercise-started",
        mapOf(
            "ModuleID" to moduleId,
            "ExerciseID" to exerciseId
        )
    )

    /**
     * The skillId argument is reported under "ModuleID", the same property name
     * ModuleExerciseStarted uses for moduleId.
     */
    data class ModuleExerciseFinished(
        val skillId: String,
        val exerciseId: String
    ) : WithProperties(
        "Skill exercise finished",
        mapOf(
            "ModuleID" to skillId,
            "ExerciseID" to exerciseId
        )
    )

    data class ModuleOpened(
        val page: String
    ) : WithProperties(
        "new module opened",
        mapOf(
            "page" to page
        )
    )

    data class MoodDetailsOpened(
        val selectedMood: String,
        val selectedEmotions: List<String>,
        val selectedAreasOfLife: List<String>
    ) : WithProperties(
        "User opened mood journal note",
        mapOf(
            "MoodSelected" to selectedMood,
            "selectedEmotions" to selectedEmotions,
            "selectedAreasOfLife" to selectedAreasOfLife
        )
    )

    /**
     * Mood, emotions and areas of life are reduced to their key strings, so the map holds only
     * strings, lists of strings, an Int and a Boolean rather than domain objects.
     */
    data class MoodDetailsInspireMeClicked(
        val mood: Mood,
        val emotions: List<Emotion>,
        val areasOfLife: List<AreaOfLife>,
        val aiSortedListOfTopics: List<String>,
        val charactersUsedInPrompt: Int,
        val aiOptedIn: Boolean
    ) : WithProperties(
        "mood-journal-notes_inspire-me-clicked",
        mapOf(
            "MoodSelected" to mood.key,
            "selectedEmotions" to emotions.map { it.key },
            "selectedAreasOfLife" to areasOfLife.map { it.key },
            "AISortedListOfTopics" to aiSortedListOfTopics,
            "charactersUsedInPrompt" to charactersUsedInPrompt,
            "aiOptedIn" to aiOptedIn,
        )
    )

    data class MoodDetailsAIQuestionSelected(
        val positionInList: Int,
        val isFollowUpQuestion: Boolean
    ) : WithProperties(
        "mood-journal-notes_ai-question-selected",
        mapOf(
            "positionInList" to positionInList,
            "isFollowUpQuestion" to isFollowUpQuestion
        )
    )
}
