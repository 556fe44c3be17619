/*
 * Koin definition function that builds a SessionRepository2 from the session service, auth storage
 * and push notification storage resolved in the scope, ignoring the parameters.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SessionInstanceFactory :
    Function2<Scope, ParametersHolder, SessionRepository2?> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): SessionRepository2 =
      SessionRepository2(
          sessionService = scope.get(),
          authStorage = scope.get(),
          pushNotificationStorage = scope.get()
      )
}
