/*
 * Builds an ordered list of MoodModel resource bundles, one entry per Mood, on first access. The
 * mood screen indexes this list by pager position and also searches it by mood. The private insert
 * extension wraps its arguments in a MoodModel and appends it, so list order is exactly the order
 * of the calls.
 */
package com.evleno.app.androidApp.ui.mood

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.data.Mood

object MoodStore {
    /**
     * The list is built once, on first access, and then reused. It holds six entries: BAD 0,
     * NOT_GOOD 1, OK 2, GOOD 3, GREAT 4 and NOT_SELECTED 5.
     */
    val MOOD_RESOURCES: List<MoodModel> by lazy {
        mutableListOf<MoodModel>().apply {
            // Call order sets the pager position of each mood, so reordering these lines moves
            // moods to different pages.
            insert(Mood.BAD, R.string.mood_today_feeling_bad, R.drawable.mood_bad, R.color.mood_bad, R.color.mood_bad_tag_text_selector, R.drawable.mood_bad_tag_rectangle_default, R.drawable.mood_bad_tag_rectangle_custom)
            insert(Mood.NOT_GOOD, R.string.mood_today_feeling_not_good, R.drawable.mood_not_good, R.color.mood_not_good, R.color.mood_not_good_tag_text_selector, R.drawable.mood_not_good_tag_rectangle_default, R.drawable.mood_not_good_tag_rectangle_custom)
            insert(Mood.OK, R.string.mood_today_feeling_ok, R.drawable.mood_ok, R.color.mood_ok, R.color.mood_ok_tag_text_selector, R.drawable.mood_ok_tag_rectangle_default, R.drawable.mood_ok_tag_rectangle_custom)
            insert(Mood.GOOD, R.string.mood_today_feeling_good, R.drawable.mood_good, R.color.mood_good, R.color.mood_good_tag_text_selector, R.drawable.mood_good_tag_rectangle_default, R.drawable.mood_good_tag_rectangle_custom)
            insert(Mood.GREAT, R.string.mood_today_feeling_great, R.drawable.mood_great, R.color.mood_great, R.color.mood_great_tag_text_selector, R.drawable.mood_great_tag_rectangle_default, R.drawable.mood_great_tag_rectangle_custom)
            // NOT_SELECTED reuses every OK resource, so it looks the same as OK, but indexOf still
            // finds it at its own index, 5.
            insert(Mood.NOT_SELECTED, R.string.mood_today_feeling_ok, R.drawable.mood_ok, R.color.mood_ok, R.color.mood_ok_tag_text_selector, R.drawable.mood_ok_tag_rectangle_default, R.drawable.mood_ok_tag_rectangle_custom)
        }
    }

    /**
     * The resource annotations let lint flag a string, drawable or colour id passed in the wrong
     * slot.
     */
    private fun MutableList<MoodModel>.insert(
        moodName: Mood,
        @StringRes textId: Int,
        @DrawableRes iconId: Int,
        @ColorRes screenBackgroundColorId: Int,
        @ColorRes textColorId: Int,
        @DrawableRes defaultBackgroundId: Int,
        @DrawableRes customBackgroundId: Int
    ) {
        add(
            MoodModel(
                moodName,
                textId,
                iconId,
                screenBackgroundColorId,
                textColorId,
                defaultBackgroundId,
                customBackgroundId
            )
        )
    }
}
