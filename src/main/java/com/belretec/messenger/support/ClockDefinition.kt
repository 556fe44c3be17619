/*
 * Koin definition whose result comes from ClockProvider.create(), typed as Any?; it uses neither
 * the scope nor the parameters.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ClockDefinition : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any? = ClockProvider.create()
}
