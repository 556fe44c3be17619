/*
 * Holds one mood journal entry as a serializable data class and builds it in one of three ways:
 * from a remote record, blank, or from a chosen mood. The remote path turns stored strings into
 * Mood, Emotion and AreaOfLife values through their valueOfOrDefault lookups.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.data.remote.model.moodJournal.RemoteMoodEntry
import com.evleno.app.shared.viewModel.data.AreaOfLife
import com.evleno.app.shared.viewModel.data.Emotion
import com.evleno.app.shared.viewModel.data.Mood
import kotlinx.serialization.Serializable

@Serializable
data class MoodEntry(
    val id: String,
    val mood: Mood,
    val emotions: List<Emotion> = emptyList(),
    val areas: List<AreaOfLife> = emptyList(),
    val customEmotion: String = "",
    val customArea: String = "",
    val details: String = "",
    val createdOn: String
) {

    companion object {

        /**
         * An emotion or area string that maps to CUSTOM appears as CUSTOM in the enum list. Its
         * raw text is also kept in customEmotion or customArea, but only for the first such
         * string.
         */
        fun fromRemote(remoteMoodEntry: RemoteMoodEntry): MoodEntry {
            return with(remoteMoodEntry) {
                MoodEntry(
                    id = uuid,
                    mood = Mood.valueOfOrDefault(todaysFeeling),
                    // get all emotions, as List<Emotion> from List<String>
                    emotions = emotions.map { emotion -> Emotion.valueOfOrDefault(emotion) },
                    // get the first custom emotion if one exists, empty string otherwise
                    customEmotion = emotions.firstOrNull { emotion ->
                        Emotion.valueOfOrDefault(emotion) == Emotion.CUSTOM
                    } ?: "",
                    // get all area of life, as List<AreaOfLife> from List<String>
                    areas = areasOfLife.map { area -> AreaOfLife.valueOfOrDefault(area) },
                    // get the first custom area if one exists, empty string otherwise
                    customArea = areasOfLife.firstOrNull { area ->
                        AreaOfLife.valueOfOrDefault(area) == AreaOfLife.CUSTOM
                    } ?: "",
                    details = reasonForTodaysFeeling,
                    createdOn = createdOn
                )
            }
        }

        /**
         * Empty id and createdOn mark an entry not yet saved; mood starts at OK.
         */
        fun createBlank(): MoodEntry {
            return MoodEntry(
                id = "",
                mood = Mood.OK,
                createdOn = ""
            )
        }

        /**
         * NOT_SELECTED falls back to OK, so create(Mood.NOT_SELECTED) equals createBlank().
         */
        fun create(mood: Mood): MoodEntry {
            return MoodEntry(
                id = "",
                mood = if (mood != Mood.NOT_SELECTED) mood
                else Mood.OK,
                createdOn = ""
            )
        }
    }
}
