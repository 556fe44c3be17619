/*
 * Pairs one area of life with the string resource that labels it.
 */
package com.evleno.app.androidApp.ui.mood

import androidx.annotation.StringRes
import com.evleno.app.shared.viewModel.data.AreaOfLife

data class AreasModel(
    val areaOfLife: AreaOfLife,
    @StringRes val textResource: Int
)
