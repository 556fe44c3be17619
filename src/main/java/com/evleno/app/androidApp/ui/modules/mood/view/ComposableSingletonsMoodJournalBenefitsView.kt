/*
 * Holds one composable lambda that draws the close icon from a vector drawable, with a null
 * content description so accessibility services skip it.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.evleno.app.androidApp.R

// Shared composable lambdas used by MoodJournalBenefitsView.
object `ComposableSingletons$MoodJournalBenefitsViewKt` {
  internal var lambda_1: @Composable () -> Unit = {
      Icon(
        imageVector = ImageVector.vectorResource(R.drawable.icon_close),
        contentDescription = null
      )
  }
}
