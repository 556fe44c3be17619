/*
 * Merges tool, meditation, program and module cards into one list, then returns it in random
 * order.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard

internal class DiscoveryAllContentCards {
    operator fun invoke(
        tools: List<ContentCard.Exercise>,
        meditations: List<ContentCard.Exercise>,
        programs: List<ContentCard.Program>,
        modules: List<ContentCard.Module>
    ): List<ContentCard> {
        // A new list is built on each call, so the input lists are not changed.
        return mutableListOf<ContentCard>().apply {
            addAll(tools)
            addAll(meditations)
            addAll(programs)
            addAll(modules)
        }.shuffled()
    }
}
