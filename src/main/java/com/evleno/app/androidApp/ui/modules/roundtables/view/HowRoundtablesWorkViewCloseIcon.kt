/*
 * Provides a parameterless composable lambda that draws the Material close glyph as an icon.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Must be invoked inside a composable scope, for example passed as a slot parameter.
 */
val closeIcon = @Composable {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close icon"
    )

}
