/*
 * Koin definition that constructs ConnectivityMonitor from a context and a coroutine scope, both
 * resolved by type from the current scope; Koin throws if either has no definition.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ConnectivityMonitorDefinition : Function2<Scope, ParametersHolder, ConnectivityMonitor> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): ConnectivityMonitor {
        return ConnectivityMonitor(
            context = scope.get(),
            coroutineScope = scope.get()
        )
    }
}
