/*
 * Builds a serializable exercise model from cached rows. The program and module overloads of
 * fromLocal first convert their rows to LocalExercise, then pass them to the LocalExercise
 * overload, which maps the fields and converts the steps. Steps are converted one level deep.
 * Choices are stored as "::"-separated JSON fragments and parsed one by one, and any that fail to
 * parse are dropped.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.cache.LocalModuleExercise
import com.evleno.app.shared.cache.LocalProgramExercise
import com.evleno.app.shared.data.local.splitIgnoreEmpty
import com.evleno.app.shared.data.local.toLocalExercise
import com.evleno.app.shared.data.model.exercises.Exercise
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

/**
 * Several fields have defaults, so constructor calls and decoded input may leave them out.
 */
@Serializable
data class ExerciseDAL(val id: String,
                       val uuid: String?,
                       val type: String,
                       val typeTag: String,
                       val title: String,
                       val subtitle: String,
                       val duration: Int,
                       val focusTopics: List<String>,
                       val audioURL: String,
                       val imageURL: String,
                       val recommendation: String,
                       val textOrTranscript: String,
                       val introductionText: String,
                       val isFavourite: Boolean = false,
                       val completedOnce: Boolean = false,
                       val steps: List<ExerciseDAL>?,
                       val userInput: String,
                       val placeholder: String,
                       val choices: List<ChoiceDAL> = emptyList(),
                       val createdAt: String = "",
                       val updatedAt: String = "",
                       val isCompleted: Boolean) {


    companion object {
        fun fromLocal(localExercise: LocalExercise,
                      steps: List<LocalExercise> = emptyList(),
                      isFavourite: Boolean? = null): ExerciseDAL {
            // typeTag is Audio when any step has the Audio type, and Reflection otherwise; the
            // exercise's own type is not checked, so with no steps it is always Reflection. Only
            // one leading space is removed from the title, so " Calm" becomes "Calm" and "  Calm"
            // becomes " Calm". An empty title gives a null first char, which becomes "null" and
            // keeps the title as it is. completedOnce copies completed, and a null isFavourite
            // becomes false.
            return ExerciseDAL(id = localExercise.id,
                uuid = localExercise.uuid,
                type = localExercise.type,
                typeTag = if (steps.map { it.type }.contains(ExerciseType.Audio.value)) ExerciseType.Audio.value else ExerciseType.Reflection.value,
                title = if (localExercise.title.getOrNull(0).toString() == " ")
                    localExercise.title.substring(1)
                else localExercise.title,
                subtitle = localExercise.subtitle,
                duration = localExercise.duration,
                focusTopics = localExercise.focusTopics.splitIgnoreEmpty("::"),
                imageURL = localExercise.imageUrl,
                recommendation = localExercise.recommendation,
                textOrTranscript = localExercise.textOrTranscript,
                audioURL = localExercise.audioUrl,
                userInput = localExercise.userInput,
                placeholder = localExercise.placeholder,
                choices = localExercise.choices.splitIgnoreEmpty("::").map { it -> ChoiceDAL.from(it) }
                    .filterNotNull(),
                introductionText = localExercise.introText,
                steps = getStepsAsExerciseDal(steps),
                isCompleted = localExercise.completed,
                createdAt = localExercise.createdAt,
                isFavourite= isFavourite ?: false,
                completedOnce = localExercise.completed,
                updatedAt = localExercise.updatedAt)
        }

        /**
         * Converts the program row and its steps to LocalExercise and delegates. isFavourite is
         * not passed, so the result is always false.
         */
        fun fromLocal(
                localProgramExercise: LocalProgramExercise,
                steps: List<LocalProgramExercise> = emptyList(),
        ): ExerciseDAL {

            return fromLocal(
                    localProgramExercise.toLocalExercise(),
                    steps.map {
                        it.toLocalExercise()
                    }
            )
        }

        /**
         * Works like the program overload, for module rows: it also leaves isFavourite false.
         */
        fun fromLocal(localModuleExercise: LocalModuleExercise,
                      steps: List<LocalModuleExercise> = emptyList()): ExerciseDAL {
            return fromLocal(
                localModuleExercise.toLocalExercise(),
                steps.map { it.toLocalExercise() }
            )
        }

        /**
         * Converts each program row on its own, with no nested steps.
         */
        private fun functionOverloadProgramExercise(steps: List<LocalProgramExercise> = emptyList()):
                List<ExerciseDAL> {
            return steps.map { ExerciseDAL.fromLocal(it) }
        }

        /**
         * Converts each module row on its own, with no nested steps.
         */
        private fun functionOverloadModuleExercise(steps: List<LocalModuleExercise> = emptyList()):
                List<ExerciseDAL> {
            return steps.map { ExerciseDAL.fromLocal(it) }
        }

        /**
         * Each step is converted with an empty step list, so its own steps are empty, its typeTag
         * is Reflection and its isFavourite is false.
         */
        private fun getStepsAsExerciseDal(steps: List<LocalExercise> = emptyList()):
                List<ExerciseDAL> {
            return steps.map { ExerciseDAL.fromLocal(it) }
        }
    }

    /**
     * The duration as plain text, so 15 becomes "15".
     */
    val timeTag get() = "$duration"

    @Serializable
    data class ChoiceDAL(val choiceId: String,
                         val choiceText: String,
                         val choiceValue: Int?) {
        companion object {
            /**
             * Decodes one choice fragment with the shared Exercise.json settings. Any Throwable
             * becomes null, and fromLocal drops those nulls with filterNotNull.
             */
            fun from(jsonString: String): ChoiceDAL? {
                return try {
                    Exercise.json.decodeFromString<ChoiceDAL?>(jsonString)
                } catch (e: Throwable) {
                    null
                }
            }
        }
    }


}
