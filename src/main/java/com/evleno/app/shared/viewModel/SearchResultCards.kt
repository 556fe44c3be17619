/*
 * Turns search results, in order, into the detail cards with matching content ids, and drops
 * results with no match.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ContentResultItem

internal fun searchResultCards(
    searchResults: List<ContentResultItem>,
    exerciseDetails: List<ContentCard.Exercise>,
    programDetails: List<ContentCard.Program>,
    moduleDetails: List<ContentCard.Module>,
    articleDetails: List<ContentCard.Exercise>,
) = searchResults.mapNotNull { resultItem ->
    (exerciseDetails + programDetails + moduleDetails + articleDetails).find { exercise ->
        exercise.id == resultItem.contentId
    }
}
