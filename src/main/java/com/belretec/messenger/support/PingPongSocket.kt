package com.belretec.messenger.support

import com.belretec.messenger.network.entity.event.EventDtoFactory
import com.belretec.messenger.network.entity.event.WsEventDto
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeoutOrNull

class PingPongSocket(private val wrappedSocket: ConversationFilter): PongFlowProvider{

    /**
     * Sends a ping and waits up to 10 seconds for the pong, pausing 20 seconds
     * after each pong. Returns [PingPongResult.Timeout] on the first missed pong.
     */
    private suspend fun pingUntilTimeout(): PingPongResult {
        while (true) {
            val event: WsEventDto = EventDtoFactory.toWsEventDto(ChatEvent.Ping(null))
            // A pong missed within 10 s breaks the loop; otherwise the next ping follows 20 s
            // later.
            withTimeoutOrNull(10000L) { wrappedSocket.awaitPong(event) } ?: break
            delay(20000L)
        }
        Logger2.warn("Ping timed out waiting for Pong")
        return PingPongResult.Timeout
    }

    /**
     * Emits one Timeout and completes; nothing is emitted while pongs keep arriving.
     */
    override fun pongFlow(): Flow<PingPongResult> = flow { emit(pingUntilTimeout()) }
}
