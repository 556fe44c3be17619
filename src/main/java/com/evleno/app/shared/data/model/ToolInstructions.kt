/*
 * Holds the display data for one exercise tool, built either as a blank placeholder with every
 * string empty and the Reflection type, or from an ExerciseDAL record whose numeric or raw type
 * goes through ExerciseType.fromValue and whose timeTag and textOrTranscript become time and text.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.viewModel.data.content.ExerciseType

/**
 * Only text has a default (empty), so every other field must be passed explicitly.
 */
data class ToolInstructions(
    val id: String,
    val time: String,
    val exerciseType: ExerciseType,
    val title: String,
    val subtitle: String,
    val text: String = "",
    val audioURL: String,
    val recommendation: String) {

    companion object {
        fun createBlank(): ToolInstructions{
            return ToolInstructions(
                id = "",
                time = "",
                exerciseType = ExerciseType.Reflection,
                title = "",
                subtitle = "",
                text = "",
                audioURL = "",
                recommendation = "",)
        }

        fun fromTool(tool: ExerciseDAL): ToolInstructions{
            return ToolInstructions(
                id = tool.id,
                time = tool.timeTag,
                exerciseType = ExerciseType.fromValue(tool.type),
                title = tool.title,
                subtitle = tool.subtitle,
                text = tool.textOrTranscript,
                audioURL = tool.audioURL,
                recommendation = tool.recommendation
            )
        }
    }
}
