/*
 * Pairs a Mood with its label string resource and a colour resource id, and picks a drawable for
 * that mood. The drawable depends on the skin style from FeatureFlags and on whether the coloured
 * or disabled look is wanted. Both current skin styles resolve to the same square images.
 */
package com.evleno.app.androidApp.ui.modules.mood.model

import androidx.annotation.DrawableRes
import com.evleno.app.androidApp.R
import com.evleno.app.shared.utils.features.FeatureFlags
import com.evleno.app.shared.utils.features.SkinStyle
import com.evleno.app.shared.viewModel.data.mood.Mood
import dev.icerock.moko.resources.StringResource

data class MoodModel(
    val mood: Mood,
    val textId: StringResource,
    val textColorId: Int
) {
    @DrawableRes
    fun getImageRes(isInColor: Boolean = true): Int {
        // The when has no else branch, so adding a new SkinStyle value will not compile here until
        // that value gets its own branch.
        return when (FeatureFlags().getSkinStyle()) {
            SkinStyle.Corporate -> if (isInColor) getSquareImageRes() else getSquareDisabledImageRes()
            SkinStyle.StartUp -> if (isInColor) getSquareImageRes() else getSquareDisabledImageRes()
        }
    }

    // square images
    @DrawableRes
    private fun getSquareImageRes(): Int {
        return when (mood) {
            Mood.BAD -> R.drawable.mood_square_bad
            Mood.NOT_GOOD -> R.drawable.mood_square_not_good
            Mood.OK -> R.drawable.mood_square_ok
            Mood.GOOD -> R.drawable.mood_square_good
            Mood.GREAT -> R.drawable.mood_square_great
            Mood.NOT_SELECTED -> R.drawable.mood_square_none
        }
    }

    @DrawableRes
    private fun getSquareDisabledImageRes(): Int {
        return when (mood) {
            Mood.BAD -> R.drawable.mood_square_bad_disabled
            Mood.NOT_GOOD -> R.drawable.mood_square_not_good_disabled
            Mood.OK -> R.drawable.mood_square_ok_disabled
            Mood.GOOD -> R.drawable.mood_square_good_disabled
            Mood.GREAT -> R.drawable.mood_square_great_disabled
            // NOT_SELECTED uses mood_square_none in both looks, so isInColor has no effect for it.
            Mood.NOT_SELECTED -> R.drawable.mood_square_none
        }
    }
}
