/*
 * Renders the introductory text block: the intro string in the larger body style, then the body
 * string in the medium body style, both start-aligned. Both strings come from the same
 * HowTheyWorkHeaderUiData passed in at construction.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evleno.app.androidApp.ui.theme.bodyLargeDark
import com.evleno.app.androidApp.ui.theme.bodyMediumDark
import com.evleno.app.shared.viewModel.roundtables.HowTheyWorkHeaderUiData

internal class HowRoundtablesWorkIntroItem(private val infoStrings: HowTheyWorkHeaderUiData) {

    @Composable
    fun LazyItemScope.Content() {
        Text(
            text = infoStrings.intro,
            modifier = Modifier.padding(bottom = 8.dp),
            style = bodyLargeDark,
            textAlign = TextAlign.Start
        )
        // Bottom padding of 16dp, double the intro's 8dp, leaves more space before whatever row
        // follows.
        Text(
            text = infoStrings.body,
            modifier = Modifier.padding(bottom = 16.dp),
            style = bodyMediumDark,
            textAlign = TextAlign.Start
        )
    }
}
