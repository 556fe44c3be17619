/*
 * Groups content cards into a typed shelf, with factories for an empty hidden shelf and for a
 * loading shelf of three dummy cards.
 */
package com.evleno.app.shared.data.model

data class ContentCardsShelf(val shelfType: ShelfType, val cardsList: List<ContentCard>, val visible: Boolean = true) {

    /**
     * Returns a copy and leaves the receiver unchanged, so callers must keep the result.
     */
    fun setVisibility(isVisible: Boolean = true): ContentCardsShelf {
        return this.copy(visible = isVisible)
    }

    /**
     * Derived from the card list alone, not from the visible field: the loading shelf reports true
     * and the blank shelf false.
     */
    fun isVisible(): Boolean {
        return cardsList.isNotEmpty()
    }

    companion object {
        fun createBlank(): ContentCardsShelf {
            return ContentCardsShelf(shelfType = ShelfType.Blank, cardsList = emptyList(), visible = false)
        }

        fun createLoading(): ContentCardsShelf {
            return ContentCardsShelf(shelfType = ShelfType.Loading, cardsList = listOf(ContentCard.createDummy(), ContentCard.createDummy(), ContentCard.createDummy()), visible = true)
        }
    }
}
