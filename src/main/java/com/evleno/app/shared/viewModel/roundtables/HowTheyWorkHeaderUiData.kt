/*
 * Carries the title, intro and body text that head the how-they-work entries.
 */
package com.evleno.app.shared.viewModel.roundtables

data class HowTheyWorkHeaderUiData(
    val title: String,
    val intro: String,
    val body: String
)
