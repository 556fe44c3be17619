/*
 * Implements MoodUseCase by handing each mood call straight to MoodsRepository. Only the today
 * lookup adds logic of its own.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.data.remote.repositories.moodJournal.MoodsRepository
import com.evleno.app.shared.viewModel.data.mood.prompts.Prompt

/**
 * Concrete implementation of MoodUseCase
 * Business logic for mood tracking operations
 */
class MoodInteractor(
    private val moodsRepository: MoodsRepository
) : MoodUseCase {

    override suspend fun getTodaysLastMoodEntry(): MoodEntry? {
        val todaysMood = moodsRepository.getTodayMoods()
        // maxByOrNull returns null when today's list is empty, and on equal createdOn values it
        // keeps the first such entry. For example, given entries at 09:00 and 18:30, the 18:30 one
        // is returned.
        return todaysMood.maxByOrNull { it.createdOn }
    }

    override suspend fun getAllMoodEntries(): List<MoodEntry> {
        return moodsRepository.getAllMoods()
    }

    /**
     * An override cannot restate defaults, so the interface's null default for promptV2 still
     * applies.
     */
    override suspend fun createMoodEntry(moodEntry: MoodEntry, askedAI: Boolean, promptV2: Prompt.PromptV2?): MoodEntry {
        return moodsRepository.createMood(moodEntry, askedAI, promptV2)
    }

    override suspend fun updateMoodEntry(moodEntry: MoodEntry): MoodEntry {
        return moodsRepository.updateMood(moodEntry)
    }

    override suspend fun deleteMoodEntry(moodEntryId: String) {
        moodsRepository.deleteMood(moodEntryId)
    }
}
