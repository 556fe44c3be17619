/*
 * Renders the how-they-work title row: a divider line, then the title string centered in the
 * headline style. Content extends LazyItemScope, so it runs inside a lazy item block with an
 * instance in scope.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import androidx.compose.foundation.layout.fillMaxWidth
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

internal class HowRoundtablesWorkTitleItem(private val howTheyWorkTitle: String) {

    @Composable
    fun LazyItemScope.Content() {
        Divider(
            modifier = Modifier.padding(vertical = 8.dp),
            thickness = 1.dp,
            color = howRoundtablesWorkDivider
        )
        // fillMaxWidth makes the text span the row, so TextAlign.Center centers it across the full
        // width.
        Text(
            text = howTheyWorkTitle,
            modifier = Modifier.fillMaxWidth(),
            style = headlineSmallDark,
            textAlign = TextAlign.Center
        )
    }
}
