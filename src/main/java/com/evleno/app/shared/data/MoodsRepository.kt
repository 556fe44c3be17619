/*
 * Wraps the remote mood API so callers work only with MoodEntry objects. Every response passes
 * through MoodEntry.fromRemote. createMood and updateMood build the same request body from an
 * entry: each CUSTOM emotion or area is sent as the entry's own free text, and every other value
 * is sent by its key. The class keeps no state besides the API it is given.
 */
package com.evleno.app.shared.data

import com.evleno.app.shared.data.model.MoodEntry
import com.evleno.app.shared.data.remote.MoodsApi
import com.evleno.app.shared.viewModel.data.AreaOfLife
import com.evleno.app.shared.viewModel.data.Emotion

class MoodsRepository(private val api: MoodsApi) {
    /**
     * Each remote item is mapped in order, so an empty response gives an empty list.
     */
    suspend fun getTodayMoods(): List<MoodEntry> = api.getTodaysMoods().map { MoodEntry.fromRemote(it) }

    suspend fun getAllMoods(): List<MoodEntry> = api.getAllMoods().map { MoodEntry.fromRemote(it) }

    /**
     * The result is the server's returned entry converted through fromRemote, not the object
     * passed in.
     */
    suspend fun createMood(moodEntry: MoodEntry) = MoodEntry.fromRemote(
        api.createMood(
            RemoteMoodEntryRequestBody(
                todaysFeeling = moodEntry.mood.key,
                emotions = moodEntry.emotions.map {
                    // For example, emotions [CUSTOM] with customEmotion "Restless" are sent as
                    // ["Restless"], while any other emotion is sent as its key.
                    if (it == Emotion.CUSTOM) {
                        moodEntry.customEmotion
                    } else {
                        it.key
                    }
                },
                areasOfLife = moodEntry.areas.map {
                    // Areas follow the same rule as emotions, but they take their text from
                    // customArea.
                    if (it == AreaOfLife.CUSTOM) {
                        moodEntry.customArea
                    } else {
                        it.key
                    }
                },
                reasonForTodaysFeeling = moodEntry.details
            )
        )
    )

    /**
     * This builds the same body as createMood, and the entry's id selects which record the API
     * updates.
     */
    suspend fun updateMood(moodEntry: MoodEntry) = MoodEntry.fromRemote(
        api.updateMood(
            moodEntry.id,
            RemoteMoodEntryRequestBody(
                todaysFeeling = moodEntry.mood.key,
                emotions = moodEntry.emotions.map {
                    if (it == Emotion.CUSTOM) {
                        moodEntry.customEmotion
                    } else {
                        it.key
                    }
                },
                areasOfLife = moodEntry.areas.map {
                    if (it == AreaOfLife.CUSTOM) {
                        moodEntry.customArea
                    } else {
                        it.key
                    }
                },
                reasonForTodaysFeeling = moodEntry.details
            )
        )
    )

    /**
     * Only the id is sent to the API, and nothing is returned to the caller.
     */
    suspend fun deleteMood(moodEntryId: String) {
        api.deleteMood(moodEntryId)
    }
}
