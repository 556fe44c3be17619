/*
 * Koin factory that builds an UnsentMessageStore from the Context and Moshi instances resolved in
 * the calling scope, ignoring any passed parameters.
 */
package com.belretec.messenger.support

import android.content.Context
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContextMoshiFactory : Function2<Scope, ParametersHolder, UnsentMessageStore> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): UnsentMessageStore {
        return UnsentMessageStore(scope.get<Context>(), scope.get<Moshi>())
    }
}
