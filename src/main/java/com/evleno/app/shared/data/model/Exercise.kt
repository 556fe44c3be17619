package com.evleno.app.shared.data.model

import com.evleno.app.shared.cache.LocalExercise
import kotlinx.serialization.Serializable

@Serializable
sealed class Exercise {
    /**
     * Computed from eType on every read and has no backing field, so kotlinx.serialization never
     * writes it and it cannot drift from eType.
     */
    val isTheory: Boolean
        get() {
            // Only introductions, audio theory and text theory count as theory. module_summary and
            // the interactive types do not.
            return this@Exercise.eType == "module_introduction" || this@Exercise.eType == "theory" || this@Exercise.eType == "text_theory"
        }

    abstract val id: String
    abstract val title: String
    abstract val subtitle: String
    abstract val recommendation: String
    abstract val isNext: Boolean
    abstract val isCompleted: Boolean
    /**
     * Holds the raw type string that fromLocal switches on and that isTheory compares against, so
     * new values must match those literals exactly.
     */
    abstract val eType: String

    companion object {
        /**
         * Maps a cached exercise to its typed model by its type string, and returns null for any
         * type not listed, so callers must handle unknown types. isNext is always false here, so
         * whatever marks the next exercise has to set it afterwards. Completion is copied from the
         * cached record.
         */
        fun fromLocal(exercise: LocalExercise): Exercise? {
            // A type that appears in more than one branch is matched by the first branch only, so
            // the order of these branches decides which model is built.
            return when (exercise.type) {
                "module_introduction" -> Introduction(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    textOrTranscript = exercise.textOrTranscript,
                )
                "module_summary" -> Summary(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    textOrTranscript = exercise.textOrTranscript,
                )
                "theory" -> AudioTheory(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    audioUrl = exercise.audioUrl,
                    textOrTranscript = exercise.textOrTranscript,
                )
                "text_theory" -> TextTheory(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    textOrTranscript = exercise.textOrTranscript,
                )
                "audio" -> Audio(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    audioUrl = exercise.audioUrl,
                )
                "text_input" -> TextInput(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    placeholder = exercise.placeholder,
                    textOrTranscript = exercise.textOrTranscript,
                    userInput = exercise.userInput,
                )
                // Multi-step types are first read as a MultiStep, then converted by their type
                "multistep", "multiple_choice", "multiple_rating" -> {
                    // Multi-step types are first read into a MultiStep so that recommendation and
                    // placeholder default to "" once, and every converted type inherits those
                    // non-null values. Stored answers and inputs are not restored here: each
                    // result starts with empty answers. For multiple_rating, only the first step's
                    // choices become the shared options, so every question uses that one scale. A
                    // choice without a value counts as 0, and no steps gives no options.
                    MultiStep(
                        id = exercise.id,
                        title = exercise.title,
                        subtitle = exercise.subtitle,
                        recommendation = exercise.recommendation ?: "",
                        isCompleted = exercise.completed,
                        isNext = false,
                        placeholder = exercise.placeholder ?: "",
                        exerciseInstruction = exercise.textOrTranscript,
                        steps = exercise.getStepList(),
                        result = exercise.getResult(),
                        inputs = emptyMap(),
                    ).let { multistep ->
                        when (exercise.type) {
                            "multistep" -> MultipleTextInput(
                                id = multistep.id,
                                title = multistep.title,
                                subtitle = multistep.subtitle,
                                recommendation = multistep.recommendation,
                                isCompleted = exercise.completed,
                                isNext = false,
                                placeholder = multistep.placeholder,
                                exerciseInstruction = multistep.exerciseInstruction,
                                inputs = multistep.steps.map { step ->
                                    MultipleTextInput.Input(step.id, step.subtitle, step.title)
                                },
                                answers = emptyMap(),
                            )
                            "multiple_choice" -> MultipleChoice(
                                id = multistep.id,
                                title = multistep.title,
                                subtitle = multistep.subtitle,
                                recommendation = multistep.recommendation,
                                isCompleted = exercise.completed,
                                isNext = false,
                                categories = multistep.steps.map { step ->
                                    Category(
                                        step.id,
                                        step.title,
                                        step.choices.map { choice -> Option(choice.choiceId, choice.choiceText) },
                                    )
                                },
                                answers = emptyList(),
                            )
                            "multiple_rating" -> MultipleRating(
                                id = multistep.id,
                                title = multistep.title,
                                subtitle = multistep.subtitle,
                                recommendation = multistep.recommendation,
                                isCompleted = exercise.completed,
                                isNext = false,
                                questions = multistep.steps.map { step ->
                                    RatingQuestion(step.id, step.title, step.textOrTranscript, step.subtitle)
                                },
                                options = multistep.steps.firstOrNull()?.choices?.map { choice ->
                                    RatingQuestionOption(choice.choiceId, choice.choiceText, choice.choiceValue ?: 0)
                                } ?: arrayListOf(),
                                resultType = MultipleRating.getResultTypeFromString(multistep.result?.resultType ?: ""),
                                answers = arrayListOf(),
                                resultIntervals = multistep.result?.resultIntervals ?: arrayListOf(),
                                resultText = multistep.result?.resultText ?: "",
                                resultTitle = multistep.result?.resultSubtitle ?: "",
                                resultSubtitle = multistep.result?.resultSubtitle ?: "",
                            )
                            else -> multistep
                        }
                    }
                }
                "partner" -> Partner(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    textOrTranscript = exercise.textOrTranscript,
                )
                "reflection" -> Reflection(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    textOrTranscript = exercise.textOrTranscript,
                )
                "classificatio" -> Classification(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                )
                else -> null
            }
        }
    }
}
