/*
 * Turns a user's mood, emotions, areas of life and written description into a prompt request. It
 * also maps PromptsApi responses into app models through their fromRemote factories. Neither
 * method keeps state, and each makes one API call.
 */
package com.evleno.app.shared.data.remote.repositories.moodJournal

import com.evleno.app.shared.data.remote.api.PromptsApi
import com.evleno.app.shared.data.remote.model.moodJournal.RemoteSuggestedTopicRequest
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood
import com.evleno.app.shared.viewModel.data.mood.prompts.Prompt
import com.evleno.app.shared.viewModel.data.mood.prompts.PromptTopic

class PromptsRepository(private val promptsApi: PromptsApi) {

	/**
	 * Get a list of all prompts topics
	 */
	suspend fun getAllTopics(): List<PromptTopic> {

		return promptsApi.getAllTopics().map { PromptTopic.fromRemote(it) }
	}

	/**
	 * Request a list of prompts based on the mood, emotions and areas
	 */
	suspend fun requestPrompts(
		mood: Mood,
		emotions: List<Emotion>,
		areasOfLife: List<AreaOfLife>,
		description: String,
		appLanguage: String
	): Prompt {

		// Each enum is sent only by its key, so a CUSTOM emotion or area goes as that key rather
		// than as free text; the description and appLanguage pass through unchanged.
		val remote = RemoteSuggestedTopicRequest(
			mood = mood.key,
			areasOfLife = areasOfLife.map { it.key },
			feelings = emotions.map { it.key },
			description = description,
			appLanguage = appLanguage
		)

		return Prompt.fromRemotePrompt(promptsApi.getPrompts(remote))
	}
}
