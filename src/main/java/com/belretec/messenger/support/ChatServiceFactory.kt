/*
 * Koin definition function that resolves Retrofit from the given scope and creates the ChatService
 * interface from it; any passed parameters are ignored.
 */
package com.belretec.messenger.support

import com.belretec.messenger.chat.data.network.ChatService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object ChatServiceFactory : Function2<Scope, ParametersHolder, ChatService> {

    override fun invoke(scope: Scope, holder: ParametersHolder): ChatService {
        return scope.get<Retrofit>().create(ChatService::class.java)
    }
}
