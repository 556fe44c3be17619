package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.Tool
import kotlinx.coroutines.flow.Flow

/**
 * Use Cases a represent business logic related actions
 * E.g. "Can we delete this person from the database?"/"Should we allow this amount of drugs to be administered?"
 * This is not for UI related logic, e.g. "Should this button be visible?"/"Photos are displayed as an overlay in the UI"
 */
interface ToolUseCase {
    suspend fun getTool(id: String): Flow<Tool>
    /**
     * The calls below take no ids. In ToolInteractor they act on the last successfully started
     * exercise and the tool from getTool.
     */
    suspend fun startToolExercise(toolId: String)
    suspend fun completeToolExercise(feedbackValue: String, isCompleted: Boolean, userInput: String)
    suspend fun sendToolFeedback(feedbackValue: String)
    suspend fun setToFavourites(isFavourite: Boolean)
}
