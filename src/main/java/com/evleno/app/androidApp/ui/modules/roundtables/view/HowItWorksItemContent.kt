/*
 * Draws one list row by index: each entry pairs HowTheyWorkUiData with an Int, and the Int is
 * passed to HowItWorksItem as its first argument.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.evleno.app.shared.viewModel.roundtables.HowTheyWorkUiData

private class HowItWorksItemContent(
    private val items: List<Pair<HowTheyWorkUiData, Int>>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Indexing throws if index is outside the list.
        val item = items[index]
        HowItWorksItem(item.second, item.first.title, item.first.subtitle)
    }
}
