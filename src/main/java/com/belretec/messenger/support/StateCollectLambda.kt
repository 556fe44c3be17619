package com.belretec.messenger.support

/**
 * An extension to the [InboxViewModel] class to appropriately update the state after changes.
 *
 * @param state The new inbox state.
 */
internal fun InboxViewModel.collectState(state: InboxState) {
    // Forwards the state unchanged to updateState; no filtering or mapping happens here.
    updateState(state)
}
