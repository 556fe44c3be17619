/*
 * Holds one MoodModel for each Mood and looks them up by Mood.
 */
package com.evleno.app.androidApp.ui.modules.mood.model

import com.evleno.app.androidApp.R
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.data.mood.Mood
import dev.icerock.moko.resources.StringResource

object MoodStore {
    /**
     * by lazy builds the list once, on first read, and the default lazy mode synchronizes that
     * first read.
     */
    val MOOD_RESOURCES: List<MoodModel> by lazy {
        mutableListOf<MoodModel>().apply {
            insert(Mood.BAD, SharedRes.strings.mood_today_feeling_bad, R.color.mood_bad)
            insert(Mood.NOT_GOOD, SharedRes.strings.mood_today_feeling_not_good, R.color.mood_not_good)
            insert(Mood.OK, SharedRes.strings.mood_today_feeling_ok, R.color.mood_ok)
            insert(Mood.GOOD, SharedRes.strings.mood_today_feeling_good, R.color.mood_good)
            insert(Mood.GREAT, SharedRes.strings.mood_today_feeling_great, R.color.mood_great)
            // NOT_SELECTED reuses the OK label text but takes the oatmeal100 colour.
            insert(Mood.NOT_SELECTED, SharedRes.strings.mood_today_feeling_ok, R.color.oatmeal100)
        }
    }

    /**
     * Scans the entries in order, and first throws NoSuchElementException if a Mood has no entry,
     * so any new Mood value needs an insert above.
     */
    fun getFor(mood: Mood): MoodModel = MOOD_RESOURCES.first { it.mood == mood }

    // private
    private fun MutableList<MoodModel>.insert(mood: Mood, textId: StringResource, textColorId: Int) {
        add(
            MoodModel(
                mood = mood,
                textId = textId,
                textColorId = textColorId
            )
        )
    }
}
