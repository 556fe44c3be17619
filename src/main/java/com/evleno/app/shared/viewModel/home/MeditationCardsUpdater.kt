/*
 * Keeps only Exercise cards from the list and replaces the model's meditation card value with
 * them; an empty list gives an empty value.
 */
package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.data.model.ContentCard

class MeditationCardsUpdater(private val model: HomeViewModel) {
    suspend fun update(cards: List<ContentCard>) {
        model._meditationCardModels.value = cards.mapNotNull { it as? ContentCard.Exercise }
    }
}
