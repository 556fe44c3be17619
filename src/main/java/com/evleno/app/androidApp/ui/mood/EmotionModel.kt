package com.evleno.app.androidApp.ui.mood

import androidx.annotation.StringRes
import com.evleno.app.shared.viewModel.data.Emotion

/**
 * Pairs an emotion with the string resource that labels it.
 */
data class EmotionModel(
    val emotion: Emotion,
    @StringRes val textResource: Int
)
