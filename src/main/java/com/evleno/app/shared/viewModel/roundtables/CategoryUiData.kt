/*
 * Holds the title and subtitle text shown for one roundtable category.
 */
package com.evleno.app.shared.viewModel.roundtables

data class CategoryUiData(
    val title: String,
    val subtitle: String
)
