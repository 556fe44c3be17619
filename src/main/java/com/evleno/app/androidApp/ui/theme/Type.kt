/*
 * Compose text styles for the theme, named by size, shade and weight; derived styles copy a base
 * style, so they keep its size and line height.
 */
package com.evleno.app.androidApp.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Dark styles are for text on light backgrounds and use green900; light styles are for text on
 * green backgrounds.
 */
val headlineSmallDark = TextStyle(fontSize = 24.sp, lineHeight = 32.sp, color = green900)

val bodyLargeDark = TextStyle(fontSize = 16.sp, lineHeight = 24.sp, color = green900)
val bodyLargeDarkBold = bodyLargeDark.copy(fontWeight = FontWeight.Bold)

val bodyMediumDark = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, color = green900)
val bodyMediumDarkBold = bodyMediumDark.copy(fontWeight = FontWeight.Bold)
/**
 * Copies the bold dark style, keeping 14 sp, the 20 sp line height and bold weight, and only swaps
 * the colour to white.
 */
val bodyMediumLightBold = bodyMediumDarkBold.copy(color = Color.White)

val bodySmallDarkBold = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Bold, color = green900)
