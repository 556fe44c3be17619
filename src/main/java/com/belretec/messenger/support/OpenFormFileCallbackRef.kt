/*
 * Emits the string on the view model's openFormFileCallbacks flow from a new coroutine, so invoke
 * returns before the emit happens.
 */
package com.belretec.messenger.support

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Function reference to [ChatViewModel.addOpenFormFileCallback].
 */
private class OpenFormFileCallbackRef(
    private val receiver: ChatViewModel,
) : (String) -> Unit {
    override fun invoke(reason: String) {
        receiver.viewModelScope.launch {
            receiver.openFormFileCallbacks.emit(reason)
        }
    }
}
