package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.viewModel.data.content.CardTypeShared

/**
 * An empty tag or "all" keeps every card, and "roundtables" keeps none. The result order varies
 * between calls, but programs always come last in input order.
 */
internal fun filterDiscoveryItems(
    items: List<ContentCard>,
    tag: String
): List<ContentCard> {
    // First, filter to include only the selected type, if applicable
    val filteredItems = items.filter { item ->
        if (tag == CardTypeShared.Module.value) {
            // Special handling: "Module" tag should include both Module and Program types
            item.cardType.value == CardTypeShared.Module.value || item.cardType.value == CardTypeShared.Program.value
        } else {
            // Default handling: include items based on the tag
            tag.isEmpty() || tag == "all" || (tag != "roundtables" && tag == item.cardType.value)
        }
    }

    // Separate items into two lists: programs and non-programs
    val programs = filteredItems.filter { it.cardType.value == CardTypeShared.Program.value }
    val nonPrograms = filteredItems.filter { it.cardType.value != CardTypeShared.Program.value }

    // Shuffle non-program items
    val shuffledNonPrograms = nonPrograms.shuffled()

    // Combine non-programs with programs at the end
    return shuffledNonPrograms + programs
}
