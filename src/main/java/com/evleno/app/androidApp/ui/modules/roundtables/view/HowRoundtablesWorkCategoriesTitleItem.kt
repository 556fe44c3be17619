/*
 * Renders one lazy-list row: a thin divider line and then the categories title text in the
 * headline style. Content extends LazyItemScope, so it can only be invoked from inside a lazy item
 * block.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evleno.app.androidApp.ui.theme.headlineSmallDark
import com.evleno.app.androidApp.ui.theme.howRoundtablesWorkDivider

internal class HowRoundtablesWorkCategoriesTitleItem(private val roundtableCategoriesTitle: String) {

    @Composable
    fun LazyItemScope.Content() {
        Divider(modifier = Modifier.padding(vertical = 8.dp),
            thickness = 1.dp,
            color = howRoundtablesWorkDivider)
        // Text has no width modifier, so it wraps its content and TextAlign.Center only centers
        // lines within that width.
        Text(
            text = roundtableCategoriesTitle,
            style = headlineSmallDark,
            textAlign = TextAlign.Center
        )
    }
}
