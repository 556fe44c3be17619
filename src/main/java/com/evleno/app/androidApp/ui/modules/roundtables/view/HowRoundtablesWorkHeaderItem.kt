/*
 * Renders the header row of the how-roundtables-work list: the title from HowTheyWorkHeaderUiData,
 * in the headline style, inside a full-width Row. Only the title is read from the data object, and
 * Content extends LazyItemScope, so callers invoke it within a lazy item.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evleno.app.androidApp.ui.theme.headlineSmallDark
import com.evleno.app.shared.viewModel.roundtables.HowTheyWorkHeaderUiData

internal class HowRoundtablesWorkHeaderItem(private val infoStrings: HowTheyWorkHeaderUiData) {

    @Composable
    fun LazyItemScope.Content() {
        // Vertical padding of 32dp puts space above and below the header; with a single child,
        // SpaceBetween places the text at the row's start.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 32.dp, horizontal = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = infoStrings.title,
                style = headlineSmallDark,
                textAlign = TextAlign.Center
            )
        }
    }
}
