/*
 * Implements MoodPromptsUseCase by delegating to two repositories. User details provide the AI
 * opt-in flag as a flow, and the prompts repository provides topics and generated prompts.
 * requestPromptData turns null lists into empty ones and adds the app language before calling the
 * repository.
 */
package com.evleno.app.shared.usecase.moodJournal

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.data.remote.repositories.moodJournal.PromptsRepository
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood
import com.evleno.app.shared.viewModel.data.mood.prompts.Prompt
import com.evleno.app.shared.viewModel.data.mood.prompts.PromptTopic
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MoodPromptsInteractor(
    private val promptsRepository: PromptsRepository,
    private val userRepository: UserRepository,
): MoodPromptsUseCase {

    override fun getAIOptedIn(): Flow<Boolean?> {
        // The safe call emits null whenever user details are null, so collectors can tell missing
        // details apart from a false flag.
        return userRepository.getCurrentUserDetails().map {
            it?.aIPromptsOptedIn
        }
    }

    override suspend fun getAllTopics(): List<PromptTopic> = promptsRepository.getAllTopics()

    override suspend fun requestPromptData(
        mood: Mood,
        emotions: List<Emotion>?,
        areasOfLife: List<AreaOfLife>?,
        description: String,
    ): Prompt {
        // orEmpty turns a null list into an empty one, so the repository never receives null. For
        // example, emotions = null and areasOfLife = [a] are passed as [] and [a]. A new Platform
        // instance supplies the language string on each call.
        return promptsRepository.requestPrompts(
            mood = mood,
            emotions = emotions.orEmpty(),
            areasOfLife = areasOfLife.orEmpty(),
            description = description,
            appLanguage = Platform().getStringForLanguage()
        )
    }

}
