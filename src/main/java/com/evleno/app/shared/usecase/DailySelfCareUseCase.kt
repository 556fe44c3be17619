package com.evleno.app.shared.usecase

import com.evleno.app.shared.viewModel.data.mood.Mood

interface DailySelfCareUseCase {

    fun markDailyMeditationAsDone()

    fun markMoodEntryAsDone(mood: Mood)

    /** Returns the relevant self-care message for this moment, if present. Empty otherwise. */
    fun getSelfCareMessage(): String

    /**
     * Null while the flag has never been set.
     */
    fun getMJShowFirstCreated(): Boolean?

    fun setMJShowFirstCreated()

    fun setMJSeenFirstCreated()
}
