package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.viewModel.data.mood.prompts.Prompt

/**
 * Manages all mood-related business operations
 */
interface MoodUseCase {
    /**
     * Get most recent mood entry for today
     */
    suspend fun getTodaysLastMoodEntry(): MoodEntry?

    /**
     * Get all mood entries
     */
    suspend fun getAllMoodEntries(): List<MoodEntry>

    /**
     * Save a new mood entry
     */
    suspend fun createMoodEntry(moodEntry: MoodEntry, askedAI: Boolean, promptV2: Prompt.PromptV2? = null): MoodEntry

    /**
     * Update existing mood entry
     */
    suspend fun updateMoodEntry(moodEntry: MoodEntry): MoodEntry

    /**
     * Delete mood entry
     */
    suspend fun deleteMoodEntry(moodEntryId: String)
}
