/*
 * Reports the empty state, which is true only once loading has finished and both the curated and
 * roundtable lists are empty.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCard

internal fun isNoResults(
    isLoading: Boolean,
    curatedList: List<ContentCard>,
    roundtableList: List<RoundtableCard>
) = !isLoading && curatedList.isEmpty() && roundtableList.isEmpty()
