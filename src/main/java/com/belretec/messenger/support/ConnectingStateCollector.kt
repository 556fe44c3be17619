/*
 * Each collect call suspends while it emits CONNECTING into the owner's connection state.
 */
package com.belretec.messenger.support

class ConnectingStateCollector(
    private val owner: ConnectionStateOwner
) {
    suspend fun collect() {
        owner.getConnectionState().emit(ConversationFilter.Selection.CONNECTING)
    }
}
