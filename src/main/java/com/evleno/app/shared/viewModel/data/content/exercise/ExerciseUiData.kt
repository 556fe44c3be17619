/*
 * Defines the fixed set of UI states an exercise screen can show: empty, module introduction,
 * audio, plain text, text input, summary and single choice. ModuleIntroduction and Summary build
 * themselves from an ExerciseDAL by cutting its textOrTranscript into lines and dropping
 * whitespace-only ones. The remaining variants wrap a model that is already built. Because the
 * class is sealed, a when over it can cover every case.
 */
package com.evleno.app.shared.viewModel.data.content.exercise

import com.evleno.app.shared.data.local.splitIgnoreEmpty
import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.data.model.ToolInstructions
import com.evleno.app.shared.viewModel.data.content.ExerciseType

sealed class ExerciseUiData {
    object Empty: ExerciseUiData()

    data class ModuleIntroduction(val title: String, val learnings: List<String>): ExerciseUiData() {
        companion object {
            /**
             * Each non-blank line of textOrTranscript becomes one learning, in the original order.
             */
            fun fromExerciseDal(exerciseDAL: ExerciseDAL): ModuleIntroduction {
                return exerciseDAL.run{ ModuleIntroduction(
                    title,
                    textOrTranscript.splitIgnoreEmpty("\n").filter{!it.isBlank()}
                  )
                }
            }
        }
    }

    data class AudioUI(val toolInstructions: ToolInstructions): ExerciseUiData()

    data class SimpleText(
        val title: String,
        val subtitle: String,
        val exerciseType: ExerciseType,
        val recommendations: String,
        val text: String
    ): ExerciseUiData()

    data class TextInput(val textInputUiData: UISingleInput): ExerciseUiData()

    data class Summary(val title: String, val subtitle: String, val text: String) : ExerciseUiData() {
        /**
         * Example: "A\n\nB" yields "<ul><li>A<br/></li><li>B<br/></li></ul>".
         */
        companion object {
            // Each non-blank line of the text becomes an item of an HTML list
            fun fromExerciseDal(exerciseDAL: ExerciseDAL) = exerciseDAL.run { Summary(
                title,
                subtitle,
                "<ul>" +
                    textOrTranscript.split("\n")
                        .filter { !it.isBlank() }
                        .joinToString("") { "<li>" + it + "<br/></li>" } +
                "</ul>"
            ) }
        }
    }

    /**
     * The model type is fully qualified because this nested class, also called SingleChoice, would
     * otherwise shadow it.
     */
    data class SingleChoice(val singleChoiceUIData: com.evleno.app.shared.data.model.exercises.SingleChoice): ExerciseUiData()
}
