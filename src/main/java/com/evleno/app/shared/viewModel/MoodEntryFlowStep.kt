/*
 * Models the screens of a mood-entry flow as a sealed set of immutable steps. Each step holds its
 * own options and selections and passes one mood to the shared base property, so callers can read
 * mood without matching the subtype.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.MoodEntry
import com.evleno.app.shared.viewModel.data.AreaOfLife
import com.evleno.app.shared.viewModel.data.Emotion
import com.evleno.app.shared.viewModel.data.Mood

/**
 * Each subclass fills mood from its own selectedMood, so the two always agree.
 */
sealed class MoodEntryFlowStep(val mood: Mood) {

    data class MoodStep(
        val moods: List<Mood>,
        val selectedMood: Mood
    ) : MoodEntryFlowStep(selectedMood)

    data class EmotionsStep(
        val emotions: List<Emotion>,
        val selectedEmotion: List<Emotion>,
        val customEmotion: String,
        val selectedMood: Mood
    ) : MoodEntryFlowStep(selectedMood)

    data class AreasStep(
        val areas: List<AreaOfLife>,
        val selectedAreas: List<AreaOfLife>,
        val customArea: String,
        val selectedMood: Mood
    ) : MoodEntryFlowStep(selectedMood)

    data class DetailsStep (
        val selectedMood: Mood,
        val selectedAreas: List<AreaOfLife>,
        val customAreaValue : String,
        val selectedEmotions: List<Emotion>,
        val customEmotion: String,
        val detailsText: String
    ) : MoodEntryFlowStep(selectedMood)

    /**
     * Here mood comes from the finished entry rather than a separate field.
     */
    data class SummaryStep(
        val moodEntry: MoodEntry
    ) : MoodEntryFlowStep(moodEntry.mood)

    /**
     * Carries only the mood, with no selections.
     */
    data class Close(
        val selectedMood: Mood
    ) : MoodEntryFlowStep(selectedMood)

}
