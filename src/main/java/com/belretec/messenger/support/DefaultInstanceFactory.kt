/*
 * Koin definition function that ignores scope and parameters and returns whatever
 * createDefaultInstance produces.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DefaultInstanceFactory :
    Function2<Scope, ParametersHolder, Any?> {
  override fun invoke(
    it: Scope,
    parameter: ParametersHolder
  ): Any? = createDefaultInstance()
}
