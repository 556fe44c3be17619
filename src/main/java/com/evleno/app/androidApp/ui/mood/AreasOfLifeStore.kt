/*
 * Builds a fixed, ordered table that links each area of life to its label resource.
 * getAreasOfLifeTexts searches this table to turn the selected areas into labels.
 */
package com.evleno.app.androidApp.ui.mood

import androidx.annotation.StringRes
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.data.AreaOfLife

object AreasOfLifeStore {

    /**
     * Built once, on first read. Entry order is list order, and lookups take the first entry that
     * matches.
     */
    val AREA_TEXTS: List<AreasModel> by lazy {
        mutableListOf<AreasModel>().apply {
            insert(AreaOfLife.SOCIAL_LIFE, R.string.mood_area_social_life)
            insert(AreaOfLife.WORK, R.string.mood_area_work)
            insert(AreaOfLife.WORK, R.string.mood_area_work)
            insert(AreaOfLife.ROMANTIC_RELATIONSHIPS, R.string.mood_area_romantic_relationships)
            insert(AreaOfLife.FOOD, R.string.mood_area_food)
            insert(AreaOfLife.SLEEP, R.string.mood_area_sleep)
            insert(AreaOfLife.EXERCISE, R.string.mood_area_exercise)
            insert(AreaOfLife.HOBBIES, R.string.mood_area_hobbies)
            insert(AreaOfLife.FAMILY, R.string.mood_area_family)
            insert(AreaOfLife.SPIRITUALITY, R.string.mood_area_spirituality)
            insert(AreaOfLife.LEARNING, R.string.mood_area_learning)
            insert(AreaOfLife.NEWS, R.string.mood_area_news)
            insert(AreaOfLife.FINANCES, R.string.mood_area_finances)
            insert(AreaOfLife.HOLIDAYS, R.string.mood_area_holidays)
            insert(AreaOfLife.SOCIAL_MEDIA, R.string.mood_area_social_media)
            // getAreasOfLifeTexts filters CUSTOM out before lookup, so that helper never reaches
            // this entry.
            insert(AreaOfLife.CUSTOM, R.string.mood_area_other)
        }
    }

    /**
     * Wraps the pair in an AreasModel and appends it.
     */
    private fun MutableList<AreasModel>.insert(areaOfLife: AreaOfLife, @StringRes textResource: Int) {
        add(AreasModel(areaOfLife, textResource))
    }

}
