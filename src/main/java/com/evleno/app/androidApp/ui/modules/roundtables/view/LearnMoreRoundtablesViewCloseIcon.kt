/*
 * Provides a second, separately named composable lambda drawing the same close glyph.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Shares its content description with closeIcon, so screen readers announce both icons
 * identically.
 */
val closeIconLearnMoreRoundtablesView = @Composable {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close icon"
    )
}
