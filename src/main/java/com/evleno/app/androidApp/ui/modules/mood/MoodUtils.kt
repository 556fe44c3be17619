/*
 * Builds the list of display strings for a mood entry from the chosen emotions and areas of life
 * plus their free-text custom values.
 */
package com.evleno.app.androidApp.ui.modules.mood

import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion

/**
 * Output order is emotion texts, custom emotion, area texts, then custom area, with blank strings
 * removed; e.g. one translated emotion "Calm", custom "", no areas, and custom area "Work" give
 * ["Calm", "Work"].
 */
fun getSelectedItemsText(
    selectedEmotions: List<Emotion>,
    customEmotion: String,
    selectedAreas: List<AreaOfLife>,
    customArea: String
): List<String> {

    return listOf(
        selectedEmotions.getEmotionTexts(),
        listOf(customEmotion),
        selectedAreas.getAreasOfLifeTexts(),
        listOf(customArea)
    )
        .flatten()
        .filter {
            it.isNotBlank()
        }
}

/**
 * CUSTOM entries are skipped here, and any null translation is dropped by mapNotNull.
 */
fun List<Emotion>.getEmotionTexts(): List<String> = this.filter { it != Emotion.CUSTOM }.mapNotNull { it.translation() }
fun List<AreaOfLife>.getAreasOfLifeTexts(): List<String> = this.filter { it != AreaOfLife.CUSTOM }.mapNotNull { it.translation() }
