/*
 * Builds the "Other" shelf from cards whose focus topics match neither a read topic nor one of
 * four recommended focuses.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ContentCardsShelf
import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.data.model.ShelfType

internal object OtherTopicShelfBuilder {
    fun build(
        content: List<ContentCard>,
        readTopicIds: List<String>,
    ): ContentCardsShelf {
        val recommendedFocusIds = listOf(
            Focus.Stress,
            Focus.SelfDevelopment,
            Focus.Anxiety,
            Focus.Productivity,
        ).map { it.value }

        // Read ids and recommended focus values share one exclusion list, so a match against
        // either one removes the card.
        val topicsToFilter = readTopicIds + recommendedFocusIds
        // For example, a card tagged with a read topic id or with the Stress value is dropped,
        // while a card with no focus topics is always kept.
        val otherTopicItems = content.filter { card ->
            card.focusTopics.none { it in topicsToFilter }
        }
        return ContentCardsShelf(
            shelfType = ShelfType.Other,
            cardsList = otherTopicItems,
        )
    }
}
