/*
 * Marks the manager DISCONNECTED and clears its socket, but only when the manager has no socket or
 * still holds this one.
 */
package com.belretec.messenger.support

import kotlinx.coroutines.launch
import okhttp3.WebSocket

internal class ConnectionLauncher(
    private val manager: ConnectionManager,
    private val socket: WebSocket
) : () -> Unit {
    override fun invoke() {
        when {
            manager.socket == null || manager.socket == socket -> {
                // emit may suspend, so it runs in a coroutine on the manager's scope while the
                // socket is cleared at once without waiting.
                manager.scope.launch { manager.stateFlow.emit(ConnectionStatus.Selection.DISCONNECTED) }
                manager.socket = null
            }

            else -> {
                // don't override a new connection
                ContextualLogger.log("already have another connection, skipping")
            }
        }
    }
}
