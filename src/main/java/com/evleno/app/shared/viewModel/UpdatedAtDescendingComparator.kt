/*
 * Orders cards newest first by swapping the arguments to compareValues; because null sorts before
 * non-null there, cards with a null updatedAt come last.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard

internal class UpdatedAtDescendingComparator : Comparator<ContentCard> {
    override fun compare(o1: ContentCard, o2: ContentCard) =
        compareValues(o2.updatedAt, o1.updatedAt)
}
