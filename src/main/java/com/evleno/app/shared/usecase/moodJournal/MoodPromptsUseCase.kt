/*
 * Declares the mood-journal prompt operations. These are an observable AI opt-in flag, a one-time
 * load of prompt topics, and a prompt request built from a mood, optional emotions and areas of
 * life, and a description.
 */
package com.evleno.app.shared.usecase.moodJournal

import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood
import com.evleno.app.shared.viewModel.data.mood.prompts.Prompt
import com.evleno.app.shared.viewModel.data.mood.prompts.PromptTopic
import kotlinx.coroutines.flow.Flow

interface MoodPromptsUseCase {

    /**
     * The nullable Boolean lets the flow emit null as well as true or false.
     */
    fun getAIOptedIn(): Flow<Boolean?>

    suspend fun getAllTopics(): List<PromptTopic>

    /**
     * Both emotions and areasOfLife may be null here. MoodPromptsInteractor treats null as an
     * empty list.
     */
    suspend fun requestPromptData(
        mood: Mood,
        emotions: List<Emotion>?,
        areasOfLife: List<AreaOfLife>?,
        description: String
    ): Prompt

}
