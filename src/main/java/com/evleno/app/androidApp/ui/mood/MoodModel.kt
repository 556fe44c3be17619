/*
 * Holds, for each mood, the string, icon, color and background resource ids used to display it;
 * the details title reads its label from these.
 */
package com.evleno.app.androidApp.ui.mood

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evleno.app.shared.viewModel.data.Mood

data class MoodModel(
    val mood: Mood,
    @StringRes val textId: Int,
    @DrawableRes val iconId: Int,
    @ColorRes val screenBackgroundColorId: Int,
    @ColorRes val textColorId: Int,
    @DrawableRes val defaultBackgroundId: Int,
    @DrawableRes val customBackgroundId: Int,
)
