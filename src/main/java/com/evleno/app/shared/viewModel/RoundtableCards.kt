/*
 * Turns roundtables into cards, but only for the roundtable tag or "all".
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.roundtables.Roundtable
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCard

/**
 * Any other tag, even an empty one, gives an empty list.
 */
internal fun roundtableCards(items: List<Roundtable>, tag: String): List<RoundtableCard> =
    (if (tag == CardTypeShared.Roundtable.value || tag == "all") items else listOf()).map {
        RoundtableCard.convert(
            it,
            true
        )
    }
