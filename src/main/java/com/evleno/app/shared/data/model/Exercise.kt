/*
 * Converts cached LocalExercise records into a sealed, serializable hierarchy of exercise models,
 * one subclass per exercise kind. fromLocal reads the record's type string and copies the shared
 * fields (id, titles, recommendation, completion) into the matching subclass, along with that
 * kind's extra fields. Records of the three step-based kinds first have their steps parsed from
 * stored JSON segments into an intermediate MultiStep, which is then reshaped into
 * MultipleTextInput, MultipleChoice or MultipleRating. Each subclass defaults eType to its kind's
 * string, and isTheory relies on that string. fromLocal sets isNext to false in every branch and
 * returns null for unrecognised types.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.data.local.splitIgnoreEmpty
import com.evleno.app.shared.data.model.exercises.Exercise.Companion.json
import com.evleno.app.shared.data.model.exercises.LocalExerciseUtils.getResult
import com.evleno.app.shared.data.model.exercises.Option
import com.evleno.app.shared.data.model.exercises.RatingQuestion
import com.evleno.app.shared.data.model.exercises.RatingQuestionOption
import com.evleno.app.shared.data.model.exercises.RatingResultInterval
import com.evleno.app.shared.data.model.exercises.Result
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
sealed class Exercise {
    /**
     * Decided by the eType string rather than by the runtime class. With default eTypes it is true
     * for Introduction, AudioTheory and TextTheory, and false for Summary ("module_summary") and
     * all other kinds. A subclass built with a non-default eType is classified by that string
     * alone.
     */
    val isTheory: Boolean
        get() {
            return this@Exercise.eType == "module_introduction" || this@Exercise.eType == "theory" || this@Exercise.eType == "text_theory"
        }

    abstract val id: String
    abstract val title: String
    abstract val subtitle: String
    abstract val recommendation: String
    /**
     * fromLocal always sets this to false, so any "next exercise" marker has to be applied after
     * conversion.
     */
    abstract val isNext: Boolean
    abstract val isCompleted: Boolean
    /**
     * Every subclass defaults this to a fixed kind string: its own Type constant, the literal
     * "multiple_rating" in MultipleRating, or "Default" in Default.
     */
    abstract val eType: String

    companion object {
        /**
         * Chooses the subclass from exercise.type and maps completed to isCompleted.
         * textOrTranscript becomes text, transcript or exerciseInstruction depending on the kind,
         * so that one cached column serves several meanings. User state is copied only for
         * TextInput, through userInput. The step-based kinds start with empty answer collections.
         * Any type string not listed here produces null rather than a fallback object.
         */
        fun fromLocal(exercise: LocalExercise): Exercise? {
            return when (exercise.type) {
                "module_introduction" -> Introduction(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    text = exercise.textOrTranscript,
                )
                "module_summary" -> Summary(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    text = exercise.textOrTranscript,
                )
                "theory" -> AudioTheory(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    audioUrl = exercise.audioUrl,
                    transcript = exercise.textOrTranscript,
                )
                "text_theory" -> TextTheory(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    text = exercise.textOrTranscript,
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
                    exerciseInstruction = exercise.textOrTranscript,
                    userInput = exercise.userInput,
                )
                // Multi-step types are first read as a MultiStep, then converted by their type
                "multistep", "multiple_choice", "multiple_rating" -> {
                    // In this intermediate MultiStep, recommendation and placeholder fall back to
                    // "" and steps comes from getStepList, so segments that fail to parse are
                    // already gone. In the reshaping, each step becomes one text input (title as
                    // headline), one Category of Options, or one RatingQuestion. Rating answer
                    // options come only from the first step's choices, with a missing choiceValue
                    // becoming 0. For example, a first step with (c1, "Never", null) and (c2,
                    // "Often", 3) gives options valued 0 and 3, and choices on later steps are
                    // ignored. If there are no steps, options is empty, and missing result fields
                    // become "" or empty lists.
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
                        userInputs = emptyMap(),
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
                                userInputs = emptyMap(),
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
                                selectedOptions = emptyList(),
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
                                choices = hashMapOf(),
                                resultIntervals = multistep.result?.resultIntervals ?: arrayListOf(),
                                resultText = multistep.result?.resultText ?: "",
                                resultTitle = multistep.result?.resultTitle ?: "",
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
                    text = exercise.textOrTranscript,
                )
                "reflection" -> Reflection(
                    id = exercise.id,
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    recommendation = exercise.recommendation,
                    isCompleted = exercise.completed,
                    isNext = false,
                    text = exercise.textOrTranscript,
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

        // Steps are read as "::"-separated JSON strings; a segment that fails to parse is dropped.
        private fun LocalExercise.getStepList(): List<MultiStep.Step> = stepExerciseIds.splitIgnoreEmpty("::").mapNotNull { MultiStep.Step.fromJsonString(it) }
    }

    /**
     * Module opening screen; its text doubles as the source for the learnings list below.
     */
    @Serializable
    data class Introduction(
        override val id: String,
        override val eType: String = Type,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        val text: String,
    ) : Exercise() {

        // One learning per non-empty line of the text.
        val learnings: List<String>
            get() = text.splitIgnoreEmpty("\n")

        /**
         * Used as the default eType; it is the same string fromLocal matches and isTheory checks.
         */
        companion object {
            const val Type = "module_introduction"
        }
    }

    /**
     * Module closing screen. Unlike Introduction, its type string is not counted by isTheory, and
     * text may be omitted when decoding because it defaults to "".
     */
    @Serializable
    data class Summary(
        override val id: String,
        override val eType: String = Type,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        val text: String = ""
    ) : Exercise() {
        /**
         * Default eType and the key fromLocal matches for this kind.
         */
        companion object {
            const val Type = "module_summary"
        }
    }

    // A serializable model of an audio theory exercise with its id, type, texts,
    // completion state and audio data.
    @Serializable
    data class AudioTheory(
        override val id: String,
        override val eType: String = Type,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        val audioUrl: String,
        val transcript: String
    ) : Exercise() {
        /**
         * The "theory" string makes isTheory true; fromLocal fills transcript from the cached
         * textOrTranscript column.
         */
        companion object { const val Type = "theory" }
    }

    /**
     * Text-only theory; counted by isTheory and filled by fromLocal from textOrTranscript.
     */
    @Serializable
    data class TextTheory(
        override val id: String,
        override val eType: String = Type,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        val text: String = ""
    ) : Exercise() {
        companion object {
            const val Type = "text_theory"
        }
    }

    /**
     * Carries only an audio URL in addition to the shared fields; unlike AudioTheory, it has no
     * transcript and does not count as theory.
     */
    @Serializable
    data class Audio(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val audioUrl: String
    ) : Exercise() {
        companion object {
            const val Type = "audio"
        }
    }

    /**
     * Single free-text answer; userInput holds the answer stored in the cache, so a reopened
     * exercise shows what was typed before.
     */
    @Serializable
    data class TextInput(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val placeholder: String,
        val exerciseInstruction: String,
        val userInput: String
    ) : Exercise() {
        companion object {
            const val Type = "text_input"
        }
    }

    /**
     * Generic step container. fromLocal builds it for every step-based kind and normally replaces
     * it with a more specific subclass. result is null when the cached record gives none, and
     * downstream readers then fall back to defaults.
     */
    @Serializable
    data class MultiStep(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val placeholder: String,
        val exerciseInstruction: String,
        val steps: List<Step>,
        val result: Result? = null,
        val userInputs: Map<String, String>
    ) : Exercise() {
        companion object {
            const val Type = "multistep"
        }

        /**
         * Only id and title have no defaults, so a JSON segment missing either fails to decode and
         * is dropped by getStepList. The other fields may be absent and take the empty defaults
         * shown.
         */
        @Serializable
        data class Step(
            val id: String,
            val title: String,
            val subtitle: String = "",
            val textOrTranscript: String = "",
            val placeholder: String = "",
            val userInput: String = "",
            val choices: List<Choice> = emptyList()
        ) {
            /**
             * choiceValue is nullable; MultipleRating conversion treats null as a score of 0,
             * while MultipleChoice ignores the value entirely.
             */
            @Serializable
            data class Choice(
                val choiceId: String,
                val choiceText: String,
                val choiceValue: Int?,
            )

            companion object {
                // Returns null when the string can't be parsed as a step.
                fun fromJsonString(jsonString: String): Step? {
                    // Uses the shared json instance imported from the exercises package. Any
                    // Exception is caught: the message, the exception and the raw segment are
                    // printed to standard output, and the resulting null is removed by mapNotNull
                    // in getStepList. One bad segment therefore shortens the step list instead of
                    // failing the whole exercise.
                    return try {
                        return json.decodeFromString<Step>(jsonString)
                    } catch (e: Exception) {
                        println("Error on parsing exercise step:")
                        println(e)
                        println(jsonString)
                        null
                    }
                }
            }
        }
    }

    @Serializable
    data class MultipleTextInput(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val placeholder: String,
        val exerciseInstruction: String,
        val inputs: List<Input>,
        val userInputs: Map<String, String>,
    ) : Exercise() {
        /**
         * Default eType for this class; fromLocal creates it from records whose type is
         * "multistep".
         */
        companion object {
            const val Type = "multiple_text"
        }

        /**
         * subtitle and userInput are nullable with null defaults. fromLocal supplies id, subtitle
         * and headline from a step, leaving userInput null, so stored per-step answers are not
         * carried over.
         */
        @Serializable
        data class Input(
            val id: String,
            val subtitle: String? = null,
            val headline: String,
            val userInput: String? = null
        )
    }

    /**
     * Multiple-choice exercise with its categories and the options selected so far.
     */
    @Serializable
    data class MultipleChoice(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val categories: List<Category>,
        var selectedOptions: List<Option>?
    ) : Exercise() {
        /**
         * selectedOptions is a nullable var, so the selection can be replaced on an existing
         * instance without copying. fromLocal starts it as an empty list, not null.
         */
        companion object {
            const val Type = "multiple_choice"
        }
    }

    /**
     * Text-only exercise filled from textOrTranscript by fromLocal.
     */
    @Serializable
    data class Reflection(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val text: String,
    ) : Exercise() {
        companion object {
            const val Type = "reflection"
        }
    }

    /**
     * Carries no fields beyond the shared ones; fromLocal builds it from records whose type is
     * "classificatio".
     */
    @Serializable
    data class Classification(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
    ) : Exercise() {
        companion object {
            const val Type = "classificatio"
        }
    }

    /**
     * Partner Exercise
     * Shows a simple text
     */
    @Serializable
    data class Partner(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val text: String,
    ) : Exercise() {
        /**
         * Default eType and the key fromLocal matches for partner exercises.
         */
        companion object {
            const val Type = "partner"
        }
    }

    /**
     * choices is a mutable HashMap from a key to the option picked for it, and fromLocal starts it
     * empty. resultIncludes and resultInsights are never filled by fromLocal, so after conversion
     * they stay empty. The eType default is written as a literal equal to Type.
     */
    @Serializable
    data class MultipleRating(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = "multiple_rating",
        val questions: List<RatingQuestion> = arrayListOf(),
        val options: List<RatingQuestionOption> = arrayListOf(),
        val resultType: RatingResultType = RatingResultType.NONE,
        val resultIncludes: List<String> = arrayListOf(),
        val resultIntervals: List<RatingResultInterval> = arrayListOf(),
        val resultInsights: List<Pair<String, String>> = arrayListOf(),
        val resultText: String? = null,
        val resultTitle: String? = null,
        val resultSubtitle: String? = null,
        var choices: HashMap<String, RatingQuestionOption> = hashMapOf()
    ) : Exercise() {

        /**
         * Matching is exact and case-sensitive: "top_3" gives TOP_3, but "TOP_3", "" or null all
         * give NONE, the same result as an explicit "none".
         */
        companion object {
            const val Type = "multiple_rating"

            // Unknown or missing names fall back to NONE.
            fun getResultTypeFromString(resultType: String?) = when(resultType) {
                "overview" -> RatingResultType.OVERVIEW
                "expanded_overview" -> RatingResultType.EXPANDED_OVERVIEW
                "final_quiz" -> RatingResultType.FINAL_QUIZ
                "highest_score" -> RatingResultType.HIGHEST_SCORE
                "none" -> RatingResultType.NONE
                "score" -> RatingResultType.SCORE
                "top_3" -> RatingResultType.TOP_3
                else -> RatingResultType.NONE
            }

            /**
             * Each constant is reached from exactly one string in getResultTypeFromString, and
             * NONE is also the fallback for any unmatched string.
             */
            enum class RatingResultType {
                OVERVIEW,
                EXPANDED_OVERVIEW,
                NONE,
                SCORE,
                HIGHEST_SCORE,
                TOP_3,
                FINAL_QUIZ,
            }
        }

        // True when at least one option has no text.
        fun isMinMax(): Boolean {
            // any over an empty list is false, so a rating with no options is not min/max. With
            // options "", "" and "Always", one empty label is enough to return true.
            return options.any { it.option.isNullOrEmpty() }
        }

        fun isFinalQuiz(): Boolean {
            // True only when the result type parsed from the cached string "final_quiz" is
            // FINAL_QUIZ.
            return resultType == RatingResultType.FINAL_QUIZ
        }

        // True when at least one option text has numOfChars or more characters.
        fun hasElementLongerThen(numOfChars: Int): Boolean {
            // The comparison is inclusive: for options "Yes" and "Sometimes" with numOfChars 9,
            // "Sometimes" has length 9, so the result is true. An empty options list returns
            // false.
            return options.any { it.option.length >= numOfChars }
        }
    }

    /**
     * Has no Type constant and is never produced by fromLocal. Its eType "Default" is not one of
     * the theory strings, so isTheory is false.
     */
    @Serializable
    data class Default(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = "Default"
    ) : Exercise()
}
