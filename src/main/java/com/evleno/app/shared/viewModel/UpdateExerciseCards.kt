/*
 * Publishes the cards as the exercise card list; the cast does not type-check each element.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard

@Suppress("UNCHECKED_CAST")
internal fun DiscoveryResultViewModel.updateExerciseCards(exercises: List<ContentCard>) {
    _exerciseCardModels.value = exercises as List<ContentCard.Exercise>
}
