/*
 * Builds two full-width Compose text buttons from the theme's colors, sizes and text styles.
 * PrimaryButton draws a dark green rounded fill behind light bold text. SecondaryButton has no
 * fill and shows dark green bold text.
 */
package com.evleno.app.androidApp.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

/**
 * The background comes before padding in the modifier chain, so the rounded fill covers the
 * padding around the label.
 */
@Composable
internal fun PrimaryButton(onClick: () -> Unit, text: String) =
    TextButton(
        onClick,
        modifier = Modifier
            .background(Green700, RoundedCornerShape(tinySize))
            .padding(smallSize)
            .fillMaxWidth(),
        content = {
            Text(text = text, style = bodyMediumLightBold, textAlign = TextAlign.Center)
        }
    )

/**
 * Without a background, the padding here only spaces the label from its neighbours.
 */
@Composable
internal fun SecondaryButton(onClick: () -> Unit, text: String) =
    TextButton(
        onClick,
        modifier = Modifier
            .padding(smallSize)
            .fillMaxWidth(),
        content = {
            Text(text = text, color = Green700, style = bodyMediumDarkBold, textAlign = TextAlign.Center) },
    )
