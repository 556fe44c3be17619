/*
 * Index-based key lookup: invoke fetches items[index] and returns the non-null key that the
 * supplied function computes for that pair.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import com.evleno.app.shared.viewModel.roundtables.CategoryUiData

class HowRoundtablesWorkItemKey(
    private val key: (Pair<CategoryUiData, Int>) -> Any,
    private val items: List<Pair<CategoryUiData, Int>>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
