/*
 * Builds the filter category labels: "all" first, then the card types, then "roundtables" only
 * when roundtables exist.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.roundtables.Roundtable
import com.evleno.app.shared.viewModel.data.content.CardTypeShared

internal fun filteringCategories(
    allContent: List<ContentCard>,
    roundtableContent: List<Roundtable>,
) = buildList {
    add("all")
    // distinct keeps the first-seen order, so the types A, Program, A, B add A and then B.
    allContent.map { it.cardType.value }.distinct()
        .filter { it != CardTypeShared.Program.value }
        .takeIf { it.isNotEmpty() }?.let {
            addAll(it)
        }
    if (roundtableContent.isNotEmpty()) add("roundtables")
}
