/*
 * Draws the category at a position in items, passing its CategoryUiData title and subtitle plus
 * the paired Int to RoundtableCategory.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.evleno.app.shared.viewModel.roundtables.CategoryUiData

class HowRoundtablesWorkItemContent(private val items: List<Pair<CategoryUiData, Int>>) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]
        RoundtableCategory(
            item.first.title,
            item.first.subtitle,
            item.second
        )
    }
}
