/*
 * Serves tool content to a signed-in user and tracks one running exercise. getTool merges the tool
 * stream with the current user's details to set the favourite and completed flags, and stores the
 * tool id, which setToFavourites later reads. startToolExercise stores the exercise UUID that
 * completeToolExercise and sendToolFeedback need, so it must run first. Every method throws Error
 * when the authenticator reports no sign-in.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.ContentRepository
import com.evleno.app.shared.data.UserRepository
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.networking.AuthenticatorInterface
import com.evleno.app.shared.utils.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import org.kodein.di.instance

/**
 * Business logic for tool-related functionalities
 */
class ToolInteractor(
    private val contentRepository: ContentRepository,
    private val userRepository: UserRepository,
    private val authenticator: AuthenticatorInterface,
) : ToolUseCase {
    private val logger: Logger by GlobalInjector.container.di.instance()

    /**
     * An empty string or null both mean "not set"; the methods that read these fields throw in
     * either case.
     */
    var toolId: String? = ""
    var startedExerciseUuid: String? = ""

    override suspend fun getTool(id: String): Flow<Tool> {
        if (authenticator.isSignedIn().not()) throw Error("Not authenticated")

        val toolFlow = contentRepository.getTool(id)
        val userFlow = userRepository.getCurrentUserDetails()
        // The lambda runs only once the returned flow is collected and both sources have emitted,
        // so toolId stays empty until then.
        return toolFlow.combine(userFlow) { tool, user ->
            toolId = tool.id
            val isFavourite = user?.favouriteContent?.contains(tool.id) ?: false
            val isCompleted = user?.completedTools?.contains(tool.id) ?: false
            // return flow of tools with the favourite and completed flags
            tool.copy(isFavourite = isFavourite, completedOnce = isCompleted)
        }
    }

    override suspend fun startToolExercise(toolId: String) {
        if (authenticator.isSignedIn().not()) throw Error("Not authenticated")
        val exerciseUuid = contentRepository.startToolExercise(toolId)
        // An empty UUID means the start failed; the earlier startedExerciseUuid is kept, not
        // cleared.
        if (exerciseUuid.isEmpty()) throw Error("Starting exercise failed")
        startedExerciseUuid = exerciseUuid
    }

    override suspend fun completeToolExercise(feedbackValue: String, isCompleted: Boolean, userInput: String) {
        if (authenticator.isSignedIn().not()) throw Error("Not authenticated")

        val toolUUID = startedExerciseUuid?.ifEmpty { null } ?: throw Error("ToolUUID should not be null")
        contentRepository.completeToolExercise(
            toolUUID,
            feedbackValue,
            isCompleted,
            userInput
        )
    }

    override suspend fun sendToolFeedback(feedbackValue: String) {
        if (authenticator.isSignedIn().not()) throw Error("Not authenticated")

        val toolUUID = startedExerciseUuid?.ifEmpty { null } ?: throw Error("ToolUUID should not be null")
        contentRepository.sendToolFeedback(toolUUID, feedbackValue)
        // Reloads the current user's details, which feed the completed and favourite flags that
        // getTool computes.
        userRepository.refreshCurrentUser()
    }

    override suspend fun setToFavourites(isFavourite: Boolean) {
        if (authenticator.isSignedIn().not()) throw Error("Not authenticated")
        val toolId = toolId?.ifEmpty { null } ?: throw Error("ToolUUID should not be null")

        userRepository.setToFavourites(toolId, isFavourite)
    }

}
