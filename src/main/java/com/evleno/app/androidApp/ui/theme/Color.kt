/*
 * Compose colors given as ARGB hex; the divider color has half alpha, and all the others are
 * opaque.
 */
package com.evleno.app.androidApp.ui.theme

import androidx.compose.ui.graphics.Color

val Green100 = Color(0xFF93AFA6)
val Green300 = Color(0xFF00856F)
val Green700 = Color(0xFF095246)
val green900 = Color(0xFF0E352D)

val mint100 = Color(0xFFE9F4DF)

val howRoundtablesWorkDivider = Color(0x809A9997)

val howRountablesWorkBackgroundColor = Color(0xFFF8F8F5)
