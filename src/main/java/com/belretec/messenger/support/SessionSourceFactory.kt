/*
 * Koin definition that builds a PingPongSocket from the scope's unqualified ConversationFilter. It
 * ignores the supplied parameters.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SessionSourceFactory : (Scope, ParametersHolder) -> PingPongSocket {
    override fun invoke(scope: Scope, holder: ParametersHolder): PingPongSocket {
        val filter: ConversationFilter = scope.get(ConversationFilter::class, null, null)
        return PingPongSocket(filter)
    }
}
