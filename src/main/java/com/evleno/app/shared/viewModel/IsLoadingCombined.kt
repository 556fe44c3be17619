/*
 * True while either roundtables or content are still loading.
 */
package com.evleno.app.shared.viewModel

internal fun isLoadingCombined(isLoadingRoundtables: Boolean, isLoadingContent: Boolean): Boolean =
    isLoadingRoundtables || isLoadingContent
