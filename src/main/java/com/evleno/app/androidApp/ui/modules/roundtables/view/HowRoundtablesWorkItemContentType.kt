/*
 * Turns a per-pair content-type function into an index-based one: invoke looks up items[index] and
 * returns contentType of that pair.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import com.evleno.app.shared.viewModel.roundtables.CategoryUiData

class HowRoundtablesWorkItemContentType(
    private val contentType: (Pair<CategoryUiData, Int>) -> Any?,
    private val items: List<Pair<CategoryUiData, Int>>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
