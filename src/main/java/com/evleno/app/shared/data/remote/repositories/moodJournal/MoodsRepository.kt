/*
 * Wraps MoodsApi calls for mood entries and converts every response into a MoodEntry through
 * MoodEntry.fromRemote, so callers never handle the remote models. createMood and updateMood build
 * the same RemoteMoodEntryRequestBody from a MoodEntry. In that body a CUSTOM emotion or area is
 * sent as the user's own text instead of its key. The repository keeps no state of its own, and
 * each method makes exactly one API call.
 */
package com.evleno.app.shared.data.remote.repositories.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.data.remote.api.MoodsApi
import com.evleno.app.shared.data.remote.model.moodJournal.RemoteV2Prompts
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.prompts.Prompt

class MoodsRepository(
	private val api: MoodsApi
) {

	/**
	 * Get all mood entries of last day from remote server
	 */
	suspend fun getTodayMoods(): List<MoodEntry> {

		return api.getTodaysMoods().map { MoodEntry.fromRemote(it) }
	}

	/**
	 * Get all mood entries from remote server
	 */
	suspend fun getAllMoods(): List<MoodEntry>{

		return api.getAllMoods().map { MoodEntry.fromRemote(it) }
	}

	/**
	 * Create a mood entry
	 */
	suspend fun createMood(
		moodEntry: MoodEntry,
		askedAI: Boolean,
		promptV2: Prompt.PromptV2?
	): MoodEntry {

		// Only creation sends askedAI and the AI prompt data; a null promptV2 leaves
		// remoteGeneratedAIQuestions null. For example, emotions [CUSTOM, one other] with
		// customEmotion "tired" sends ["tired", that other emotion's key].
		val remote = RemoteMoodEntryRequestBody(
			todaysFeeling = moodEntry.mood.key,
			emotions = moodEntry.emotions.map { emotion ->
				if(emotion == Emotion.CUSTOM) moodEntry.customEmotion else emotion.key
			},
			areasOfLife = moodEntry.areas.map { area ->
				if(area == AreaOfLife.CUSTOM) moodEntry.customArea else area.key
			},
			reasonForTodaysFeeling = moodEntry.details,
			askedAI = askedAI,
			remoteGeneratedAIQuestions = promptV2?.let { RemoteV2Prompts.fromPromptV2(it) }
		)

		return MoodEntry.fromRemote(api.createMood(remote))
	}

	/**
	 * Update a mood entry
	 */
	suspend fun updateMood(
		moodEntry: MoodEntry
	): MoodEntry {

		// Uses the same mapping as createMood but has no askedAI or prompt fields. The entry's id,
		// passed next to the body, picks which record the server updates.
		val remote = RemoteMoodEntryRequestBody(
			todaysFeeling = moodEntry.mood.key,
			emotions = moodEntry.emotions.map { emotion ->
				if(emotion == Emotion.CUSTOM) moodEntry.customEmotion else emotion.key
			},
			areasOfLife = moodEntry.areas.map { area ->
				if(area == AreaOfLife.CUSTOM) moodEntry.customArea else area.key
			},
			reasonForTodaysFeeling = moodEntry.details
		)

		return MoodEntry.fromRemote(api.updateMood(moodEntry.id, remote))
	}

	/**
	 * Delete a mood entry
	 */
	suspend fun deleteMood(moodEntryId: String) {

		// Returns nothing, and no exception is caught here, so any failure from the API call
		// reaches the caller.
		api.deleteMood(moodEntryId)
	}
}
