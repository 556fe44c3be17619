/*
 * Groups the text for explaining roundtables: category entries, step entries, a header, and two
 * standalone strings.
 */
package com.evleno.app.shared.viewModel.roundtables

data class HowRoundtablesWorkUiData(
    val categories: List<CategoryUiData>,
    val howTheyWork: List<HowTheyWorkUiData>,
    val howTheyWorkHeader: HowTheyWorkHeaderUiData,
    val howDoTheyWorkQuestion: String,
    val roundtableCategoriesSubtitle: String
)
