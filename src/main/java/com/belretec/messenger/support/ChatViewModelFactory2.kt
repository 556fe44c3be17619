/*
 * Koin definition function that builds a ChatViewModel from the repository, auth router and app
 * events resolved in the scope, ignoring the parameters.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChatViewModelFactory2 :
    Function2<Scope, ParametersHolder, ChatViewModel?> {
  override fun invoke(it: Scope, parameter: ParametersHolder): ChatViewModel =
      ChatViewModel(
          chatRepository = it.get(),
          authRouter = it.get(),
          appEvents = it.get()
      )
}
