/*
 * Holds the title and subtitle text for one how-they-work entry.
 */
package com.evleno.app.shared.viewModel.roundtables

data class HowTheyWorkUiData(
    val title: String,
    val subtitle: String
)
