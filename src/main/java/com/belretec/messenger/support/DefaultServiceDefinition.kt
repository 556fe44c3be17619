/*
 * Koin definition that returns a fresh NavigatorHolder on each invoke and uses neither the scope
 * nor the parameters.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DefaultServiceDefinition : Function2<Scope, ParametersHolder, NavigatorHolder> {
    override fun invoke(scope: Scope, holder: ParametersHolder): NavigatorHolder {
        return NavigatorHolder()
    }
}
