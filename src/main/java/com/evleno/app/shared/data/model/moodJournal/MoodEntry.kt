/*
 * Holds one serializable mood journal entry and builds it four ways: blank, from a chosen mood, as
 * a random sample, or from the remote model. Blank and chosen-mood entries leave id and createdOn
 * as empty strings, so they carry no identity or timestamp yet.
 */
package com.evleno.app.shared.data.model.moodJournal

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.remote.model.moodJournal.RemoteMoodEntry
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * Custom emotion and area text live in their own string fields, while the enum lists hold CUSTOM
 * as a marker for them.
 */
@Serializable
data class MoodEntry(
    val id: String,
    val mood: Mood,
    val emotions: List<Emotion> = emptyList(),
    val areas: List<AreaOfLife> = emptyList(),
    val customEmotion: String = "",
    val customArea: String = "",
    val details: String = "",
    val createdOn: String,
) {
    companion object {
        fun createBlank() = MoodEntry(
            id = "",
            mood = Mood.OK,
            emotions = listOf(),
            customEmotion = "",
            areas = listOf(),
            customArea = "",
            details = "",
            createdOn = "",
        )

        /**
         * NOT_SELECTED is replaced by OK, so create(Mood.NOT_SELECTED) yields an entry with mood
         * OK; any other mood is kept as given.
         */
        fun create(mood: Mood) = MoodEntry(
            id = "",
            mood = if (mood == Mood.NOT_SELECTED) Mood.OK else mood,
            emotions = listOf(),
            customEmotion = "",
            areas = listOf(),
            customArea = "",
            details = "",
            createdOn = "",
        )

        fun createDummy(): MoodEntry {
            // Emotions are taken from the same randomly picked mood
            val mood = Mood.all.random()
            // take(Random.nextInt(4)) keeps zero to three emotions, or all of them when the mood
            // offers fewer.
            return MoodEntry(
                id = "",
                mood = mood,
                emotions = Emotion.getAllFor(mood).take(Random.nextInt(4)),
                customEmotion = "",
                areas = listOf(),
                details = "                          ",
                customArea = "",
                createdOn = Platform().getISOStringDateForNow(),
            )
        }

        /**
         * Each remote string goes through valueOfOrDefault. The first raw string that maps to
         * CUSTOM is kept verbatim as customEmotion or customArea, or an empty string if none does.
         */
        fun fromRemote(remoteMoodEntry: RemoteMoodEntry) = MoodEntry(
            id = remoteMoodEntry.uuid,
            mood = Mood.valueOfOrDefault(remoteMoodEntry.todaysFeeling),
            emotions = remoteMoodEntry.emotions.map { Emotion.valueOfOrDefault(it) },
            customEmotion = remoteMoodEntry.emotions.firstOrNull {
                Emotion.valueOfOrDefault(it) == Emotion.CUSTOM
            } ?: "",

            areas = remoteMoodEntry.areasOfLife.map { AreaOfLife.valueOfOrDefault(it) },
            customArea = remoteMoodEntry.areasOfLife.firstOrNull {
                AreaOfLife.valueOfOrDefault(it) == AreaOfLife.CUSTOM
            } ?: "",

            details = remoteMoodEntry.reasonForTodaysFeeling,
            createdOn = remoteMoodEntry.createdOn,
        )
    }
}
