/*
 * Handles a focus-topic click: it emits an action that opens that topic's subpage, then logs an
 * analytics event with the focus value and the "discover" source.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.utils.logging.amplify.Event

private class FocusClickAction(
    private val focus: Focus?,
    private val model: DiscoveryViewModel,
) {
    suspend fun run() {
        // A null focus does nothing, with no action and no event.
        val currentFocus = focus ?: return

        model._actions.emit(
            DiscoveryViewModel.Action.OpenFocusTopicSubpage(currentFocus)
        )

        model.eventTracker
            .logEvent(Event.FocusTopicFilter(currentFocus.value, "discover"))
    }
}
