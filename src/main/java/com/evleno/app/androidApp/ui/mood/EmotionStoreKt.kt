/*
 * Turns selected emotions and areas, plus free-text entries, into display strings by using the two
 * lookup tables.
 */
@file:JvmName("EmotionStoreKt")

package com.evleno.app.androidApp.ui.mood

import android.content.Context

import com.evleno.app.shared.viewModel.data.AreaOfLife
import com.evleno.app.shared.viewModel.data.Emotion

fun getSelectedItemsText(
    selectedEmotions: List<Emotion>,
    customEmotion: String,
    selectedAreas: List<AreaOfLife>,
    customArea: String,
    context: Context?
): List<String> {
    // Output order is emotion labels, custom emotion, area labels, then custom area. Blank strings
    // are dropped, and a null context gives an empty list. For example, [CALM], "", [WORK], "Gym"
    // gives the calm label, the work label, then "Gym".
    return context?.let {
        selectedEmotions.getEmotionTexts(context) + customEmotion + selectedAreas.getAreasOfLifeTexts(context) + customArea
    }?.filter { it.isNotBlank() } ?: emptyList()
}

/**
 * Drops CUSTOM, then resolves each remaining emotion's label, skipping any emotion that has no
 * table entry.
 */
fun List<Emotion>.getEmotionTexts(context: Context): List<String> {
    return this
        .filter { it != Emotion.CUSTOM }
        .map { EmotionStore.EMOTION_TEXTS.firstOrNull { any -> any.emotion == it } }
        .mapNotNull { it?.textResource }
        .map { context.getString(it) }
}

fun List<AreaOfLife>.getAreasOfLifeTexts(context: Context): List<String> {
    return this
        .filter { it != AreaOfLife.CUSTOM }
        .map { AreasOfLifeStore.AREA_TEXTS.firstOrNull { any -> any.areaOfLife == it } }
        .mapNotNull { it?.textResource }
        .map { context.getString(it) }
}
