/*
 * A spacing scale in density-independent pixels, from 4 dp to 96 dp, used by the theme's
 * composables.
 */
package com.evleno.app.androidApp.ui.theme

import androidx.compose.ui.unit.dp

val tinySize = 4.dp
val smallSize = 8.dp
val plusSmallSize = 12.dp
val normalSize = 16.dp
val plusNormalSize = 24.dp
val largeSize = 32.dp
val plusLargeSize = 48.dp
val hugeSize = 64.dp
val plusHugeSize = 96.dp
